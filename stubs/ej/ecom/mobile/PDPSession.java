/*
 * Stand-in for the cellular module's PDP context session; the module itself is not rebuilt.
 */
package ej.ecom.mobile;

public class PDPSession {

	private int state = 0;

	public PDPSession(String apn, String user, String password) {
	}

	/**
	 * @return 1 once activated, else 0.
	 */
	public int getState() {
		return state;
	}

	public void activate() {
		state = 1;
	}
}
