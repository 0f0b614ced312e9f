/*
 * Runs a cellular module demo that reads its settings, unlocks the SIM, optionally gets a GNSS
 * fix, and then loops forever publishing over MQTT. Each AT step goes through sendCommand and
 * readResponse on one shared ATConnection, and callers judge success by searching the returned
 * text for "OK" or an expected echo. The settings sit in fields filled once by
 * readSettingsFromJADFile before any other method reads them. Each publish cycle attaches to the
 * network, activates a PDP context, connects a fresh MqttClient, sends a greeting, the last
 * location and the module temperature, then disconnects.
 */
package demo.mqtt;

import com.cwm.net.SSLMicroNetworkModule;

import ej.ecom.mobile.ATConnection;
import ej.ecom.mobile.PDPSession;
import ej.gnss.GnssManager;

import java.io.IOException;

import org.eclipse.paho.client.mqttv3.internal.ClientComms;
import org.eclipse.paho110.client.mqttv311.MqttClient;
import org.eclipse.paho110.client.mqttv311.MqttConnectOptions;
import org.eclipse.paho110.client.mqttv311.MqttException;
import org.eclipse.paho110.client.mqttv311.MqttMessage;
import org.eclipse.paho110.client.mqttv311.persist.MemoryPersistence;

public class Main {

	/**
	 * Connection and SIM settings; each stays null unless DemoProperties finds its key in the
	 * properties file or in the system properties.
	 */
	private static String broker = null;
	private static String brokerCert = null;
	private static String brokerUser = null;
	private static String brokerPass = null;
	private static String setPIN = null;
	private static String setAPN = null;
	private static String setUser = null;
	private static String setPass = null;
	private static String pubTopic = null;
	/**
	 * Set only when the skip.gnss value is exactly "true"; any other value, or none, leaves GNSS
	 * lookups on.
	 */
	private boolean skipGnss = false;

	protected void startApp() {

		// QoS 0 is used both for the subscription and for every publish in the loop.
		int pubQos = 0;
		String pubContent = "Hello World!" + " from Thales-IoT-Module";
		// Kept only if readIMEI cannot get a numeric IMEI from the module.
		String clientId = "Thales-IoT-Module";
		String location = null;
		boolean useSecure = false;
		String brokerNormal = "tcp://broker.hivemq.com:1883";  /* Not a secure connection */ 
		String brokerSecure = "ssl://mqtt.eclipse.org:8883"; /* A secure connection */ 
		System.out.println("");
		System.out.println("[Main]: PAHO Version = '" + ClientComms.VERSION + "' if left unfactored.");
		System.out.println("");
		// Prints a warning when the version string of the client library in use does not contain
		// "SJM"; the run goes on either way.
		if ((org.eclipse.paho110.client.mqttv311.internal.ClientComms.VERSION != null)
				&& (org.eclipse.paho110.client.mqttv311.internal.ClientComms.VERSION.indexOf("SJM") == -1)) {
			System.out.println("[Main]: Warning PAHO Version = " + org.eclipse.paho110.client.mqttv311.internal.ClientComms.VERSION);
			System.out.println("[Main]: Please use our refactored PAHO library available here:");
			System.out.println("[Main]: https://developer.vendor.example/showcase/paho-project-110-july-2016-mqtt-311");
		}


		/* read in setting */
		readSettingsFromJADFile();

		/* Pick Broker connection depending on set */
		if (broker == null) {
			// useSecure is never set to true here, so a missing broker.url always falls back to
			// the plain TCP broker.
			broker = useSecure ? brokerSecure : brokerNormal;
		}

		if (setAPN == null) {
			System.out.println("[Main]: Error no SIM APN defined, need 'setAPN:' in .JAD file");
		}
		
		if (broker == null) {
			System.out.println("[Main]: Error no MQTT broker defined, need 'broker:' in .JAD file");
		}

		if (pubTopic == null) {
			System.out.println("[Main]: Error no MQTT topic defined, need 'mqtt.topic' in demo.properties.list");
		}

		// Without an APN, a broker and a topic, the method returns here and never enters the
		// publish loop.
		if ((setAPN != null) && (broker != null) && (pubTopic != null)) {

			/* Set broker certificate if defined */
			if(brokerCert != null && !brokerCert.isEmpty()) {
				// Set once before the loop, ahead of every MqttClient that publishInfo creates; an
				// empty value is treated like no value.
				SSLMicroNetworkModule.setCertificatePath(brokerCert);
			}

			/* get a handle to the ATC resource */
			ATConnection atc = ATConnection.getInstance();

			/* Try to adjust the client id */
			clientId = readIMEI(atc, clientId);

			/* unlock SIM */
			try {
				System.out.println("[Main]: Unlocking SIM");
				// A failed unlock is only logged, so the run goes on to GNSS and network attach
				// regardless.
				unlockSim(atc);
			} catch (IOException ioe) {
				System.out.println("[Main]: Sim unlock fails: " + ioe.toString());
			}

			

			/* Get current position */

			if(!skipGnss) {
				// The first fix gets up to 10 reads; later refreshes allow a single read, and a
				// failed one leaves location null, so that cycle sends no location message.
				location = getPosition(atc, 10);
			}

			// publishInfo logs its own IOException and MqttException instead of throwing, so a
			// failed cycle leads straight into the next one.
			while (true) {              // indefinite loop

				/* Basic Attach, add PDP activation and pub-sub */
				publishInfo(pubQos, pubContent, clientId, location, atc);

				if(!skipGnss) {
					// The position is refreshed after each cycle, so the location published in a
					// cycle was taken at the end of the previous one.
					location = getPosition(atc, 1);
				}
			} // end indefinite while loop
		} // end if apn, broker and topic not null
	}

