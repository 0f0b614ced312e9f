/*
 * Runs Main as a child JVM and checks what it publishes and prints. Each child gets its settings
 * from a temporary properties file named by demo.properties.path, and its simulated module answers
 * from -D system properties. A background thread gathers the child's output, and await polls that
 * output for expected text. Each test subscribes on its own random topic before starting Main, so
 * the subscription exists before Main can publish. The processes, subscribers and proxy that a
 * test creates are kept in fields so that stop() can tear them down after every test.
 */
package demo.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cwm.net.SSLMicroNetworkModule;

import ej.ecom.mobile.ATConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Test;

/**
 * Runs Main in its own JVM against the Mosquitto brokers that the README starts.
 */
public class MainTest {

	/**
	 * Every child gets this IMEI through -Dmodem.imei; readImeiTakesTheModuleImeiOrKeepsTheDefault
	 * also sets it in this JVM.
	 */
	private static final String IMEI = "351234567890123";
	/** The TLS broker's folder, made by .ci/tls-broker. */
	private static final String TLS = "/tmp/demo-mqtt-tls/";
	/**
	 * Lacks broker.password and mqtt.topic, which each TLS test appends; the trailing newline
	 * keeps the appended keys on lines of their own. skip.gnss=true is why the GNSS engine should
	 * never start in these tests.
	 */
	private static final String TLS_SETTINGS = "broker.url=ssl://localhost:8883\nbroker.certificate=" + TLS
			+ "broker.crt\nbroker.username=demo\nsim.apn=internet\nskip.gnss=true\n";

	/**
	 * JUnit 4 makes a new instance for each test method, so every test and every run gets a fresh
	 * topic. Messages from other tests, including retained ones, therefore never reach this test's
	 * queue.
	 */
	private final String topic = "demo-test/" + UUID.randomUUID();
	/**
	 * Sets sim.pin to 1234; a test that passes modem.pin=4321 makes the module reject this PIN.
	 */
	private final String plainSettings = "broker.url=tcp://localhost:1883\nsim.pin=1234\nsim.apn=internet\nmqtt.topic="
			+ topic + "\n";
	private final List<Process> processes = new ArrayList<>();
	private final List<MqttClient> subscribers = new ArrayList<>();
	private ServerSocket proxy;

	@After
	public void stop() throws Exception {
		// A forcible kill also stops a child that is still blocked or waiting, so no Main outlives
		// its test.
		processes.forEach(Process::destroyForcibly);
		if (proxy != null) {
			// Closing the server socket makes the proxy thread's accept throw, which ends that
			// thread.
			proxy.close();
		}
		for (MqttClient subscriber : subscribers) {
			subscriber.disconnect();
		}
	}

	@Test
	public void fullCyclePublishesGreetingLocationAndTemperature() throws Exception {
		// The subscriber is created before Main starts, so it does not miss the first publish.
		BlockingQueue<String> received = subscribe("tcp://localhost:1883", new MqttConnectOptions());
		// modem.pin matches the file's sim.pin, so the SIM unlocks. The GNSS and temperature
		// values give the module a fix and an answer to AT^SCTM?.
		ByteArrayOutputStream output = startMain(plainSettings, "modem.pin=1234", "modem.temperature=37",
				"gnss.latitude=48.1372", "gnss.longitude=11.5755");

		assertTrue(next(received).startsWith("Hello World!"));
		// 48.1372 gives 48.13 and 11.5755 gives 11.57, so the expected text keeps two decimals by
		// cutting the rest; rounding would give 11.58.
		assertEquals("{ \"PCB latitude\": 48.13, \"PCB longitude\": 11.57 }", next(received));
		assertEquals("{ \"PCB temp degC\": \"37\" }", next(received));
		// Main logs this when it receives a message back, so it is also subscribed to the topic it
		// publishes on.
		await(output, "[MyMqttCallback]: Message arrived");
	}

	@Test
	public void fileWinsOverSystemPropertyAndNoApnStopsBeforePublishing() throws Exception {
		// The file sets mqtt.topic but has no sim.apn. The properties set mqtt.topic, which the
		// file overrides, and broker.username, which the file lacks.
		ByteArrayOutputStream output = startMain("broker.url=tcp://localhost:1883\nmqtt.topic=from-file\n",
				"mqtt.topic=from-property", "broker.username=from-property");

		// Main must exit on its own within 30 s, because a missing APN ends its run.
		assertTrue(processes.get(0).waitFor(30, TimeUnit.SECONDS));
		String log = output.toString();
		assertTrue(log, log.contains("mqtt.topic:         from-file"));
		assertTrue(log, log.contains("broker.username:    from-property"));
		assertTrue(log, log.contains("[Main]: Error no SIM APN defined"));
		assertFalse(log, log.contains("Publishing"));

		// Without a settings file, system properties alone are read.
		ByteArrayOutputStream withoutFile = startMain(null, "mqtt.topic=from-property");
		// Index 1 because startMain appends each child in start order.
		assertTrue(processes.get(1).waitFor(30, TimeUnit.SECONDS));
		assertTrue(withoutFile.toString(), withoutFile.toString().contains("mqtt.topic:         from-property"));
	}

