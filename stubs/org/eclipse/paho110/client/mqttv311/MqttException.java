/*
 * Stand-in for the vendor's repackaged Paho exception: it carries the reason code, message and
 * cause of the served mqttv3 client's failure.
 */
package org.eclipse.paho110.client.mqttv311;

public class MqttException extends org.eclipse.paho.client.mqttv3.MqttException {

	MqttException(org.eclipse.paho.client.mqttv3.MqttException e) {
		super(e.getReasonCode(), e.getCause());
		setStackTrace(e.getStackTrace());
	}
}
