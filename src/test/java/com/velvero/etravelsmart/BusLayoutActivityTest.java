/*
 * Drives the seat-selection screen under Robolectric against the API stub set up in TestSupport.
 * It covers how the seat grid is drawn, the six-seat limit with fare totals, and the error
 * dialogs. It also follows the intents from the seat screen through boarding and dropping points
 * to traveller details. Every test opens the screen through open with the extras built by s101,
 * sometimes overridden. Taps go through seat and continueWith, and each next screen is read from
 * Robolectric's record of started activities. Dialog text is read from the latest dialog that
 * ShadowDialog tracks.
 */
package com.velvero.etravelsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velvero.etravelsmart.bean.BusLayoutBean;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Seat selection (BusLayout_Activity), then the boarding and dropping points, up to traveller details. */
@RunWith(RobolectricTestRunner.class)
public class BusLayoutActivityTest {

	/**
	 * Computed once when the class loads, so the seats blocked in the sold-out test and the
	 * screens opened afterwards share the same travel date.
	 */
	private static final String DOJ = LocalDate.now().plusDays(3).toString();
	// S101 Hyderabad -> Bangalore, sleeper, fare 1200 + 5% tax + 2% operator charge; L5, U2, U9 booked; L1, U1 ladies
	private static final String S101_BP = "[{\"id\":\"1011\",\"location\":\"Ameerpet\",\"time\":\"09:00 PM\"},"
			+ "{\"id\":\"1012\",\"location\":\"Kukatpally\",\"time\":\"09:30 PM\"}]";
	/**
	 * The boarding points screen must receive both lists exactly as these strings, since the tests
	 * compare them by string equality.
	 */
	private static final String S101_DP = "[{\"id\":\"1021\",\"location\":\"Majestic\",\"time\":\"06:30 AM\"},"
			+ "{\"id\":\"1022\",\"location\":\"Hebbal\",\"time\":\"06:00 AM\"}]";

	@Before
	public void server() {
		// A fresh stub server for every test, so seats blocked in one test do not carry over to
		// the next.
		TestSupport.server();
	}

	@Test
	public void showsTheSeatsByDeckWithBookedAndLadiesSeatsApart() {
		BusLayout_Activity layout = open(s101());
		ViewGroup lower = (ViewGroup) layout.findViewById(R.id.buslayout_lower_grid);
		ViewGroup upper = (ViewGroup) layout.findViewById(R.id.buslayout_upper_grid);
		// Each deck grid holds 15 seat cells for S101, 30 seats in all.
		assertEquals(15, lower.getChildCount());
		assertEquals(15, upper.getChildCount());
		assertEquals(View.VISIBLE, upper.getVisibility());
		assertEquals(color(layout, R.color.seat_booked), color(seat(layout, "L5")));
		// A booked seat gets no click listener, so it can never be selected.
		assertFalse(seat(layout, "L5").hasOnClickListeners());
		assertEquals(color(layout, R.color.seat_ladies), color(seat(layout, "U1")));
		assertEquals(color(layout, R.color.seat_free), color(seat(layout, "L2")));
		// A dialog exists from the load, but none may still be showing once the layout has
		// arrived.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aFailedCallOrAServiceWithNoFreeSeatGetsTheMessage() throws Exception {
		// Yesterday's date matches no service, so the server's error text is expected in the
		// alert.
		Intent gone = s101().putExtra("travel_date_str", LocalDate.now().minusDays(1).toString());
		open(gone);
		assertEquals("No such service on this route and date", dialogText());

		// every free seat of S109 (Pune -> Mumbai, 32 seats) blocked by other bookings
		for (int first = 1; first <= 32; first += 6) {
			StringBuilder pax = new StringBuilder();
			for (int no = first; no < first + 6 && no <= 32; no++) {
				pax.append(pax.length() > 0 ? "," : "").append("{\"seatNbr\":\"").append(no)
						.append("\",\"name\":\"A\",\"sex\":\"F\",\"age\":\"30\"}");
			}
			assertEquals(200, post("/etsAPI/api/blockTicket", "{\"sourceCity\":\"Pune\",\"destinationCity\":\"Mumbai\","
					+ "\"doj\":\"" + DOJ + "\",\"routeScheduleId\":\"RS109\",\"boardingPoint\":{\"id\":\"1161\"},"
					+ "\"customerEmail\":\"a@example.com\",\"customerPhone\":\"9000000000\",\"blockSeatPaxDetails\":[" + pax + "]}"));
		}
		// The same extras as S101, switched to the Pune-Mumbai route, schedule RS109 and inventory
		// type 3.
		Intent soldOut = s101().putExtra("depature_city_str", "Pune").putExtra("arrival_city_str", "Mumbai")
				.putExtra("routeScheduleId", "RS109").putExtra("inventoryType", "3");
		open(soldOut);
		assertEquals("SOLD OUT", dialogText());
	}