	@Test
	public void readImeiTakesTheModuleImeiOrKeepsTheDefault() {
		System.setProperty("modem.imei", IMEI);
		// Runs in this JVM, where the module answers AT+CGSN from modem.imei. With the property
		// cleared, the answer is ERROR and the given default comes back.
		assertEquals(IMEI, Main.readIMEI(ATConnection.getInstance(), "default-id"));
		System.clearProperty("modem.imei");
		assertEquals("default-id", Main.readIMEI(ATConnection.getInstance(), "default-id"));
	}

	@Test
	public void wrongPinNoFixAndNoTemperatureStillPublishGreeting() throws Exception {
		BlockingQueue<String> received = subscribe("tcp://localhost:1883", new MqttConnectOptions());
		// The module's PIN of 4321 does not match 1234 from the file. No gnss values and no
		// modem.temperature are set, so there is no fix and AT^SCTM? fails.
		ByteArrayOutputStream output = startMain(plainSettings, "modem.pin=4321");

		// await only tests whether the text is present, so these checks do not fix the order of
		// the log lines.
		await(output, "[Main]: Sim unlock fails");
		await(output, "[Main]: Error detecting location: timeout.");
		assertTrue(next(received).startsWith("Hello World!"));
		await(output, "[Main]: Warning - error parsing response from AT^SCTM?");
	}

	@Test
	public void clientLostDuringSubscribeIsClosedBeforeTheNextCycle() throws Exception {
		// Main talks to the broker through a proxy, which closes its first connection at the first
		// SUBSCRIBE.
		ByteArrayOutputStream output = startMain("broker.url=tcp://localhost:" + dropFirstSubscribe()
				+ "\nsim.apn=internet\nskip.gnss=true\nmqtt.topic=" + topic);

		// In the Paho client, 32109 is the reason code for a lost connection.
		await(output, "        reason 32109\n");
		await(output, "[Main]: Finished.");
		String log = output.toString();
		// A client left behind reconnects on its own and takes the next cycle's connection away.
		assertEquals(log, log.indexOf("[MyMqttCallback]: Connection lost"),
				log.lastIndexOf("[MyMqttCallback]: Connection lost"));
	}

	@Test
	public void tlsBrokerWithCertificateAndLoginGetsGreetingWithoutGnss() throws Exception {
		// This sets the certificate for this JVM's subscriber only; the child JVM reads
		// broker.certificate from its settings.
		SSLMicroNetworkModule.setCertificatePath(TLS + "broker.crt");
		MqttConnectOptions login = new MqttConnectOptions();
		// The subscriber is the plain mqttv3 client, so it needs the socket factory set by hand,
		// and the same login that Main is given.
		login.setSocketFactory(SSLMicroNetworkModule.getSocketFactory());
		login.setUserName("demo");
		login.setPassword("demo-password".toCharArray());
		BlockingQueue<String> received = subscribe("ssl://localhost:8883", login);
		ByteArrayOutputStream output = startMain(TLS_SETTINGS + "broker.password=demo-password\nmqtt.topic=" + topic);

		assertTrue(next(received).startsWith("Hello World!"));
		assertFalse(output.toString().contains("Starting the GNSS engine"));
	}

	@Test
	public void tlsBrokerWithWrongPasswordLogsNotAuthorized() throws Exception {
		ByteArrayOutputStream output = startMain(TLS_SETTINGS + "broker.password=wrong\nmqtt.topic=" + topic);

		// Reason code 5 is the MQTT refusal for a login that is not authorised.
		await(output, "        reason 5\n");
	}

