/*
 * Exercises the home screen, MainActivity with Fragment_Oneway, through its cities, date, search,
 * reminder popup, recent searches and banner. home builds MainActivity with the extras the city
 * picker would send back. Picking a city goes from home to SourceAndDestinationCities to a new
 * MainActivity, each step built from the intent the previous activity queued. search taps Search
 * and returns the results intent, failing if nothing started. AppConstants.Devicetoken is static,
 * so it is cleared after each test.
 */
package com.velvero.etravelsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvero.etravelsmart.database.ETravelSmartDataBase;
import com.velvero.etravelsmart.fragments.Fragment_Oneway;
import com.velvero.etravelsmart.util.AppConstants;
import com.velvero.etravsmart.autocompletetextview.Stationsbean;
import com.velvero.stubs.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The home screen (MainActivity with Fragment_Oneway): stations, cities, swap, date, search, reminder, recent searches, banner. */
@RunWith(RobolectricTestRunner.class)
public class OnewaySearchTest {

	/**
	 * Queried for the device records and reminders the screen posted.
	 */
	private ApiServer server;

	@Before
	public void server() {
		server = TestSupport.server();
	}

	@After
	public void noDeviceToken() {
		// Cleared so a token set by one test does not make later home screens register a device.
		AppConstants.Devicetoken = "";
	}

	@Test
	public void theHomeScreenLoadsTheStationsIntoTheStationsTable() {
		home(null, null);
		ETravelSmartDataBase db = new ETravelSmartDataBase(RuntimeEnvironment.getApplication());
		db.OpenDataBase();
		List<String> names = new ArrayList<>();
		// Every station is read back as name=id, and the home screen is expected to have stored
		// all seven.
		for (Stationsbean station : db.read("")) {
			names.add(station.objectName + "=" + station.objectid);
		}
		db.CloseDataBase();
		assertEquals(7, names.size());
		assertTrue(names.contains("Hyderabad=101"));
		assertTrue(names.contains("Goa=107"));
	}

	@Test
	public void theHomeScreenRegistersTheDeviceWhenItHasAPushToken() {
		// With a token set, opening the home screen posts exactly one device record, of type
		// Android.
		AppConstants.Devicetoken = "token-1";
		home(null, null);
		List<Map<String, Object>> devices = server.deviceInfos();
		assertEquals(1, devices.size());
		assertEquals("token-1", devices.get(0).get("deviceToken"));
		assertEquals("Android", devices.get(0).get("deviceType"));
	}

	@Test
	public void pickingTheCitiesTypesAPrefixAndBackKeepsTheCitiesChosen() {
		Activity home = home(null, null);
		// Tapping the source field finishes home and opens the picker.
		Activity picker = picker(home, R.id.sourcecity);
		type(picker, "hy");
		ListView list = (ListView) picker.findViewById(R.id.sdcities_list);
		// The lowercase prefix "hy" still matches Hyderabad, and it is the only match.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("[Hyderabad]", TestSupport.visibleTexts(row).toString());
		// The picker notes in the PREF file that it was opened for the source field.
		assertEquals("sourse", picker.getSharedPreferences("PREF", 0).getString("sourseandestination", null));
		row.performClick();
		assertTrue(picker.isFinishing());
		// The picked row starts a new MainActivity carrying the chosen city.
		home = started(picker, MainActivity.class);
		assertEquals("Hyderabad", text(home, R.id.sourcecity));

		picker = picker(home, R.id.destinationcity);
		type(picker, "Ba");
		list = (ListView) picker.findViewById(R.id.sdcities_list);
		list.getAdapter().getView(0, null, list).performClick();
		home = started(picker, MainActivity.class);
		// Choosing the destination keeps the source picked before.
		assertEquals("Hyderabad", text(home, R.id.sourcecity));
		assertEquals("Bangalore", text(home, R.id.destinationcity));

		picker = picker(home, R.id.destinationcity);
		type(picker, "Chen");
		// Pressing Back while a prefix is typed but nothing is picked returns home with both
		// earlier cities unchanged.
		picker.onBackPressed();
		home = started(picker, MainActivity.class);
		assertEquals("Hyderabad", text(home, R.id.sourcecity));
		assertEquals("Bangalore", text(home, R.id.destinationcity));
	}

