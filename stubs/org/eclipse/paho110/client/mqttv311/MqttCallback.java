/*
 * Stand-in for the vendor's repackaged Paho callback, called by MqttClient.
 */
package org.eclipse.paho110.client.mqttv311;

public interface MqttCallback {

	void connectionLost(Throwable cause);

	void messageArrived(String topic, MqttMessage message) throws Exception;

	void deliveryComplete(IMqttDeliveryToken token);
}
