/*
 * Stand-in for the vendor's repackaged Paho in-memory persistence: the served mqttv3 one.
 */
package org.eclipse.paho110.client.mqttv311.persist;

public class MemoryPersistence extends org.eclipse.paho.client.mqttv3.persist.MemoryPersistence {
}
