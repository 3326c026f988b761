/* Stand-in for Firebase Cloud Messaging FirebaseMessagingService (firebase-messaging): starting the
 * service with a message's extras (e.g. "gcm.notification.body") delivers it to onMessageReceived. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

	public void onMessageReceived(RemoteMessage remoteMessage) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle extras = intent != null ? intent.getExtras() : null;
		onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
