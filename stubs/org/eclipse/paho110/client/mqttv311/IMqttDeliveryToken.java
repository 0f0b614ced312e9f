/*
 * Stand-in for the vendor's repackaged Paho delivery token; no caller reads it.
 */
package org.eclipse.paho110.client.mqttv311;

public interface IMqttDeliveryToken {
}