	@Test
	public void upToSixFreeSeatsAndTheFareFollowsEveryTap() {
		BusLayout_Activity layout = open(s101());
		TextView seats = (TextView) layout.findViewById(R.id.buslayout_seats_text);
		TextView fare = (TextView) layout.findViewById(R.id.buslayout_fare_text);
		seat(layout, "L1").performClick();
		seat(layout, "L2").performClick();
		assertEquals("Seats : L1, L2", seats.getText().toString());
		// For two seats at 1200: base 2400, 5% tax 120, 2% operator charge 48, so the total is
		// 2400 + 120 + 48 = 2568.
		assertEquals("Base Fare : \u20b9 2400.00\nService Tax : \u20b9 120.00\nOperator Service Charge : \u20b9 48.00"
				+ "\nETS Service Charge : \u20b9 0.00\nTotal Fare : \u20b9 2568.00", fare.getText().toString());
		assertEquals(color(layout, R.color.seat_selected), color(seat(layout, "L1")));
		// A second tap deselects the seat, and L1 goes back to the ladies colour rather than the
		// plain free colour.
		seat(layout, "L1").performClick();
		assertEquals("Seats : L2", seats.getText().toString());
		assertEquals(color(layout, R.color.seat_ladies), color(seat(layout, "L1")));

		// L2 is already chosen, so L3 to L8 make six and L9 is the seventh tap, which is refused.
		// Six seats come to 7200 + 360 + 144 = 7704.
		for (String no : new String[] { "L3", "L4", "L6", "L7", "L8", "L9" }) {
			seat(layout, no).performClick();
		}
		assertEquals("You can select maximum 6 seats only", dialogText());
		assertEquals("Seats : L2, L3, L4, L6, L7, L8", seats.getText().toString());
		assertTrue(fare.getText().toString().endsWith("Total Fare : \u20b9 7704.00"));
	}

	@Test
	public void continueNeedsASeatThenHandsSeatsAndFareToTheBoardingPoints() {
		// as the screens that come back after an abandoned payment send it: no isRTC
		Intent back = s101();
		// Without isRTC the next intent is still expected to carry isRtc as "false".
		back.removeExtra("isRTC");
		BusLayout_Activity layout = open(back);
		// Continuing with no seat chosen only shows the alert and starts no activity.
		layout.findViewById(R.id.buslayout_continue_button).performClick();
		assertEquals("Select Seats to Book!", dialogText());
		assertNull(shadowOf(layout).getNextStartedActivity());

		Intent bp = continueWith(layout, "U1", "L3");
		assertEquals(BoadringPoints_Activity.class.getName(), bp.getComponent().getClassName());
		assertEquals("2", bp.getStringExtra("seatscount"));
		assertEquals(S101_BP, bp.getStringExtra("boardingPoints"));
		assertEquals(S101_DP, bp.getStringExtra("droppingPoints_str"));
		// U1 and L3 give the same two-seat figures as the fare test: 2568 in total.
		assertEquals("2568.00", bp.getStringExtra("totalfare"));
		assertEquals("2400.00", bp.getStringExtra("basefare"));
		assertEquals("120.00", bp.getStringExtra("servicecharge"));
		assertEquals("48.00", bp.getStringExtra("oscharge"));
		assertEquals("0.00", bp.getStringExtra("etscharge"));
		assertEquals("false", bp.getStringExtra("isRtc"));
		assertEquals("09:30 PM", bp.getStringExtra("dtime_str"));
		assertEquals("RS101", bp.getStringExtra("routeScheduleId"));
		assertEquals("true", bp.getStringExtra("promotionalCouponApplicable"));

		// as the next screens get them after the hop between processes
		Parcel parcel = Parcel.obtain();
		bp.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent hop = Intent.CREATOR.createFromParcel(parcel);
		// Without this class loader the extras bundle could not rebuild the BusLayoutBean objects.
		hop.setExtrasClassLoader(BusLayoutBean.class.getClassLoader());
		ArrayList<BusLayoutBean> chosen = hop.getParcelableArrayListExtra("buslayoutlist");
		assertEquals(2, chosen.size());
		// The list follows tap order, so U1 comes first and keeps its ladies flag of "1".
		assertEquals("U1", chosen.get(0).getid());
		assertEquals("1", chosen.get(0).getladiesSeat());
		assertEquals("true", chosen.get(1).getselected());
		// One seat is 1200 plus 5% and 2%: 1200 × 1.07 = 1284.
		assertEquals(1284.0, chosen.get(1).getTotalFareWithTaxes(), 0.001);
		assertTrue(chosen.get(1).isServiceTaxApplicable());
		assertEquals("2", chosen.get(0).getlength());
	}