	@Test
	public void theSwapButtonSwapsTheCitiesOnEveryTap() {
		Activity home = home("Hyderabad", "Bangalore");
		// Two taps must restore the original order.
		home.findViewById(R.id.changing_sourseAnd_destination).performClick();
		assertEquals("Bangalore", text(home, R.id.sourcecity));
		assertEquals("Hyderabad", text(home, R.id.destinationcity));
		home.findViewById(R.id.changing_sourseAnd_destination).performClick();
		assertEquals("Hyderabad", text(home, R.id.sourcecity));
		assertEquals("Bangalore", text(home, R.id.destinationcity));
	}

	@Test
	public void theDateChosenOnTheCalendarIsTheDateSearched() {
		Activity home = home("Hyderabad", "Bangalore");
		Calendar day = Calendar.getInstance();
		home.findViewById(R.id.tomorrowDate).performClick();
		day.add(Calendar.DATE, 1);
		// Tomorrow's date is shown as "EE, dd MMM, yyyy" in the device locale.
		assertEquals(new SimpleDateFormat("EE, dd MMM, yyyy", Locale.getDefault()).format(day.getTime()),
				text(home, R.id.oneway_traveldate_edittext));
		home.findViewById(R.id.oneway_traveldate_calendaricon).performClick();
		Dialog calendar = ShadowDialog.getLatestDialog();
		// the same day and month a year on
		day = Calendar.getInstance();
		day.add(Calendar.YEAR, 1);
		((DatePicker) calendar.findViewById(R.id.datePicker1)).updateDate(day.get(Calendar.YEAR),
				day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		// Setting the date on the picker is expected to close the dialog on its own and fill the
		// date field.
		assertFalse(calendar.isShowing());
		assertEquals(new SimpleDateFormat("EE, dd MMM, yyyy", Locale.getDefault()).format(day.getTime()),
				text(home, R.id.oneway_traveldate_edittext));
		Intent results = search(home);
		// The results screen gets the same date as yyyy-MM-dd. The test formats it with Locale.US,
		// so the expected text does not vary with the device locale.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()),
				results.getStringExtra("travel_date_str"));
	}