	/**
	 * Get, format and return current position 
	 * @param atc 
	 * @param retry maximum number to attempt
	 * @return Formatted GPS location if found 
	 */
	private String getPosition(ATConnection atc, int retry) {
		GnssManager gnssManager = GnssManager.getInstance();
		String position = null;
		long time = 0;

		try {
			System.out.println("[Main]: Starting the GNSS engine.");

			// The GNSS session is bracketed: airplane mode, engine start and switchOn here, then
			// the finally block undoes them in reverse order. An IOException from any of these
			// three skips the read loop.
			setAirplaneMode(atc);
			startGnssEngine(atc);
			gnssManager.switchOn();

			System.out.println("[Main]: Locating... (May take a while)");
			int i;
			// Stops at the first read whose getTime is non-zero, or after retry reads; with retry
			// 10 and no fix, readPosition runs 10 times.
			for (i = 1; i <= retry && time == 0; i++) {
				if (i > 1) {
					System.out.println("[Main]: Trying again... (" + i + "/" + retry + ")");
				}

				gnssManager.readPosition();
				time = gnssManager.getTime();
			}

			if (time != 0) {
				System.out.println("[Main]: Location found");

				float latitude = gnssManager.getLatitude();
				float longitude = gnssManager.getLongitude();


				// floatToString truncates to two decimals, so a latitude of 48.1379 appears as
				// 48.13 in this JSON text.
				position=  "{ \"PCB latitude\": " + floatToString(latitude) + ", "
						+ "\"PCB longitude\": " + floatToString(longitude) + " }";

			} else {
				System.out.println("[Main]: Error detecting location: timeout.");
			}

		} catch (IOException ioe) {
			System.out.println("[Main]: Error detecting location: " + ioe.getMessage());
		} finally {
			// Each cleanup step has its own try, so a failure in one still lets the later ones
			// run, and normal mode is set again even after a failed fix.
			System.out.println("[Main]: Stoping the GNSS engine.");
			try {
				// Drains pending unread bytes on the AT channel before the later cleanup commands
				// read their replies.
				clearAtBuffer(atc);
				gnssManager.switchOff();
			} catch (IOException ioe) {
				System.out.println("[Main]: Error switching GPS off: " + ioe.getMessage());
			}

			try {
				stopGnssEngine(atc);
			} catch (IOException ioe) {
				System.out.println("[Main]: Error stoping GPS engine: " + ioe.getMessage());
			}

			try {
				setNormalMode(atc);
			} catch (IOException ioe) {
				System.out.println("[Main]: Error setting mode to normal: " +  ioe.getMessage());
			}
		}
		return(position);
	}

	/**
	 * Set the device in normal mode again
	 * @param atc
	 * @throws IOException if error
	 */
	private void setNormalMode(ATConnection atc) throws IOException {

		// Mode 1 restores full function after setAirplaneMode's mode 4; any reply without "OK"
		// counts as a failure.
		String command = "AT+CFUN=1,0\r";

		sendCommand(atc, command);

		String response = readResponse(atc);

		if(!response.contains("OK")) {
			throw new IOException("AT^CFUN command failed: " + response);
		}

	}

