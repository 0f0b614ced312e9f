/*
 * Stand-in for the vendor's repackaged Paho message: the served mqttv3 message, which MqttClient
 * publishes as it is.
 */
package org.eclipse.paho110.client.mqttv311;

public class MqttMessage extends org.eclipse.paho.client.mqttv3.MqttMessage {

	public MqttMessage(byte[] payload) {
		super(payload);
	}
}