	@Test
	public void searchingOpensTheResultsAndAMissingCityGetsItsMessage() {
		Activity home = home("Hyderabad", "Bangalore");
		Intent results = search(home);
		assertEquals(SearchBuses_Activity.class.getName(), results.getComponent().getClassName());
		assertEquals("Hyderabad", results.getStringExtra("depature_city_str"));
		assertEquals("Bangalore", results.getStringExtra("arrival_city_str"));
		// Fragment_Oneway.url_response_str is static, and this search leaves two entries in it.
		assertEquals(2, Fragment_Oneway.url_response_str.size());
		// The search also sets isrtc in the "checkbox" preferences.
		assertTrue(home.getSharedPreferences("checkbox", Context.MODE_PRIVATE).getBoolean("isrtc", false));

		// Without a source city, Search shows the error text and starts nothing.
		home = home(null, "Bangalore");
		home.findViewById(R.id.oneway_search_button).performClick();
		assertEquals("Enter Depature City", text(home, R.id.errormessage));
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void noBusesOnTheRouteOffersTheReminderAndShowsTheServersMessage() {
		Activity home = home("Hyderabad", "Chennai");
		// Hyderabad to Chennai has no buses on the server, so no results screen opens.
		home.findViewById(R.id.oneway_search_button).performClick();
		TestSupport.settle();
		assertNull(shadowOf(home).getNextStartedActivity());
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) popup.findViewById(R.id.nobr_popup_text)).getText().toString()
				.startsWith("No buses found or sold out between Hyderabad and Chennai"));
		((EditText) popup.findViewById(R.id.nobr_popup_name_edittext)).setText("Ravi");
		((EditText) popup.findViewById(R.id.nobr_popup_email_edittext)).setText("ravi@example.com");
		((EditText) popup.findViewById(R.id.nobr_popup_mno_edittext)).setText("9876543210");
		// OK, with name, email and phone filled in, closes the popup, shows the confirmation and
		// sends one reminder carrying the phone number.
		popup.findViewById(R.id.nobr_popup_ok_button).performClick();
		TestSupport.settle();
		assertFalse(popup.isShowing());
		assertEquals("We will notify you when buses from Hyderabad to Chennai are available", alertText());
		assertEquals(1, server.reminders().size());
		assertEquals("9876543210", server.reminders().get(0).get("phNum"));
	}

	@Test
	public void recentSearchesListsTheSearchesAndFillsTheCitiesOfTheOnePicked() {
		// A search from a separate home screen puts "Hyderabad - Bangalore" in the recent
		// searches.
		search(home("Hyderabad", "Bangalore"));
		Activity home = home(null, null);
		home.findViewById(R.id.oneway_recentsearches).performClick();
		// Recent searches is opened for a result, and the request intent is kept so the result can
		// be handed back.
		ShadowActivity.IntentForResult toRecent = shadowOf(home).getNextStartedActivityForResult();
		Activity recent = Robolectric.buildActivity(RecentSearches_Activity.class, toRecent.intent).setup().get();
		ListView list = (ListView) recent.findViewById(R.id.recentsearches_list);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Only the first visible text of each row, the route, is compared.
			rows.add(TestSupport.visibleTexts(list.getAdapter().getView(i, null, list)).get(0));
		}
		int position = rows.indexOf("Hyderabad - Bangalore");
		assertTrue(rows.toString(), position >= 0);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		assertTrue(recent.isFinishing());
		// Picking a row finishes recent searches with result code 1001, which home then receives
		// together with the result intent.
		assertEquals(1001, shadowOf(recent).getResultCode());
		shadowOf(home).receiveResult(toRecent.intent, 1001, shadowOf(recent).getResultIntent());
		assertEquals("Hyderabad", text(home, R.id.sourcecity));
		assertEquals("Bangalore", text(home, R.id.destinationcity));

		// the city picker lists the recent cities too
		Activity picker = picker(home, R.id.sourcecity);
		ListView cities = (ListView) picker.findViewById(R.id.sdcities_recent_list);
		// The picker's recent list holds two cities, and position 1 is Hyderabad.
		assertEquals(2, cities.getAdapter().getCount());
		View hyderabad = cities.getAdapter().getView(1, null, cities);
		assertEquals("[Hyderabad]", TestSupport.visibleTexts(hyderabad).toString());
		hyderabad.performClick();
		assertEquals("Hyderabad", text(started(picker, MainActivity.class), R.id.sourcecity));
	}

	@Test
	public void theBannerShowsFourPagesWithADotEach() {
		Activity home = home(null, null);
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
		LinearLayout dots = (LinearLayout) home.findViewById(R.id.SliderDots);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, dots.getChildCount());
		// After moving to page 2, the pager must still contain an image view.
		pager.setCurrentItem(2);
		assertNotNull(pager.findViewById(R.id.imageView));
	}

	/** The home screen as the city picker opens it, with these cities chosen. */
	static Activity home(String source, String destination) {
		// comapringsourse "sourse" with soursecopy and destin_copy is what the picker sends; a
		// null city leaves that field unset, as the missing-source check shows.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra("comapringsourse", "sourse");
		intent.putExtra("soursecopy", source);
		intent.putExtra("destin_copy", destination);
		Activity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		TestSupport.settle();
		return home;
	}

	/** Taps Search and returns the intent of the results screen. */
	static Intent search(Activity home) {
		home.findViewById(R.id.oneway_search_button).performClick();
		TestSupport.settle();
		Intent results = shadowOf(home).getNextStartedActivity();
		// Fails here when the tap started nothing, as happens when a city is missing.
		assertNotNull(results);
		return results;
	}

	private static Activity picker(Activity home, int field) {
		home.findViewById(field).performClick();
		// Tapping a city field must finish home.
		assertTrue(home.isFinishing());
		return started(home, SourceAndDestinationCities.class);
	}

	private static Activity started(Activity from, Class<? extends Activity> screen) {
		// Takes the next queued intent, so each call uses up one start.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		Activity next = Robolectric.buildActivity(screen, intent).setup().get();
		TestSupport.settle();
		return next;
	}

	/**
	 * Only sets the search box text. Callers read the picker's list right after, without settling.
	 */
	private static void type(Activity picker, String text) {
		((EditText) picker.findViewById(R.id.sdcities_search_edittext)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String alertText() {
		// Message of the latest dialog, whether or not that dialog is still showing.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.op_alert_meassage)).getText().toString();
	}

	/**
	 * Delegates to org.junit.Assert.assertNull, which this file does not import statically; the
	 * Search checks use it.
	 */
	private static void assertNull(Object o) {
		org.junit.Assert.assertNull(o);
	}
}
