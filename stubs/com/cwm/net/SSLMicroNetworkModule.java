/*
 * Stand-in for the vendor's TLS network module: it keeps the broker certificate that the
 * replacement MqttClient trusts, built on the JDK's own TLS classes.
 */
package com.cwm.net;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SSLMicroNetworkModule {

	private static String certificatePath = null;

	/**
	 * From now on the X.509 certificate in this file, PEM or DER, is the only one trusted.
	 */
	public static void setCertificatePath(String path) {
		certificatePath = path;
	}

	/**
	 * @return a socket factory that trusts only the certificate set, or null when none is set.
	 */
	public static SSLSocketFactory getSocketFactory() throws GeneralSecurityException, IOException {
		if (certificatePath == null) {
			return null;
		}
		KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
		trusted.load(null, null);
		try (InputStream inputStream = new FileInputStream(certificatePath)) {
			trusted.setCertificateEntry("broker", CertificateFactory.getInstance("X.509").generateCertificate(inputStream));
		}
		TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagerFactory.init(trusted);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, trustManagerFactory.getTrustManagers(), null);
		return context.getSocketFactory();
	}
}