	/**
	 * Stop the GNSS Engine
	 *
	 * @param atc
	 * @throws IOException if error
	 */
	private void stopGnssEngine(ATConnection atc) throws IOException {

		String command = "AT^SGPSC=\"Engine\",0\r";

		sendCommand(atc, command);

		String response = readResponse(atc);

		// Success needs both the final "OK" and the echoed engine state "0"; an OK alone is
		// treated as a failure.
		if(!response.contains("OK") || !response.contains("^SGPSC: \"Engine\",\"0\"")) {
			throw new IOException("AT^SGPSC command failed: " + response);
		}
	}

	/**
	 * Set the GNSS Engine on 
	 * @param atc
	 * @throws IOException if GNSS engine cannot starts
	 */
	private void startGnssEngine(ATConnection atc) throws IOException {

		String command = "AT^SGPSC=\"Engine\",3\r";

		sendCommand(atc, command);

		String response = readResponse(atc);

		// Same check as stopGnssEngine but for state "3"; a missing echo throws, so getPosition
		// goes to its finally block without reading a position.
		if(!response.contains("OK") || !response.contains("^SGPSC: \"Engine\",\"3\"")) {
			throw new IOException("AT^SGPSC command failed: " + response);
		}

	}

	/**
	 * Set the airplane mode
	 * @param atc
	 * @throws IOException if command failed
	 */
	private void setAirplaneMode(ATConnection atc) throws IOException {

		// Mode 4 turns the radio off; the reply only has to contain "OK".
		String command = "AT+CFUN=4,0\r";
		sendCommand(atc, command);

		String response = readResponse(atc);

		if(!response.contains("OK")) {
			throw new IOException("AT^CFUN command failed: " + response);
		}

	}

	/**
	 * One full cycle. A network-phase IOException is only logged, and the MQTT phase is still
	 * attempted. MqttException is logged and not rethrown, and the client is stopped, so the
	 * caller's loop keeps going with a new one.
	 */
	private void publishInfo(int pubQos, String pubContent, String clientId, String location, ATConnection atc) {
		// Stays null until construction succeeds, so the catch block closes a client only when one
		// was built.
		MqttClient sampleClient = null;

		try {
			System.out.println("[Main]: Attaching network (may take a while)");
			// Retries AT+CGATT=1 with no limit and no delay beyond sendCommand's 100 ms while the
			// reply lacks OK; only an IOException from the read ends the loop early.
			while (!attachNetwork(atc)) {
				System.out.println ("[Main]: Trying again...");               
			}

			System.out.println("[Main]: Configuring the PDP context");
			configurePDP(atc);

			System.out.println("[Main]: Activating the PDP context");
			// A new session object is built every cycle from the APN and SIM credentials read at
			// startup.
			PDPSession session = new PDPSession(setAPN, setUser, setPass);
			if (session.getState() != 1) {
				session.activate();
			}
		} catch (IOException ioe) {
			System.out.println("[Main]: Exception during NET configuration phase " + ioe.toString());
		}

		try {
			// A fresh client per cycle; MemoryPersistence keeps its state in memory only, so
			// nothing carries over from earlier cycles.
			sampleClient = new MqttClient(broker, clientId, new MemoryPersistence());
			MqttConnectOptions connOpts = new MqttConnectOptions();
			// Keep alive 120 s and connect timeout 60 s; with a clean session the subscription
			// below ends at disconnect and is made again in the next cycle.
			connOpts.setCleanSession(true);
			connOpts.setKeepAliveInterval (120);
			connOpts.setConnectionTimeout (60);
			connOpts.setAutomaticReconnect(true); //### PAHO SPECIFIC METHOD

			if (brokerUser != null) {
				connOpts.setUserName(brokerUser);                        
			}

			if (brokerPass != null) {
				connOpts.setPassword(brokerPass.toCharArray());          
			}

			System.out.println("");
			/* Set incoming message callback */
			System.out.println("[Main]: Starting incoming message Callback Listener");

			sampleClient.setCallback(new MyMqttCallback());

			System.out.println("[Main]: Connecting to broker: " + broker);



			sampleClient.connect(connOpts);
			System.out.println("[Main]: Connected");
			System.out.println("[Main]: Subscribing to topic: '" +pubTopic+"'");
			// Subscribing to the topic the demo publishes on lets MyMqttCallback print this
			// cycle's own messages when the broker sends them back.
			sampleClient.subscribe(pubTopic, pubQos);

			System.out.println("[Main]: Publish to topic: '"+pubTopic+"'");
			System.out.println("[Main]: Publishing message: '" + pubContent+"'");
			// This one message object is reused for location and temperature, so they keep its QoS
			// and retained flag and only the payload changes; getBytes uses the default charset.
			MqttMessage message = new MqttMessage(pubContent.getBytes());
			message.setRetained(false);
			message.setQos(pubQos);
			sampleClient.publish(pubTopic, message);

			if (message.isRetained()) {
				System.out.println("[Main]: Message will be retained by server.");
			} else {
				System.out.println("[Main]: Message will not be retained by server.");
			}

			System.out.println("[Main]: Message published.\n");

			try {
				// The two-second pauses space out the three publishes; an interruption only
				// shortens the wait.
				Thread.sleep(2000);
			} catch (Exception ee) {                                      
			}

			sendLocationAsJSON(sampleClient, pubTopic, message, location);

			try {


				Thread.sleep(2000);

			} catch (Exception ee) {                                      
			}

			// Both helpers catch every exception themselves, so a failed location or temperature
			// publish does not prevent the disconnect below.
			sendModulePCBTempReadingAsJSON(sampleClient, pubTopic, message, atc);

			System.out.println("");                      
			sampleClient.disconnect();
			System.out.println("[Main]: Disconnected from MQTT broker.");
			System.out.println("[Main]: Finished.");

		} catch (MqttException me) {
			System.out.println("[Main]: MqttException system error: ");                      
			System.out.println("        reason " + me.getReasonCode());
			System.out.println("        msg    " + me.getMessage());
			System.out.println("        loc    " + me.getLocalizedMessage());
			System.out.println("        cause  " + me.getCause());
			System.out.println("        excep  " + me);
			me.printStackTrace();
			if (me.getCause() != null) {
				me.getCause().printStackTrace();
			}
			if (sampleClient != null) {
				try {
					// A client left connected or reconnecting would run on beside the next cycle's
					// client, which has the same client id.
					if (sampleClient.isConnected()) {
						sampleClient.disconnect();
					}
					sampleClient.close();
				} catch (MqttException e) {
					System.out.println("[Main]: Exception closing the MQTT client " + e.toString());
				}
			}
		}
	}


