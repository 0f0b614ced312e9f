/*
 * Stand-in for the vendor's repackaged Paho connect options: the served mqttv3 options, whose
 * setters MqttClient hands on as they are.
 */
package org.eclipse.paho110.client.mqttv311;

public class MqttConnectOptions extends org.eclipse.paho.client.mqttv3.MqttConnectOptions {
}
