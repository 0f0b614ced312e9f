/*
 * Stand-in for the cellular module's GNSS receiver; the module itself is not rebuilt. Its fix
 * comes from the system properties gnss.latitude and gnss.longitude, read at each readPosition.
 */
package ej.gnss;

public class GnssManager {

	private static final GnssManager INSTANCE = new GnssManager();

	private boolean switchedOn = false;
	private long time = 0;
	private float latitude = 0;
	private float longitude = 0;

	public static GnssManager getInstance() {
		return INSTANCE;
	}

	public void switchOn() {
		switchedOn = true;
	}

	public void switchOff() {
		switchedOn = false;
	}

	/**
	 * Takes a fix while switched on and both coordinates are set; else there is none.
	 */
	public void readPosition() {
		String latitudeValue = System.getProperty("gnss.latitude");
		String longitudeValue = System.getProperty("gnss.longitude");
		time = 0;
		if (switchedOn && (latitudeValue != null) && (longitudeValue != null)) {
			latitude = Float.parseFloat(latitudeValue);
			longitude = Float.parseFloat(longitudeValue);
			time = System.currentTimeMillis();
		}
	}

	/**
	 * @return the time of the last fix in milliseconds, 0 when there is none.
	 */
	public long getTime() {
		return time;
	}

	public float getLatitude() {
		return latitude;
	}

	public float getLongitude() {
		return longitude;
	}
}