	private void unlockSim(ATConnection atc) throws IOException {

		// Success means the reply contains OK; otherwise the whole reply is put into the exception
		// message.
		String command = "AT+CPIN=" + setPIN + "\r";
		sendCommand(atc, command);
		String response = readResponse(atc);

		if (response.contains("OK")) return;
		throw new IOException("AT+CPIN command failed: " + response);
	}

	private boolean attachNetwork(ATConnection atc) throws IOException {

		String command = "AT+CGATT=1\r";
		sendCommand(atc, command);
		String response = readResponse(atc);

		// Returns false rather than throwing on a reply without OK, so publishInfo can retry; only
		// a closed connection throws.
		if (response.contains("OK")) return true;
		return false;
	}

	private void configurePDP(ATConnection atc) throws IOException {

		// Defines context 1 as type IP with the configured APN; an APN of internet gives
		// AT+CGDCONT=1,"IP","internet".
		String command = "AT+CGDCONT=1,\"IP\",\""+setAPN+"\"\r";
		sendCommand(atc, command);

		String response = readResponse(atc);
		if (response.contains("OK")) return;

		throw new IOException("AT+CGDCONT=1 command failed: " + response);
	}

	private void sendCommand(ATConnection atc, String command) throws IOException {
		try {
			// Every command routed here waits 100 ms first; an interrupt cuts the wait short and
			// is ignored. readIMEI and the temperature reads call atc.sendCommand directly and
			// skip this delay.
			Thread.sleep(100);
		} catch (InterruptedException ie) {

		}

		atc.sendCommand(command);
	}
	
	private void sendLocationAsJSON(MqttClient sampleClientIn, String pubTopicIn, MqttMessage messageIn, String location) {
		try {


			// A null location, whether GNSS was skipped or failed, sends nothing; any publish
			// exception is logged and swallowed.
			if (location != null) {
				System.out.println("");
				System.out.println("[Main]: Publishing message: '" + location+"'\n");

				messageIn.setPayload(location.getBytes());

				sampleClientIn.publish(pubTopicIn, messageIn);

			}

		} catch (Exception ioe) {
			System.out.println ("[Main]: Exception in sendLocationAsJSON() " + ioe.toString());
		}
	}
	