	/**
	 * Starts Main in its own JVM with the given settings file and module values.
	 * @return Main's output, filled as it comes.
	 */
	private ByteArrayOutputStream startMain(String settings, String... moduleValues) throws IOException {
		// The child uses the same java binary and classpath as this JVM, so Main runs against the
		// same classes as the tests.
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), "-Dmodem.imei=" + IMEI));
		if (settings != null) {
			Path file = Files.createTempFile("demo", ".properties");
			// The file is removed only when this JVM exits, not when the child ends.
			file.toFile().deleteOnExit();
			Files.writeString(file, settings);
			command.add("-Ddemo.properties.path=" + file);
		}
		for (String value : moduleValues) {
			// Each value becomes a child system property, for example "modem.pin=1234" gives
			// -Dmodem.pin=1234. Both the module answers and Main's fallback settings read these.
			command.add("-D" + value);
		}
		command.add(Main.class.getName());
		// Merging stderr into stdout lets the log checks see errors too.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		processes.add(process);
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// ByteArrayOutputStream's write and toString are synchronized, so await can read while
		// this thread copies. The copy ends when the child's output reaches end of stream.
		daemon(() -> process.getInputStream().transferTo(output));
		return output;
	}

	/**
	 * Forwards connections to the plain broker, and closes the first one when its client subscribes.
	 * @return the port it listens on.
	 */
	private int dropFirstSubscribe() throws IOException {
		// Port 0 asks for any free port; the socket listens on loopback only.
		proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		daemon(() -> {
			// Only the first accepted connection has dropOnSubscribe set; the later connections,
			// such as the next cycle's, pass through untouched.
			for (boolean first = true; ; first = false) {
				Socket client = proxy.accept();
				// Each client gets its own connection to the plain broker on port 1883.
				Socket broker = new Socket(InetAddress.getLoopbackAddress(), 1883);
				// Traffic from the broker to the client is never dropped.
				forward(broker, client, false);
				forward(client, broker, first);
			}
		});
		return proxy.getLocalPort();
	}

	/**
	 * Copies what one side sends to the other until either closes, or until a SUBSCRIBE packet
	 * comes when dropOnSubscribe is set.
	 */
	private static void forward(Socket from, Socket to, boolean dropOnSubscribe) {
		daemon(() -> {
			// Closing both sockets when either direction ends also makes the opposite thread's
			// read fail, which ends that thread too.
			try (from; to) {
				byte[] buffer = new byte[4096];
				// A read of -1 at end of stream ends the loop. The mask keeps the packet-type
				// nibble of the chunk's first byte, and 0x80 is type 8, SUBSCRIBE. The matching
				// chunk is never written, so the broker does not see that SUBSCRIBE.
				for (int read; (read = from.getInputStream().read(buffer)) > 0
						&& !(dropOnSubscribe && (buffer[0] & 0xF0) == 0x80);) {
					to.getOutputStream().write(buffer, 0, read);
				}
			}
		});
	}

	/**
	 * Unlike Runnable, it lets the lambdas throw IOException, which daemon swallows.
	 */
	private interface Job {
		void run() throws IOException;
	}

	private static void daemon(Job job) {
		Thread thread = new Thread(() -> {
			try {
				job.run();
			} catch (IOException e) {
				// The process, a side or the proxy was closed.
			}
		});
		// Daemon threads still blocked in read or accept do not keep the test JVM alive.
		thread.setDaemon(true);
		thread.start();
	}

	private static void await(ByteArrayOutputStream output, String text) throws InterruptedException {
		// Polls every 100 ms, up to 600 times, which is about 60 s.
		for (int i = 0; i < 600 && !output.toString().contains(text); i++) {
			Thread.sleep(100);
		}
		// Checked once more after the loop, so text that arrives during the last sleep still
		// passes. On failure the whole log goes into the message.
		if (!output.toString().contains(text)) {
			fail("no '" + text + "' in:\n" + output);
		}
	}

	/**
	 * @return the payloads that arrive on this test's topic.
	 */
	private BlockingQueue<String> subscribe(String broker, MqttConnectOptions options) throws Exception {
		BlockingQueue<String> received = new LinkedBlockingQueue<>();
		// A generated client ID keeps this subscriber from clashing with Main's client.
		// MemoryPersistence keeps its state off disk.
		MqttClient subscriber = new MqttClient(broker, MqttClient.generateClientId(), new MemoryPersistence());
		subscriber.connect(options);
		// QoS 0. Each payload is decoded with the platform's default charset and queued in arrival
		// order.
		subscriber.subscribe(topic, 0, (arrivedTopic, message) -> received.add(new String(message.getPayload())));
		subscribers.add(subscriber);
		return received;
	}

	private static String next(BlockingQueue<String> received) throws InterruptedException {
		// poll gives null after 60 s with nothing queued, and the assertion then fails with
		// "nothing arrived".
		String payload = received.poll(60, TimeUnit.SECONDS);
		assertTrue("nothing arrived", payload != null);
		return payload;
	}
}
