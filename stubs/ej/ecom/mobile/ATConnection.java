/*
 * Stand-in for the cellular module's AT command channel; the module itself is not rebuilt. It
 * answers the commands Main sends as the module does, from the system properties modem.imei,
 * modem.pin and modem.temperature, read when a command needs them.
 */
package ej.ecom.mobile;

import java.nio.charset.StandardCharsets;

public class ATConnection {

	private static final String OK = "\r\nOK\r\n";
	private static final String ERROR = "\r\nERROR\r\n";
	private static final String ENGINE = "AT^SGPSC=\"Engine\",";

	private static final ATConnection INSTANCE = new ATConnection();

	/** Answers not read yet, oldest first. */
	private final StringBuilder queued = new StringBuilder();

	public static ATConnection getInstance() {
		return INSTANCE;
	}

	/**
	 * Queues the answer to the command, which ends with CR.
	 */
	public synchronized void sendCommand(String command) {
		queued.append(answer(command.trim()));
	}

	/**
	 * @return the number of queued bytes copied into the buffer, 0 when nothing is queued.
	 */
	public synchronized int read(byte[] buffer, int offset, int length) {
		int read = Math.min(length, queued.length());
		System.arraycopy(queued.substring(0, read).getBytes(StandardCharsets.US_ASCII), 0, buffer, offset, read);
		queued.delete(0, read);
		return read;
	}

	private static String answer(String command) {
		if (command.equals("AT+CGSN")) {
			return reply(System.getProperty("modem.imei"));
		}
		if (command.startsWith("AT+CPIN=")) {
			return command.substring("AT+CPIN=".length()).equals(System.getProperty("modem.pin"))
					? OK : "\r\n+CME ERROR: incorrect password\r\n";
		}
		if (command.equals("AT+CGATT=1") || command.startsWith("AT+CGDCONT=1,\"IP\",\"")
				|| command.matches("AT\\+CFUN=\\d,0") || command.equals("AT^SCTM=1,1")) {
			return OK;
		}
		if (command.startsWith(ENGINE)) {
			return reply("^SGPSC: \"Engine\",\"" + command.substring(ENGINE.length()) + "\"");
		}
		if (command.equals("AT^SCTM?")) {
			String temperature = System.getProperty("modem.temperature");
			return reply(temperature == null ? null : "^SCTM: 1,0," + temperature);
		}
		return ERROR;
	}

	/**
	 * @return the line followed by OK, or ERROR when there is no line.
	 */
	private static String reply(String line) {
		return line == null ? ERROR : "\r\n" + line + "\r\n" + OK;
	}
}
