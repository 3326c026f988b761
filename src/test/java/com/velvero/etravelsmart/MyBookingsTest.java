/*
 * Opens Fragment_Menu_Bookings for a signed-in email and checks how its Current and History tabs
 * split the server's tickets. open writes the preferences MainActivity would leave, builds the
 * screen and returns its controller, so a test can recreate it. tab finds a tab fragment's view,
 * and rows reads the visible texts of each list row. The helpers are package-visible so other
 * tests can reuse them. Tickets are booked through BookingsTestSupport before the screen is
 * opened.
 */
package com.velvero.etravelsmart;

import static com.velvero.etravelsmart.BookingsTestSupport.RAVI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvero.etravelsmart.adapter.CurrentBookingsListAdapter;
import com.velvero.etravelsmart.bean.BookingsBean;
import com.velvero.etravelsmart.database.ETravelSmartDataBase;
import com.velvero.etravelsmart.fragments.Fragment_BookingsHistory;
import com.velvero.etravelsmart.fragments.Fragment_CurrentBookings;
import com.velvero.etravelsmart.fragments.Fragment_Menu_Bookings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** My Bookings: the Current and History tabs over the tickets the server has for the signed-in email. */
@RunWith(RobolectricTestRunner.class)
public class MyBookingsTest {

	@Before
	public void server() {
		TestSupport.server();
	}

	/** As MainActivity leaves the preferences before it opens My Bookings. */
	static Fragment_Menu_Bookings openMyBookings(String email) {
		return open(email).get();
	}

	private static ActivityController<Fragment_Menu_Bookings> open(String email) {
		// screentype is emptied and loginflag is set, together with the email whose tickets the
		// screen should list.
		RuntimeEnvironment.getApplication().getSharedPreferences("", 0).edit().putString("screentype", "")
				.putBoolean("loginflag", true).putString("emailid", email).commit();
		ActivityController<Fragment_Menu_Bookings> screen = Robolectric.buildActivity(Fragment_Menu_Bookings.class).setup();
		TestSupport.settle();
		return screen;
	}