	@Test
	public void boardingThenDroppingPointLeadToTravellerDetails() {
		// With isRTC set to "true", the traveller details intent must carry isRtc as "true".
		Intent bp = continueWith(open(s101().putExtra("isRTC", "true")), "L2");
		// Position 1 of the boarding list is the second S101 point, the one asserted below as
		// Kukatpally with id 1012.
		Intent dp = pick(Robolectric.buildActivity(BoadringPoints_Activity.class, bp).setup().get(), R.id.bpoints_list, 1);
		assertEquals(DropingPoints_Activity.class.getName(), dp.getComponent().getClassName());
		Intent td = pick(Robolectric.buildActivity(DropingPoints_Activity.class, dp).setup().get(), R.id.dpoints_list, 0);
		assertEquals(TravellerDetails_Activity.class.getName(), td.getComponent().getClassName());
		assertEquals("Kukatpally", td.getStringExtra("bp_location"));
		assertEquals("1012", td.getStringExtra("bp_id"));
		assertEquals("Majestic", td.getStringExtra("dp_location"));
		assertEquals("06:30 AM", td.getStringExtra("dp_time"));
		assertEquals("1284.00", td.getStringExtra("totalfare"));
		assertEquals("1", td.getStringExtra("seatscount"));
		assertEquals("true", td.getStringExtra("isRtc"));
		Activity traveller = Robolectric.buildActivity(TravellerDetails_Activity.class, td).setup().get();
		assertEquals(View.VISIBLE, traveller.findViewById(R.id.buslayout_passenger1_layout).getVisibility());
		// One seat shows only the first passenger block.
		assertEquals(View.GONE, traveller.findViewById(R.id.buslayout_passenger2_layout).getVisibility());

		// S104 Hyderabad -> Vijayawada has no dropping points: the boarding point leads straight on
		Intent s104 = s101().putExtra("arrival_city_str", "Vijayawada").putExtra("routeScheduleId", "RS104")
				.putExtra("inventoryType", "2").putExtra("boardingPoints", "[{\"id\":\"1071\",\"location\":\"LB Nagar\",\"time\":\"06:00 AM\"}]")
				.putExtra("droppingPoints", "[]");
		// The S104 layout labels seats by number, so the seat is tapped as "1".
		Intent bp2 = continueWith(open(s104), "1");
		// With an empty dropping list, tapping a boarding point goes straight to traveller
		// details.
		td = pick(Robolectric.buildActivity(BoadringPoints_Activity.class, bp2).setup().get(), R.id.bpoints_list, 0);
		assertEquals(TravellerDetails_Activity.class.getName(), td.getComponent().getClassName());
		assertEquals("LB Nagar", td.getStringExtra("bp_location"));
		assertEquals("479.25", td.getStringExtra("totalfare"));
	}

