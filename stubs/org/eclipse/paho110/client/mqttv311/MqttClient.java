/*
 * Stand-in for the vendor's repackaged Paho MQTT client: it hands every call on to the served
 * org.eclipse.paho.client.mqttv3 client.
 */
package org.eclipse.paho110.client.mqttv311;

import com.cwm.net.SSLMicroNetworkModule;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLSocketFactory;

import org.eclipse.paho110.client.mqttv311.persist.MemoryPersistence;

/**
 * A blocking MQTT client. Failures of the served client come out as {@link MqttException}.
 */
public class MqttClient {

	private final org.eclipse.paho.client.mqttv3.MqttClient client;

	public MqttClient(String serverURI, String clientId, MemoryPersistence persistence) throws MqttException {
		try {
			client = new org.eclipse.paho.client.mqttv3.MqttClient(serverURI, clientId, persistence);
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			throw new MqttException(e);
		}
	}

	/**
	 * Hands incoming messages and a lost connection on to the given callback.
	 */
	public void setCallback(MqttCallback callback) {
		client.setCallback(new org.eclipse.paho.client.mqttv3.MqttCallback() {
			@Override
			public void connectionLost(Throwable cause) {
				callback.connectionLost(cause);
			}

			@Override
			public void messageArrived(String topic, org.eclipse.paho.client.mqttv3.MqttMessage message) throws Exception {
				MqttMessage messageIn = new MqttMessage(message.getPayload());
				messageIn.setQos(message.getQos());
				messageIn.setRetained(message.isRetained());
				callback.messageArrived(topic, messageIn);
			}

			@Override
			public void deliveryComplete(org.eclipse.paho.client.mqttv3.IMqttDeliveryToken token) {
				// This package's token has no members to fill.
				callback.deliveryComplete(null);
			}
		});
	}

	/**
	 * Connects with the given options. An ssl:// broker is trusted only when its certificate is
	 * the one set through {@link SSLMicroNetworkModule#setCertificatePath(String)}.
	 */
	public void connect(MqttConnectOptions options) throws MqttException {
		try {
			if (client.getServerURI().startsWith("ssl://")) {
				SSLSocketFactory socketFactory = SSLMicroNetworkModule.getSocketFactory();
				if (socketFactory != null) {
					options.setSocketFactory(socketFactory);
				}
			}
			client.connect(options);
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			throw new MqttException(e);
		} catch (GeneralSecurityException | IOException e) {
			throw new MqttException(new org.eclipse.paho.client.mqttv3.MqttException(MqttException.REASON_CODE_SSL_CONFIG_ERROR, e));
		}
	}

	public void subscribe(String topicFilter, int qos) throws MqttException {
		try {
			client.subscribe(topicFilter, qos);
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			throw new MqttException(e);
		}
	}

	public void publish(String topic, MqttMessage message) throws MqttException {
		try {
			client.publish(topic, message);
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			throw new MqttException(e);
		}
	}

	public void disconnect() throws MqttException {
		try {
			client.disconnect();
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			throw new MqttException(e);
		}
	}

	public boolean isConnected() {
		return client.isConnected();
	}

	/**
	 * Releases the client, which then neither connects nor reconnects again.
	 */
	public void close() throws MqttException {
		try {
			client.close();
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			throw new MqttException(e);
		}
	}
}
