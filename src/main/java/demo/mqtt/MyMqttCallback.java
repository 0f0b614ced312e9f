/*
 * Logs each lost connection and each arriving message with its topic to standard output; delivery
 * confirmations are ignored.
 */
package demo.mqtt;

import org.eclipse.paho110.client.mqttv311.IMqttDeliveryToken;
import org.eclipse.paho110.client.mqttv311.MqttCallback;
import org.eclipse.paho110.client.mqttv311.MqttMessage;

class MyMqttCallback implements MqttCallback {

	@Override
	public void connectionLost(Throwable cause) {
		System.out.println("[MyMqttCallback]: Connection lost because: " + cause);

	}

	@Override
	public void messageArrived(String topic, MqttMessage messageIn) {
		String incomingMessageText;
		try {
			if ((topic != null) && (messageIn != null)) {
				// Decodes the payload with the default charset; a null topic or message prints
				// nothing, and any exception while printing is swallowed.
				incomingMessageText = new String(messageIn.getPayload());
				System.out.println("[MyMqttCallback]: Message arrived: '" + incomingMessageText +"'");
				System.out.println("[MyMqttCallback]: Subscribe Topic: '" + topic + "'");
			}
		} catch (Exception e) {

		}

	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
	}

}
