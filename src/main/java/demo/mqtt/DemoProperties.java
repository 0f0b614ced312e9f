package demo.mqtt;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Utility class to read the properties from file
 */
public abstract class DemoProperties {
	
	/**
	 * Names the system property that holds the path of the properties file. It is read once, when
	 * the class initializes.
	 */
	private static final String DEMO_PROPERTIES_PATH = "demo.properties.path";

	public static final String BROKER_URL = "broker.url";
	public static final String BROKER_CERTIFICATE = "broker.certificate";
	public static final String BROKER_USERNAME = "broker.username";
	public static final String BROKER_PASSWORD = "broker.password";
	
	public static final String SIM_PIN = "sim.pin";
	public static final String SIM_APN = "sim.apn";
	public static final String SIM_USERNAME = "sim.username";
	public static final String SIM_PASSWORD = "sim.password";
	
	public static final String MQTT_TOPIC = "mqtt.topic";
	
	public static final String SKIP_GNSS = "skip.gnss";

	private static final Properties PROPERTIES;
	static {
		// Loaded once in the static initializer, so every later lookup reads this same instance.
		PROPERTIES = loadProperties();
	}

	private DemoProperties() {
	}

	/**
	 * Gets a property from the application's properties file.
	 * If the property is not present, tries to get from the system
	 * properties.
	 * @param  propertyName the property name.
	 * @return the associated property value or null if the property
	 * key doesn't exist.
	 */
	public static String getProperty(String propertyName) {
		// A value in the file wins. A system property is used only when the file lacks the key.
		String propertyValue = PROPERTIES.getProperty(propertyName);
		if (propertyValue == null) {
			propertyValue = System.getProperty(propertyName);
		}
		return propertyValue;
	}

	/**
	 * Loads the properties of the application creating an instance
	 * of <code>Properties</code>.
	 * @return the properties of the application.
	 */
	private static Properties loadProperties() {
		Properties properties = new Properties();
		try {
			// Try to load properties file from file system property path
			String path = System.getProperty(DEMO_PROPERTIES_PATH);
			// Without a path, no file is read and every lookup falls back to system properties.
			if (path != null) {
				try (InputStream inputStream = new FileInputStream(path)) {
					properties.load(inputStream);
				}
			}
		} catch (IOException e) {
			// A read failure is printed, not thrown. The returned instance may then be empty or
			// partly filled, and lookups fall back to system properties.
			e.printStackTrace();
		}
		return properties;
	}
}