	/* The extras SearchBuses_Activity sends for S101 */
	private static Intent s101() {
		// The array alternates keys and values; an odd length would overrun extras[k + 1].
		Intent i = new Intent();
		String[] extras = { "depature_city_str", "Hyderabad", "arrival_city_str", "Bangalore", "travel_date_str", DOJ,
				"commPCT", "8", "partialCancellationAllowed", "true", "cancellationPolicy", "STD", "mTicketAllowed", "true",
				"idProofRequired", "false", "serviceId", "S101", "boardingPoints", S101_BP, "droppingPoints", S101_DP,
				"operator_name", "Sitara Travels", "operator_id", "11", "bus_type", "Volvo A/C Sleeper", "rating", "4",
				"promotionalCouponApplicable", "true", "etsGivenCommissionPrepaidRechargeUser", "2.5", "fare", "1200",
				"dtime", "09:30 PM", "atime", "06:30 AM", "seats", "27", "inventoryType", "1", "routeScheduleId", "RS101",
				"isRTC", "false" };
		for (int k = 0; k < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		return i;
	}

	private static BusLayout_Activity open(Intent extras) {
		// new Intent(extras) copies the given extras, and the component is set on the copy, so the
		// caller's intent stays reusable.
		Intent intent = new Intent(extras).setClassName("com.velvero.etravelsmart", BusLayout_Activity.class.getName());
		BusLayout_Activity layout = Robolectric.buildActivity(BusLayout_Activity.class, intent).setup().get();
		// The screen is handed over only after TestSupport.settle returns, so the assertions see
		// it after its load.
		TestSupport.settle();
		return layout;
	}

	private static Intent continueWith(BusLayout_Activity layout, String... seats) {
		for (String no : seats) {
			seat(layout, no).performClick();
		}
		layout.findViewById(R.id.buslayout_continue_button).performClick();
		// Returns null when the continue button started no activity.
		return shadowOf(layout).getNextStartedActivity();
	}

	private static Intent pick(Activity screen, int listId, int position) {
		ListView list = (ListView) screen.findViewById(listId);
		// getView with a null convertView builds a fresh row for the click, and the position
		// doubles as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shadowOf(screen).getNextStartedActivity();
	}

	private static TextView seat(Activity layout, String no) {
		// The lower deck is searched before the upper one, and the first cell whose text matches
		// wins. Every child must be a TextView for the cast to hold.
		for (int grid : new int[] { R.id.buslayout_lower_grid, R.id.buslayout_upper_grid }) {
			ViewGroup group = (ViewGroup) layout.findViewById(grid);
			for (int k = 0; k < group.getChildCount(); k++) {
				TextView seat = (TextView) group.getChildAt(k);
				if (seat.getText().toString().equals(no)) {
					return seat;
				}
			}
		}
		// An unknown label fails the test at once instead of returning null.
		throw new AssertionError("no seat " + no);
	}

	/* A POST with the digest retry, as the app sends it; the status code of the answer */
	private static int post(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(CommonUtilities.SERVER_URL + path).openConnection();
		c.setRequestMethod("POST");
		c.connect();
		// The first status is read and the digest retry is applied unconditionally, unlike
		// BookingsTestSupport.post, which retries only on a non-200 status.
		c.getResponseCode();
		c = HttpDigestAuth.tryDigestAuthentication(c, CommonUtilities.DIGEST_USER, CommonUtilities.DIGEST_PASSWORD);
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		c.getOutputStream().write(body.getBytes("UTF-8"));
		// Only the status of the retried request is returned; the answer body is not read.
		return c.getResponseCode();
	}

	private static int color(View seat) {
		// Seat cells must have a ColorDrawable background; any other drawable throws
		// ClassCastException here.
		return ((ColorDrawable) seat.getBackground()).getColor();
	}

	private static int color(Activity activity, int id) {
		// Resolves a colour resource to its value, so seat backgrounds compare with the colours
		// they are meant to use.
		return activity.getResources().getColor(id);
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Assumes the latest dialog is the alert layout; with another layout, findViewById returns
		// null and the read throws.
		return ((TextView) dialog.findViewById(R.id.op_alert_meassage)).getText().toString();
	}
}
