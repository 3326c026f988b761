/*
 * Tests of the bus results screen opened by a one-way search from Hyderabad to Bangalore. setUp
 * starts the stub server, builds SearchBuses_Activity with the search Intent and settles, so the
 * two stub buses (Deccan Lines and Sitara Travels) are loaded. rows() renders every adapter
 * position into a fresh view and collects the visible texts, so each assertion sees the list order
 * left by the last date change, sort or filter click. One test edits the app's SQLite table
 * directly and switches the default locale, and restores the locale in finally.
 */
package com.velvero.etravelsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velvero.etravelsmart.adapter.BookTicketsListAdapter;
import com.velvero.etravelsmart.bean.SearchBusesBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The results screen: buses of the searched route and date, date change, sorts and the filter. */
@RunWith(RobolectricTestRunner.class)
public class SearchBusesActivityTest {

	/**
	 * The results screen, rebuilt before each test.
	 */
	private Activity results;

	@Before
	public void searchHyderabadToBangalore() {
		// The returned server is not needed here, but the call prepares the stub the search talks
		// to.
		TestSupport.server();
		Intent intent = OnewaySearchTest.search(OnewaySearchTest.home("Hyderabad", "Bangalore"));
		results = Robolectric.buildActivity(SearchBuses_Activity.class, intent).setup().get();
		// Lets the bus search finish so the list is filled before any test reads it.
		TestSupport.settle();
	}

	@Test
	public void theResultsListTheBusesAndChangeWithTheDateAndTheSort() throws Exception {
		List<List<String>> rows = rows();
		assertEquals(2, rows.size());
		// Row texts in order: operator, bus type, departure, arrival, fare, seats left.
		assertEquals("[Deccan Lines, Non A/C Seater (2+2), Dep: 08:00 AM, Arr: 06:00 PM, Rs. 650/-, Seats Available: 29]",
				rows.get(0).toString());
		assertTrue(rows.get(1).contains("Sitara Travels"));
		assertTrue(rows.get(1).contains("Rs. 1200/-"));
		// On the searched date the previous-date arrow is hidden.
		assertEquals(View.GONE, results.findViewById(R.id.searchbuses_previousdate).getVisibility());

		// other travellers hold 3 seats of Deccan Lines tomorrow: 26 left against Sitara's 27, so the sorts differ
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		// Dates use the yyyy-MM-dd form with Locale.US, so the digits match what the block call
		// expects; seats 11, 12 and 13 are held.
		PaymentTestSupport.block(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tomorrow.getTime()), "11", "12", "13");
		results.findViewById(R.id.searchbuses_nextdate).performClick();
		TestSupport.settle();
		// The header shows the new date in the "EEEE, dd MMM, yyyy" pattern of the default locale.
		assertEquals(new SimpleDateFormat("EEEE, dd MMM, yyyy", Locale.getDefault()).format(tomorrow.getTime()),
				((TextView) results.findViewById(R.id.searchbuses_date_text)).getText().toString());
		assertEquals(View.VISIBLE, results.findViewById(R.id.searchbuses_previousdate).getVisibility());
		// The default order still puts Deccan Lines first.
		assertEquals("Deccan Lines", rows().get(0).get(0));

		// The availability sort puts the bus with more free seats first: 27 for Sitara against 26
		// for Deccan.
		results.findViewById(R.id.searchbuses_availabity_button).performClick();
		assertEquals("Sitara Travels", rows().get(0).get(0));
		results.findViewById(R.id.searchbuses_dtime_button).performClick();
		int white = results.getResources().getColor(R.color.white);
		// The active sort button's text turns white while the others keep another colour.
		assertEquals(white, ((Button) results.findViewById(R.id.searchbuses_dtime_button)).getCurrentTextColor());
		assertTrue(white != ((Button) results.findViewById(R.id.searchbuses_price_button)).getCurrentTextColor());
		// The departure sort is ascending: 08:00 AM comes before 09:30 PM.
		assertEquals("Dep: 08:00 AM", rows().get(0).get(2));
		assertEquals("Dep: 09:30 PM", rows().get(1).get(2));
		results.findViewById(R.id.searchbuses_availabity_button).performClick();
		results.findViewById(R.id.searchbuses_price_button).performClick();
		// The price sort puts Rs. 650 before Rs. 1200, so Deccan Lines leads again.
		assertEquals("Deccan Lines", rows().get(0).get(0));

