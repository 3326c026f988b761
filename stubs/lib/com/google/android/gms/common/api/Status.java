/* Stand-in for Google Play services Status (play-services-base). */
package com.google.android.gms.common.api;

public class Status {

	public static final int SUCCESS = 0;
	public static final int SIGN_IN_CANCELLED = 12501;

	private final int statusCode;

	public Status(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * Only code zero succeeds here, while Play services also counts negative codes as success.
	 */
	public boolean isSuccess() {
		return statusCode == SUCCESS;
	}
}
