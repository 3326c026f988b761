/*
 * Robolectric tests that drive the settings screen, the contact screen, the call-back screen and
 * several drawer entries, checking which activity or intent each tap starts and what reaches the
 * stub server. Each test builds fresh activities with Robolectric.buildActivity(...).setup(). The
 * tap and fromDrawer helpers click once and then take the next started intent from the shadow
 * activity, so an intent left unread would be returned by the following read. Background work is
 * advanced explicitly, either with TestSupport.settle or by idling the main looper for a set
 * number of seconds, so assertions made before that point see the earlier state.
 */
package com.velvero.etravelsmart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velvero.etravelsmart.fragments.Fragment_CurrentOffers;
import com.velvero.etravelsmart.fragments.Fragment_LiveChat;
import com.velvero.etravelsmart.fragments.Fragment_Menu_WriteToUs;
import com.velvero.etravelsmart.fragments.Fragment_Settings;
import com.velvero.stubs.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The support screen and what it opens (contact us, call free), live chat, offers, rate and share. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

	/**
	 * Base that every settings page link is expected to share; assertPage appends the page's file
	 * name to it.
	 */
	private static final String PAGES = "https://www.busportal.example/bus/";

	/**
	 * Stub server that records requests; callFree reads its calls() list to see which call
	 * requests were actually sent.
	 */
	private ApiServer server;

	@Before
	public void setUp() {
		// Reset for every test, so calls() starts empty and the counts asserted below cover only
		// this test.
		server = TestSupport.server();
	}

	@Test
	public void theSupportScreenOpensItsPagesAndChangePasswordOnlyWhenSignedIn() {
		// Built with no loginflag stored yet, which is why the change-password row is expected to
		// be GONE.
		Fragment_Settings settings = Robolectric.buildActivity(Fragment_Settings.class).setup().get();
		assertEquals("App Version : 1.0", text(settings, R.id.settings_appversion_text));
		assertEquals(View.GONE, settings.findViewById(R.id.settings_cpwd_ll).getVisibility());

		// Each of these four rows opens the shared web-view activity, and only the page file and
		// title differ.
		assertPage(tap(settings, R.id.settings_pp_text), "online-bus-booking-privacy.htm", "Privacy Policy");
		assertPage(tap(settings, R.id.settings_tc_ll), "book-bus-tickets-terms.htm", "Terms & Conditions");
		assertPage(tap(settings, R.id.settings_faqs_icon), "online-bus-ticket-booking-faqs.htm", "FAQS");
		assertPage(tap(settings, R.id.settings_aboutus_text), "about-busportal.htm", "About us");
		assertEquals(Contactus_Activity.class.getName(), tap(settings, R.id.settings_contactus_ll).getComponent().getClassName());
		assertEquals(Fragment_Menu_WriteToUs.class.getName(), tap(settings, R.id.settings_writeus_icon).getComponent().getClassName());

		// Tell-a-friend yields a chooser, and the real send intent sits inside it under
		// EXTRA_INTENT.
		Intent mail = tap(settings, R.id.settings_tyf_text);
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		Intent tell = mail.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, tell.getAction());
		assertEquals("text/html", tell.getType());
		assertEquals("Check out eTravelSmart!", tell.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(tell.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("http://goo.gl/tamNMg"));

		// Writes loginflag to the preferences file named "" and commits synchronously. A second
		// screen is built afterwards so that the flag is read during a fresh setup; the first
		// instance is not reused.
		settings.getSharedPreferences("", Context.MODE_PRIVATE).edit().putBoolean("loginflag", true).commit();
		Fragment_Settings signedIn = Robolectric.buildActivity(Fragment_Settings.class).setup().get();
		assertEquals(View.VISIBLE, signedIn.findViewById(R.id.settings_cpwd_ll).getVisibility());
		assertEquals(ChangePassword_Activity.class.getName(), tap(signedIn, R.id.settings_cpwd_text).getComponent().getClassName());
	}

	@Test
	public void contactUsAsksForThePhonePermissionShowsTheOfficeAndOpensCallAndMail() {
		// Right after setup, the call button is expected to be disabled and CALL_PHONE to be
		// requested with request code 1.
		Contactus_Activity contact = Robolectric.buildActivity(Contactus_Activity.class).setup().get();
		View call = contact.findViewById(R.id.contactus_call_cc_button);
		assertFalse(call.isEnabled());
		ShadowActivity.PermissionsRequest asked = shadowOf(contact).getLastRequestedPermission();
		assertArrayEquals(new String[] { Manifest.permission.CALL_PHONE }, asked.requestedPermissions);
		assertEquals(1, asked.requestCode);

		// Three seconds of main-looper time pass without the permission, and the map must still
		// carry no marker.
		idle(3);
		GoogleMap map = map(contact);
		assertTrue(map.markers.isEmpty());

		// Robolectric does not answer permission requests by itself, so the grant is recorded on
		// the shadow application and the result callback is then invoked directly with the same
		// request code 1.
		shadowOf(contact.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		contact.onRequestPermissionsResult(1, new String[] { Manifest.permission.CALL_PHONE },
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertTrue(call.isEnabled());
		// The office marker and camera zoom are expected only after another two seconds of looper
		// time.
		idle(2);
		MarkerOptions office = map.markers.get(0);
		// A delta of 0 means the coordinates must match exactly, not approximately.
		assertEquals(17.4918339, office.getPosition().latitude, 0);
		assertEquals(78.3935546, office.getPosition().longitude, 0);
		assertEquals("Plot No.0, Example Street,", office.getTitle());
		assertEquals(12f, map.getCameraPosition().zoom, 0);

		// Dial uses ACTION_DIAL, which opens the dialer rather than placing the call, so it is
		// checked without a permission prompt.
		call.performClick();
		Intent dial = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+91 5550123456", dial.getDataString());

		contact.findViewById(R.id.contactus_email_button).performClick();
		// The mail button also yields a chooser, and the inner send intent carries an empty body.
		Intent mail = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "support@travel-app.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("text/html", mail.getType());
		assertEquals("", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
	}

	@Test
	public void callFreeFromTheSupportScreenChecksTheNumberAsksForACallAndReturns565() {
		Fragment_Settings settings = Robolectric.buildActivity(Fragment_Settings.class).setup().get();
		settings.findViewById(R.id.settings_mu_text).performClick();
		// The call-free screen is started for a result, so the test reads it with
		// getNextStartedActivityForResult, not getNextStartedActivity.
		ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(CallFree_Activity.class.getName(), started.intent.getComponent().getClassName());
		// Built from the very intent the settings screen started, so it receives the same extras.
		CallFree_Activity callFree = Robolectric.buildActivity(CallFree_Activity.class, started.intent).setup().get();

		// Each rejected input is answered locally: "" gets "Enter Mobile Number", while 6123456789
		// (ten digits starting with 6) and 98765 (five digits) get "Enter Valid Mobile Number".
		// Nothing reaches the server, as the next line checks.
		assertEquals("Enter Mobile Number", callMe(callFree, ""));
		assertEquals("Enter Valid Mobile Number", callMe(callFree, "6123456789"));
		assertEquals("Enter Valid Mobile Number", callMe(callFree, "98765"));
		assertTrue(server.calls().isEmpty());
		// A valid ten-digit number is sent with a +91 prefix as agent_number, and the field is
		// cleared afterwards.
		assertEquals("Thank you. You will get a call on +919876543210 shortly.", callMe(callFree, "9876543210"));
		assertEquals("+919876543210", server.calls().get(0).get("agent_number"));
		assertEquals("", text(callFree, R.id.freecalls_mobileno_edittext));

		// leaving while a call is asked for shows nothing on the closed screen
		((EditText) callFree.findViewById(R.id.freecalls_mobileno_edittext)).setText("9876543210");
		// A second request is sent, and the screen is left before its reply is settled.
		callFree.findViewById(R.id.freecalls_callme_button).performClick();
		// The progress dialog shown by this click; it is compared below to prove that no later
		// dialog appeared.
		Dialog spinner = ShadowDialog.getLatestDialog();
		callFree.findViewById(R.id.freecalls_backarrow).performClick();
		assertTrue(callFree.isFinishing());
		// Leaving by the back arrow sets result code 565 on the caller's result.
		assertEquals(565, shadowOf(callFree).getResultCode());
		TestSupport.settle();
		assertSame(spinner, ShadowDialog.getLatestDialog());
		// The request left anyway: the server holds both calls, yet the closed screen opened no
		// alert.
		assertEquals(2, server.calls().size());
	}

	@Test
	public void liveChatFromTheDrawerLoadsTheChatPage() {
		// Menu item ids are used as they stand in R.
		Intent toChat = fromDrawer(R.id.live_chant);
		Fragment_LiveChat chat = Robolectric.buildActivity(Fragment_LiveChat.class, toChat).setup().get();
		assertEquals("https://tawk.to/TAWK_PROPERTY_ID/popout/default/?$_tawk_popout=true",
				shadowOf((WebView) chat.findViewById(R.id.livechat_webview)).getLastLoadedUrl());
	}

	@Test
	public void offersFromTheDrawerAndFromAPushMessageLoadThePromotions() {
		Intent toOffers = fromDrawer(R.id.offers);
		Fragment_CurrentOffers offers = Robolectric.buildActivity(Fragment_CurrentOffers.class, toOffers).setup().get();
		assertEquals("https://www.travel-booking.example/bus/online-bus-ticket-booking-promotions.htm",
				shadowOf((WebView) offers.findViewById(R.id.livechat_webview)).getLastLoadedUrl());
		// The tracker stub keeps its last hit, and the screen name sits under the &cd key.
		assertEquals("Android-CurrentOffers Screen", EasyTracker.getInstance(offers).lastHit.get("&cd"));

		// Built with no extras, the way a push message would open it, and it still loads the
		// promotions page.
		OffersWebview pushed = Robolectric.buildActivity(OffersWebview.class).setup().get();
		assertEquals("https://www.busoffers.example/bus/online-bus-ticket-booking-promotions.htm",
				shadowOf((WebView) pushed.findViewById(R.id.webView5)).getLastLoadedUrl());
		// Back from this screen returns to SplashActivity instead of simply finishing.
		pushed.findViewById(R.id.backpress).performClick();
		assertEquals(SplashActivity.class.getName(), shadowOf(pushed).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void leavingTheOffersBeforeThePageLoadsTakesItsSpinnerAway() {
		ActivityController<Fragment_CurrentOffers> offers = Robolectric.buildActivity(Fragment_CurrentOffers.class).setup();
		// The page has not loaded in the test, so the spinner is still showing after setup.
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing());
		// Walking through the full teardown must dismiss the spinner, so no dialog outlives its
		// activity.
		offers.pause().stop().destroy();
		assertFalse(spinner.isShowing());
	}

	@Test
	public void rateAndShareFromTheDrawer() {
		Intent rate = fromDrawer(R.id.rate_app);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.velvero.etravelsmart", rate.getDataString());

		Intent share = fromDrawer(R.id.share_app);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("Download it here http://goo.gl/tamNMg"));
	}

	/**
	 * Builds MainActivity and settles its startup background work before the menu item runs.
	 * performIdentifierAction with flags 0 fires the item as if the user picked it; the helper
	 * returns the first activity started, or null if none.
	 */
	private static Intent fromDrawer(int item) {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.settle();
		((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
		return shadowOf(home).getNextStartedActivity();
	}

	/**
	 * Returns null if the click started no activity.
	 */
	private static Intent tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	/**
	 * Checks the target class and the myURL and title extras that the web-view activity is opened
	 * with.
	 */
	private static void assertPage(Intent page, String file, String title) {
		assertEquals(GeneralWebview_Activity.class.getName(), page.getComponent().getClassName());
		assertEquals(PAGES + file, page.getStringExtra("myURL"));
		assertEquals(title, page.getStringExtra("title"));
	}

	/**
	 * Types the number, taps call-me, settles the server round-trip and returns the text of the
	 * alert that is shown.
	 */
	private static String callMe(CallFree_Activity callFree, String number) {
		((EditText) callFree.findViewById(R.id.freecalls_mobileno_edittext)).setText(number);
		callFree.findViewById(R.id.freecalls_callme_button).performClick();
		TestSupport.settle();
		return ComplaintsTest.alertMessage();
	}

	/**
	 * getMapAsync reports through a callback, so the map is captured in a one-element array that
	 * the anonymous class can write to. idle(0) runs the tasks already due so that the callback
	 * fires; if it never fires, the result is null.
	 */
	private static GoogleMap map(Activity contact) {
		final GoogleMap[] map = new GoogleMap[1];
		((MapView) contact.findViewById(R.id.mapView)).getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				map[0] = googleMap;
			}
		});
		idle(0);
		return map[0];
	}

	private static void idle(int seconds) {
		// Moves the paused main looper's clock forward and runs everything due by then; with 0 it
		// runs only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
