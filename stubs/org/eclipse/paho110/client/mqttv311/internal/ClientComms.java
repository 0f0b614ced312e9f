/*
 * Stand-in for the vendor's repackaged Paho internals: only the version, that of the served
 * mqttv3 client that does the work.
 */
package org.eclipse.paho110.client.mqttv311.internal;

public class ClientComms {

	public static final String VERSION = org.eclipse.paho.client.mqttv3.internal.ClientComms.VERSION;
}
