package com.velvero.etravelsmart;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

    private static final String TAG = "GCMIntentService";

    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    /**
     * Method called on device registered
     *
     */
    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i(TAG, "Device registered: regId = " + registrationId);
        CommonUtilities.displayMessage(context, "Your device registred with GCM");
        Log.d("NAME", SplashActivity.name);
        ServerUtilities.register(context, SplashActivity.name, SplashActivity.email, registrationId);
    }

    /**
     * Method called on device un registred
     */
    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");
        CommonUtilities.displayMessage(context, getString(R.string.gcm_unregistered));
        ServerUtilities.unregister(context, registrationId);
    }

    /**
     * Method called on Receiving a new message
     */
    @Override
    protected void onMessage(Context context, Intent intent) {
        String message = intent.getExtras().getString("message");

        Log.i(TAG, "Received message" + "    " + message);

        if(message!=null && message.length()>0 && !message.equals("null") && !message.equals("")){
            CommonUtilities.displayMessage(context, message);
            generateNotification(context, message);
        }
    }

    /**
     * Method called on receiving a deleted message
     */
    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");
        String message = getString(R.string.gcm_deleted, total);
        CommonUtilities.displayMessage(context, message);
        generateNotification(context, message);
    }

    /**
     * Method called on Error
     */
    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
        CommonUtilities.displayMessage(context, getString(R.string.gcm_error, errorId));
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        // log message
        Log.i(TAG, "Received recoverable error: " + errorId);
        CommonUtilities.displayMessage(context, getString(R.string.gcm_recoverable_error,
                errorId));
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Create a notification to inform the user that app has received a new msg from GCM server
     */
        private static void generateNotification(Context context, String message) {
        int icon = R.drawable.ic_launcher;
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(icon, message, when);
        notification.extras.putCharSequence(Notification.EXTRA_TITLE, context.getString(R.string.app_name));
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, message);

        Intent notificationIntent = new Intent(context, Notification_Activity.class);

        notificationIntent.putExtra("message", message);

        // Set intent with flag
        // FLAG_ACTIVITY_CLEAR_TOP will destroy all the other activities in
        // stack which are already opened
        // If we didn't use any flags, activity already launched will be
        // launched again
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        notification.contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // set default sound
        notification.defaults |= Notification.DEFAULT_SOUND;

        // set default vibrate
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        // Pass the notification object to NotificationManager
        // for publish
        notificationManager.notify(0, notification);
    }

}