	/**
	 * Returns the view of the first fragment of that type in the activity's support fragment
	 * manager. The test fails if the activity holds no such fragment.
	 */
	static View tab(FragmentActivity screen, Class<? extends Fragment> type) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/**
	 * Builds a fresh view for each adapter position and keeps its visible texts. A list that is
	 * not VISIBLE, as when a tab shows its no-content text, yields no rows.
	 */
	static List<List<String>> rows(View tab) {
		ListView list = (ListView) tab.findViewById(R.id.allbookings_list);
		List<List<String>> rows = new ArrayList<>();
		if (list.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				rows.add(TestSupport.visibleTexts(list.getAdapter().getView(i, null, list)));
			}
		}
		return rows;
	}

	/** Opens the details of the row of a tab, as a tap does; returns the intent it starts. */
	static Intent tapRow(FragmentActivity screen, View tab, int position) {
		ListView list = (ListView) tab.findViewById(R.id.allbookings_list);
		// The position is also passed as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void currentTabShowsUpcomingTicketsAndHistoryThePastAndCancelledOnes() throws Exception {
		// The two tickets are booked 5 and 6 days ahead. The second is cancelled right away, so it
		// must not appear in the Current tab.
		String upcoming = BookingsTestSupport.book(RAVI, 5, "L3");
		String cancelled = BookingsTestSupport.book(RAVI, 6, "L4");
		BookingsTestSupport.post("/etsAPI/api/cancelTicket", "{\"etsTicketNo\":\"" + cancelled + "\",\"seatNbrsToCancel\":[\"L4\"]}");

		Fragment_Menu_Bookings screen = openMyBookings(RAVI);
		TabLayout tabs = (TabLayout) screen.findViewById(R.id.menubookings_tabs);
		assertEquals("Current", tabs.getTabAt(0).getText().toString());
		assertEquals("History", tabs.getTabAt(1).getText().toString());

		View current = tab(screen, Fragment_CurrentBookings.class);
		List<List<String>> currentRows = rows(current);
		// Only the upcoming, uncancelled ticket counts as current.
		assertEquals(1, currentRows.size());
		assertTrue(currentRows.get(0).toString(), currentRows.get(0).containsAll(
				List.of("Sitara Travels", "Hyderabad - Bangalore", "Volvo A/C Sleeper", "09:30 PM", "CONFIRMED")));
		// that row, reused for a booking without those fields, keeps none of them
		BookingsBean bare = new BookingsBean();
		bare.setticketStatus("CANCELLED");
		bare.setchbookings("Current");
		ListView list = (ListView) current.findViewById(R.id.allbookings_list);
		// The row built for the real ticket is passed in as the convertView, so the adapter has to
		// clear its fields.
		View reused = new CurrentBookingsListAdapter(screen, new ArrayList<>(List.of(bare)))
				.getView(0, list.getAdapter().getView(0, null, list), list);
		assertEquals(List.of("Departure"), TestSupport.visibleTexts(reused));

		// latest journey first: the cancelled one (in 6 days), then the sample ticket travelled 20 days ago
		List<List<String>> historyRows = rows(tab(screen, Fragment_BookingsHistory.class));
		assertEquals(2, historyRows.size());
		assertTrue(historyRows.get(0).toString(), historyRows.get(0).contains("CANCELLED"));
		assertTrue(historyRows.get(1).toString(), historyRows.get(1).containsAll(List.of("Deccan Lines", "PNR : DL884512", "TRAVELLED")));

		// Row 0 is the upcoming ticket. Its details screen must receive the ticket number and the
		// tab name.
		Intent details = tapRow(screen, current, 0);
		assertEquals(BookingsDetails_Activity.class.getName(), details.getComponent().getClassName());
		assertEquals(upcoming, details.getStringExtra("etstnumber"));
		assertEquals("Current", details.getStringExtra("booktype"));
	}

	@Test
	public void aRecreatedScreenShowsEachTicketOnceAndAnEmailWithoutTicketsNoneOfThePreviousUsers() throws Exception {
		BookingsTestSupport.book(RAVI, 5, "L3");
		ActivityController<Fragment_Menu_Bookings> ravi = open(RAVI);
		// Recreating the screen must not add the same tickets again to either tab.
		ravi.recreate();
		TestSupport.settle();
		assertEquals(1, rows(tab(ravi.get(), Fragment_CurrentBookings.class)).size());
		assertEquals(1, rows(tab(ravi.get(), Fragment_BookingsHistory.class)).size());

		// A second email with no tickets must see the empty-tab texts, not Ravi's rows.
		Fragment_Menu_Bookings screen = openMyBookings("anita.rao@example.com");
		TextView none = (TextView) tab(screen, Fragment_CurrentBookings.class).findViewById(R.id.allbookings_nocontent);
		assertEquals("There is no Current Bookings", none.getText().toString());
		assertEquals(0, rows(tab(screen, Fragment_CurrentBookings.class)).size());
		none = (TextView) tab(screen, Fragment_BookingsHistory.class).findViewById(R.id.allbookings_nocontent);
		assertEquals("There is no Booking History", none.getText().toString());
		ETravelSmartDataBase db = new ETravelSmartDataBase(screen);
		db.OpenDataBase();
		// The local bookings table must also be empty once this user's screen has loaded.
		assertEquals(0, db.read_mybookings_data().getCount());
		db.CloseDataBase();
	}

	@Test
	public void aDeviceInAnotherLanguageReadsTheServersEnglishDates() throws Exception {
		BookingsTestSupport.book(RAVI, 5, "L3");
		// The default locale is restored in finally, so later tests do not run in French.
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.FRENCH);
		try {
			Fragment_Menu_Bookings screen = openMyBookings(RAVI);
			assertEquals(1, rows(tab(screen, Fragment_CurrentBookings.class)).size());
			assertEquals(1, rows(tab(screen, Fragment_BookingsHistory.class)).size());
		} finally {
			Locale.setDefault(before);
		}
	}
}
