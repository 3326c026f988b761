/*
 * Turns an incoming Firebase message that has a notification body into a system notification.
 * Tapping the notification opens OffersWebview.
 */
package com.velvero.etravelsmart;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingServices extends FirebaseMessagingService {
    Intent intent;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only messages with a notification payload are handled. getNotification() is null for
        // data-only messages, which produce nothing.
        String message = remoteMessage.getNotification() == null ? null : remoteMessage.getNotification().getBody();
        // An empty body is skipped in the same way as a missing one.
        if(message==null||message.equals("")){
            return;

        }
        else{
            intent=new Intent(this,OffersWebview.class);
            // CLEAR_TOP makes the tap reuse an OffersWebview already in the task, closing any
            // activities above it. FLAG_ONE_SHOT lets the pending intent be sent only once.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
            notificationBuilder.setContentTitle("eTravelSmart");
            notificationBuilder.setContentText(message);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setSound(defaultSoundUri);
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(0, notificationBuilder.build());

        }
    }
}
