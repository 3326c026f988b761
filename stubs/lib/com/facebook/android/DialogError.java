/* Stand-in for the old Facebook Android SDK DialogError (a failure of the login dialog). */
package com.facebook.android;

public class DialogError extends Throwable {

	public DialogError(String message) {
		super(message);
	}
}