	/**
	 * Parses AT^SCTM? PCB/ModuleTemp reading and sends as JSON Payload to Cloud 
	 *
	 *		"PCB temp degC": "25"
	 *
	 *
	 * @param sampleClientIn
	 * @param pubTopicIn
	 * @param messageIn
	 * @param atcIn
	 */
	private void sendModulePCBTempReadingAsJSON(MqttClient sampleClientIn, String pubTopicIn, MqttMessage messageIn, 
			ATConnection atcIn) {

		String response = null;
		String payload = null;
		String Module_Temperature_degC = null;

		try {

			/* Read module temperature */
			if (atcIn != null) {
				// Reading the first reply before sending the query keeps it out of the query's
				// response; that first response is then overwritten and never checked.
				atcIn.sendCommand("AT^SCTM=1,1\r");
				response = readResponse(atcIn);

				atcIn.sendCommand("AT^SCTM?\r");
				response = readResponse(atcIn);

			} else {
				System.out.println ("[Main]: Warning - could not grab atc() resource to send AT Commands (Temp).");
			}

			/* Parse out the module temperature*/
			if ((response != null) && 
					(response.indexOf ("^SCTM: 1,0,") > -1) && 
					(response.indexOf ("OK") > -1)) {
				// For a reply of "^SCTM: 1,0,37\r\nOK\r\n" the start is just after the prefix and
				// the end is two characters before OK, dropping the \r\n, so the trimmed value is
				// "37". Anything after the third field on that line stays in the value.
				try {
					/*   example string response... grab what's inbetween highlighted text...
					 ^SCTM: 1,0,37
					 OK
					 */
					Module_Temperature_degC = response.substring (response.indexOf ("^SCTM: 1,0,") + "^SCTM: 1,0,".length(), 
							response.indexOf ("OK") - 2).trim();

					
				} catch (Exception e) {
					System.out.println ("[Main]: Exception in response.substring() parsing " + e.toString() +
							" '" + response + "'");
				}
			} else {
				System.out.println ("[Main]: Warning - error sending AT Commands AT^SCTM=1,1 / AT^SCTM?");
			}

			/* build JSON string for Cloud consumption via MQTT */
			if (Module_Temperature_degC != null) {

				// The temperature is quoted as a string, for example { "PCB temp degC": "37" },
				// unlike the unquoted numbers in the location message.
				payload = "{ \"PCB temp degC\": \"" + Module_Temperature_degC + "\" }";

				System.out.println ("");
				System.out.println("[Main]: Publishing message: '" + payload +"'");

				messageIn.setPayload(payload.getBytes());

				sampleClientIn.publish(pubTopicIn, messageIn);
			} else {
				System.out.println ("[Main]: Warning - error parsing response from AT^SCTM?");
			}

			

		} catch (Exception ioe) {
			System.out.println ("[Main]: Exception in sendModulePCBTempReadingAsJSON() " + ioe.toString());
		}
	}
	
	/**
	 * Read in the IMEI from the GSM module and return it as the MQTT client ID
	 *
	 * @param atc
	 * @param clientIdIn this is the defaulted clientID to use if it can't be retrieved from the GSM module
	 */
	public static String readIMEI(ATConnection atc, String clientIdIn) {
		// The default id is returned unchanged after any failed check or exception.
		String retVal = clientIdIn;
		String response = null;

		try {

			if (atc != null) {
				atc.sendCommand("AT+CGSN\r");

				response = readResponse(atc);

			} else {
				System.out.println ("[Main]: Warning - could not grab atc() resource to send AT Commands (IMEI).");
			}

			// The reply must contain a line break and OK and must not contain ERROR, "+CIEV" or
			// "^", so replies carrying those markers are rejected rather than parsed.
			if ((response != null) && 
					(response.indexOf ("ERROR") == -1) && 
					(response.indexOf ("+CIEV") == -1) &&
					(response.indexOf ("^") == -1) && 
					(response.indexOf ("\n") > -1) && 

					(response.indexOf ("OK") > -1)) {
				try {

					// Takes the text from the first line break up to two characters before OK and
					// trims it; Long.parseLong then rejects anything that is not a plain number,
					// leaving the default id.
					response  = response.substring (response.indexOf('\n'), response.indexOf ("OK") - 2).trim();

					Long.parseLong(response);

					/* Still here so the IMEI is numeric */
					retVal = response;
				} catch (Exception e) {
					System.out.println ("[Main]: Exception parsing in readIMEI() " + e.toString());
				}
			}

		} catch (Exception ioe) {
			System.out.println ("[Main]: Exception in readIMEI() " + ioe.toString());
		}

		return retVal;
	}
	

