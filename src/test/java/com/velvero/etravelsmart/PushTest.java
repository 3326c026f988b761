/*
 * Robolectric tests that drive the push-message paths through the app's services and screens,
 * checked against the stub API server from TestSupport.server(). Each test feeds a hand-built
 * Intent to a service or activity. It then reads the outcome from Robolectric shadows (started
 * services and activities, posted notifications and the Intents inside their PendingIntents) and
 * from the server's recorded calls. GCM messages are handed to onHandleIntent directly. Firebase
 * messages go through startCommand with a MESSAGING_EVENT intent. The token test changes two
 * static fields and resets both in a finally block, so no later test sees the token.
 */
package com.velvero.etravelsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.velvero.etravelsmart.database.ETravelSmartDataBase;
import com.velvero.etravelsmart.util.AppConstants;
import com.velvero.stubs.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Push messages: GCM and Firebase registration, notifications and Notification_Activity. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private ApiServer server;
	private Context context;

	@Before
	public void setUp() {
		// The stub server whose recorded GCM registrations and device infos the assertions read
		// back.
		server = TestSupport.server();
		// The application context, used both for the app database and for the notification
		// manager.
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void splashRegistersTheSignedInUserWithGcmAndTheServerKeepsIt() {
		// Stores a signed-in profile so the splash screen has a user to register. The positional
		// fields include the name "Ravi" and the email that the server's registration record must
		// later carry.
		ETravelSmartDataBase db = new ETravelSmartDataBase(context);
		db.OpenDataBase();
		db.insert_userprofile_Data("true", "false", "pw", "", "9876543210", "", "", "", "false", "", "9876543210", "",
				"0", "true", "ravi@example.com", "REF1", "0", "0", "Hyderabad", "M", "", "", "false", "", "0", "0",
				"0", "0", "0", "", "Ravi", "", "user", "India");
		db.CloseDataBase();

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash screen queues the registration as a started service, so the test captures
		// that Intent instead of waiting for a result.
		Intent registration = shadowOf(splash).getNextStartedService();
		assertEquals(GCMBaseIntentService.ACTION_REGISTRATION, registration.getAction());
		// Robolectric does not run started services on its own, so the captured Intent is handed
		// straight to GCMIntentService; this is what sends the registration to the server.
		Robolectric.buildService(GCMIntentService.class).create().get().onHandleIntent(registration);

		Map<String, Object> registered = server.gcmRegistrations().get(0);
		assertEquals("Ravi", registered.get("name"));
		assertEquals("ravi@example.com", registered.get("email"));
		// The regId the server stored must equal the registration_id extra, so the ID travels
		// unchanged from the Intent to the server.
		assertEquals(registration.getStringExtra("registration_id"), registered.get("regId"));
		// Once registration is queued, the splash screen moves on to MainActivity.
		assertEquals(MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aGcmMessageShowsANotificationThatOpensTheMessage() {
		// An ACTION_RECEIVE Intent with a "message" extra stands for a delivered GCM message.
		Intent push = new Intent(GCMBaseIntentService.ACTION_RECEIVE).putExtra("message", "Bus delayed by 30 min");
		Robolectric.buildService(GCMIntentService.class).create().get().onHandleIntent(push);

		// The message is expected as the first posted notification, titled with the app name and
		// showing the message text.
		Notification notification = shadowOf(notificationManager()).getNotification(0);
		assertEquals(context.getString(R.string.app_name), shadowOf(notification).getContentTitle().toString());
		assertEquals("Bus delayed by 30 min", shadowOf(notification).getContentText().toString());
		// getSavedIntent unwraps the PendingIntent so the target screen and the extras it carries
		// can be checked.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Notification_Activity.class.getName(), open.getComponent().getClassName());

		// The notification's own Intent opens the screen, which proves the message text survives
		// the whole path.
		Notification_Activity screen = Robolectric.buildActivity(Notification_Activity.class, open).setup().get();
		assertEquals("Bus delayed by 30 min", text(screen, R.id.notification_text));
		// The back arrow leads to SplashActivity.
		screen.findViewById(R.id.notification_backarrow).performClick();
		assertEquals(SplashActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void notificationScreenWithoutAMessageSaysSo() {
		// An empty message makes the screen fall back to its placeholder text.
		Intent open = new Intent(context, Notification_Activity.class).putExtra("message", "");
		Notification_Activity screen = Robolectric.buildActivity(Notification_Activity.class, open).setup().get();
		assertEquals("There is no Notification!", text(screen, R.id.notification_text));
	}

	@Test
	public void aFirebaseMessageIsPostedAndOpensTheOffers() {
		Bundle data = new Bundle();
		// "gcm.notification.body" is the extra key under which Firebase carries a notification
		// body, so the service treats this as a notification message.
		data.putString("gcm.notification.body", "20% off this weekend");
		Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtras(data);
		// startCommand(0, 1) delivers the push Intent to onStartCommand with flags 0 and start id
		// 1.
		Robolectric.buildService(MyFirebaseMessagingServices.class, push).create().startCommand(0, 1);

		Notification notification = shadowOf(notificationManager()).getNotification(0);
		assertEquals("20% off this weekend", shadowOf(notification).getContentText().toString());
		assertEquals(OffersWebview.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void aFirebaseDataOnlyMessagePostsNothing() {
		// No gcm.notification keys are present, so the message has only data and the service posts
		// no notification.
		Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("offer", "20% off");
		Robolectric.buildService(MyFirebaseMessagingServices.class, push).create().startCommand(0, 1);
		assertEquals(0, shadowOf(notificationManager()).size());
	}

	@Test
	public void theFirebaseTokenReachesTheServerWithTheDeviceInfo() {
		// The static token read by the token-refresh service.
		FirebaseInstanceId.token = "fcm-token-1";
		try {
			// The refresh service copies the token into AppConstants.Devicetoken.
			Robolectric.buildService(MyFirebaseInstanceIdServices.class).create().startCommand(0, 1);
			assertEquals("fcm-token-1", AppConstants.Devicetoken);
			// MainActivity sends the device info that includes the token; settle lets that request
			// finish before the check.
			Robolectric.buildActivity(MainActivity.class).setup();
			TestSupport.settle();
			assertTrue(server.deviceInfos().toString().contains("fcm-token-1"));
		} finally {
			// Both statics are cleared even when an assertion fails, so later tests start with no
			// token.
			FirebaseInstanceId.token = null;
			AppConstants.Devicetoken = null;
		}
	}

	private NotificationManager notificationManager() {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
