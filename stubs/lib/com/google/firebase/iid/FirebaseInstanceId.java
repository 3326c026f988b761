/* Stand-in for Firebase Instance ID FirebaseInstanceId (firebase-iid): no Firebase here; the token
 * is the setting token, which the start or a test sets (null means no token yet). */
package com.google.firebase.iid;

public class FirebaseInstanceId {

	/* The device's push token */
	public static String token;

	private static final FirebaseInstanceId instance = new FirebaseInstanceId();

	public static FirebaseInstanceId getInstance() {
		return instance;
	}

	public String getToken() {
		return token;
	}
}