	private static void clearAtBuffer(ATConnection atc) throws IOException {
		// Reads 1024-byte blocks until read returns 0 or less, dropping whatever was pending.
		byte[] buff = new byte[1024];
		int read;
		do {
			read = atc.read(buff, 0, buff.length);
		} while (read > 0);
	}

	/**
	 * Because the stop check runs on the whole accumulated text, a marker split across two reads
	 * is still found.
	 */
	private static String readResponse(ATConnection atc) throws IOException {

		StringBuilder sb = new StringBuilder();
		byte[] buffer = new byte[100];
		int read;
		do {
			// Appends 100-byte chunks until the text read so far holds "\r\nOK\r\n" or "ERROR".
			// Bytes are decoded with the default charset.
			read = atc.read(buffer, 0, buffer.length);
			if (read < 0) {
				throw new IOException("AT connection closed: " + sb);
			}
			sb.append(new String(buffer, 0, read));
		}  while ((sb.indexOf("\r\nOK\r\n") == -1) && (sb.indexOf("ERROR") == -1));

		return sb.toString();
	}


	private String floatToString(float f) {
		StringBuilder stringBuilder = new StringBuilder();

		if (f < 0) {
			stringBuilder.append('-');
			f = -f;
		}

		// Truncates rather than rounds and keeps two decimals: 48.1379 gives 48, then (int)481.379
		// % 10 = 1, then (int)4813.79 % 10 = 3, so "48.13"; -0.5 gives "-0.50".
		stringBuilder.append((int) f);
		stringBuilder.append('.');
		stringBuilder.append((int) (f * 10) % 10);
		stringBuilder.append((int) (f * 100) % 10);

		return stringBuilder.toString();
	}

	private void readSettingsFromJADFile() {
		broker = DemoProperties.getProperty(DemoProperties.BROKER_URL);
		brokerCert = DemoProperties.getProperty(DemoProperties.BROKER_CERTIFICATE);
		brokerUser = DemoProperties.getProperty(DemoProperties.BROKER_USERNAME);
		brokerPass = DemoProperties.getProperty(DemoProperties.BROKER_PASSWORD);
		setPIN = DemoProperties.getProperty(DemoProperties.SIM_PIN);
		setAPN = DemoProperties.getProperty(DemoProperties.SIM_APN);
		setUser = DemoProperties.getProperty(DemoProperties.SIM_USERNAME);
		setPass = DemoProperties.getProperty(DemoProperties.SIM_PASSWORD);
		pubTopic = DemoProperties.getProperty(DemoProperties.MQTT_TOPIC);
		skipGnss = "true".equals(DemoProperties.getProperty(DemoProperties.SKIP_GNSS));
		
		// The banner prints when any of the nine string settings is set, and skip.gnss alone does
		// not trigger it; the passwords and PIN print as ****** when set.
		if((broker != null) ||
				(brokerCert != null) ||
				(brokerUser != null) ||
				(brokerPass != null) ||
				(setPIN != null) ||
				(setAPN != null) ||
				(setUser != null) ||
				(setPass != null) ||
				(pubTopic != null)) {
			System.out.println("[Main]:  -------- Settings from demo.properties.list --------");
			System.out.println("[Main]:  " + DemoProperties.BROKER_URL + ":         " + broker);
			System.out.println("[Main]:  " + DemoProperties.BROKER_CERTIFICATE + ": " + brokerCert);
			System.out.println("[Main]:  " + DemoProperties.BROKER_USERNAME + ":    " + brokerUser);
			System.out.println("[Main]:  " + DemoProperties.BROKER_PASSWORD + ":    " + (brokerPass != null ? "******" : null));
			System.out.println("[Main]:  " + DemoProperties.SIM_PIN + ":            " + (setPIN != null ? "******" : null));
			System.out.println("[Main]:  " + DemoProperties.SIM_APN + ":            " + setAPN);
			System.out.println("[Main]:  " + DemoProperties.SIM_USERNAME + ":       " + setUser);
			System.out.println("[Main]:  " + DemoProperties.SIM_PASSWORD + ":       " + (setPass != null ? "******" : null));
			System.out.println("[Main]:  " + DemoProperties.MQTT_TOPIC + ":         " + pubTopic);
			System.out.println("[Main]:  " + DemoProperties.SKIP_GNSS +":          " + skipGnss);


			System.out.println("[Main]:  ----------------------- end ------------------------");
		}

	}
	
	public static void main(String[] args) {
		// Builds one instance and hands control to startApp, which does not return once the
		// publish loop has started.
		new Main().startApp();
	}

}
