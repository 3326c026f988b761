/* Stand-in for Firebase Cloud Messaging RemoteMessage (firebase-messaging): a message built from the
 * extras it came with; it has a notification when "gcm.notification.body" or ".title" is there. */
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {

	private final Bundle bundle;

	public RemoteMessage(Bundle bundle) {
		this.bundle = bundle;
	}

	public Notification getNotification() {
		if (bundle.containsKey("gcm.notification.body") || bundle.containsKey("gcm.notification.title")) {
			return new Notification(bundle.getString("gcm.notification.body"));
		}
		return null;
	}

	public static class Notification {

		private final String body;

		Notification(String body) {
			this.body = body;
		}

		public String getBody() {
			return body;
		}
	}
}