		results.findViewById(R.id.searchbuses_previousdate).performClick();
		TestSupport.settle();
		// Going back to the searched date hides the previous-date arrow again.
		assertEquals(View.GONE, results.findViewById(R.id.searchbuses_previousdate).getVisibility());
	}

	@Test
	public void theFilterKeepsTheBusesOfTheOperatorChosen() {
		// The filter panel opens from the options menu item.
		shadowOf(results).clickMenuItem(R.id.search_filter);
		assertEquals(View.VISIBLE, results.findViewById(R.id.search_filter_second_layout).getVisibility());
		// Applying the filter with nothing chosen only shows an alert.
		results.findViewById(R.id.search_filter_updatesearch_button).performClick();
		assertEquals("Select Operator or Bus Type or Boarding Point or Dropping Point to filter", OnewaySearchTest.alertText());

		// The operator selector opens a dialog that lists "All" followed by each operator of the
		// results.
		results.findViewById(R.id.search_filter_bo_spinner).performClick();
		Dialog operators = ShadowDialog.getLatestDialog();
		ListView list = (ListView) operators.findViewById(R.id.popup_list1);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(TestSupport.visibleTexts(list.getAdapter().getView(i, null, list)).get(0));
		}
		assertEquals("[All, Deccan Lines, Sitara Travels]", names.toString());
		// Position 2 is Sitara Travels; performItemClick takes the row view, its position and its
		// id.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		operators.findViewById(R.id.popup_list1_ok_button).performClick();
		assertEquals("Sitara Travels", ((TextView) results.findViewById(R.id.search_filter_bo_spinner)).getText().toString());

		// Applying the filter leaves only the chosen operator's bus.
		results.findViewById(R.id.search_filter_updatesearch_button).performClick();
		List<List<String>> rows = rows();
		assertEquals(1, rows.size());
		assertEquals("Sitara Travels", rows.get(0).get(0));
	}

	@Test
	public void theDepartureSortPutsATimeThatDoesNotParseLastInAnyLocale() {
		// Opens the app database file directly and rewrites one departure into a 24-hour value
		// without an AM/PM marker.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(results.getDatabasePath("etravelsmart1.db").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("UPDATE searchbuses SET departureTime = '21:30' WHERE departureTime = '09:30 PM'");
		db.close();
		Locale locale = Locale.getDefault();
		// The sort runs under Locale.JAPAN, whose AM/PM markers differ from English, yet the
		// expected order is unchanged.
		Locale.setDefault(Locale.JAPAN);
		try {
			// The filter's cancel is clicked before sorting, and the rows that follow show 21:30,
			// so the list now reflects the edited table.
			results.findViewById(R.id.search_filter_cancel_button).performClick();
			results.findViewById(R.id.searchbuses_dtime_button).performClick();
		} finally {
			// The locale is restored before the assertions so a failure cannot leave it changed
			// for other tests.
			Locale.setDefault(locale);
		}
		assertEquals("Dep: 08:00 AM", rows().get(0).get(2));
		// The value that does not parse is sorted after the valid 08:00 AM.
		assertEquals("Dep: 21:30", rows().get(1).get(2));
	}

	@Test
	public void aRecycledRowShowsOnlyTheFieldsOfItsOwnBus() {
		// Zero available seats makes the row's sixth visible text "SOLD OUT".
		SearchBusesBean soldOut = new SearchBusesBean();
		soldOut.setoperatorName("Deccan Lines");
		soldOut.setbusType("Non A/C Seater (2+2)");
		soldOut.setfare("650");
		soldOut.setdepartureTime("08:00 AM");
		soldOut.setarrivalTime("06:00 PM");
		soldOut.setavailableSeats("0");
		// A bus with only an operator name, to check that the reused row keeps nothing from the
		// previous bus.
		SearchBusesBean bare = new SearchBusesBean();
		bare.setoperatorName("Sitara Travels");
		ArrayList<SearchBusesBean> buses = new ArrayList<>();
		buses.add(soldOut);
		buses.add(bare);
		BookTicketsListAdapter adapter = new BookTicketsListAdapter(results, buses, "price");
		View row = adapter.getView(0, null, null);
		assertEquals("SOLD OUT", TestSupport.visibleTexts(row).get(5));

		// Passing the sold-out row as convertView makes the adapter reuse it; only "Sitara
		// Travels" may remain visible.
		row = adapter.getView(1, row, null);
		assertEquals("[Sitara Travels]", TestSupport.visibleTexts(row).toString());
		// The reused row must not keep a plain ColorDrawable background either.
		assertFalse(row.findViewById(R.id.searchbuses_ll).getBackground() instanceof ColorDrawable);
	}

	/**
	 * Renders each position with a null convertView, so rows never share views.
	 */
	private List<List<String>> rows() {
		ListView list = (ListView) results.findViewById(R.id.searchbuses_listview);
		List<List<String>> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(TestSupport.visibleTexts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}
}
