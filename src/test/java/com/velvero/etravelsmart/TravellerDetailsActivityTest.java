/*
 * Robolectric tests for the traveller-details step of booking: contact and passenger entry, the
 * order of validation messages, coupons, reward points, refreshing the profile for a signed-in
 * user, and the hand-off to EpayLater_Actvity. fromBoardingPoints builds the launch intent over a
 * seven-seat layout at 450 a seat. fill, passenger and text type into the screen by id, and
 * per-passenger ids are resolved by name. Each test resets the stub server and the static
 * TravellerDetails_Activity.mBlockTicketslist first, because Proceed fills that shared list and
 * tickets left by an earlier test would otherwise still be in it.
 */
package com.velvero.etravelsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvero.etravelsmart.bean.BlockTicketBean;
import com.velvero.etravelsmart.bean.BusLayoutBean;
import com.velvero.etravelsmart.database.ETravelSmartDataBase;
import com.velvero.etravsmart.autocompletetextview.AutocompletFirstNameAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

/** TravellerDetails_Activity: the travellers, coupon, reward points and profile refresh, then on to payment. */
@RunWith(RobolectricTestRunner.class)
public class TravellerDetailsActivityTest {

	/**
	 * Always three days after today, as an ISO yyyy-MM-dd string, so the journey date is in the
	 * future whenever the tests run.
	 */
	static final String DOJ = LocalDate.now().plusDays(3).toString();

	@Before
	public void setUp() {
		TestSupport.server();
		// Static list shared between screen instances; replaced here so that ticket counts and
		// indexes start at zero.
		TravellerDetails_Activity.mBlockTicketslist = new ArrayList<BlockTicketBean>();
	}

	/** The intent BoadringPoints_Activity sends for service RS104 (no dropping points), 450 a seat; 3 and 9 are ladies seats. */
	static Intent fromBoardingPoints(String totalRewards, String... seats) {
		// All seven seats go into the layout, and only those passed in are marked selected.
		ArrayList<BusLayoutBean> layout = new ArrayList<BusLayoutBean>();
		for (String id : new String[] {"3", "5", "6", "7", "8", "9", "10"}) {
			BusLayoutBean b = new BusLayoutBean();
			b.setid(id);
			b.setfare("450.00");
			// Ladies flag "1" marks seats 3 and 9; a passenger on such a seat ends up F whatever
			// gender is tapped.
			b.setladiesSeat(id.equals("3") || id.equals("9") ? "1" : "0");
			b.setselected(Arrays.asList(seats).contains(id) ? "true" : "false");
			// 472.5 is the 450 fare plus 22.5 service tax, which is 5% of 450.
			b.setTotalFareWithTaxes(472.5);
			b.setServiceTaxAmount(22.5);
			layout.add(b);
		}
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TravellerDetails_Activity.class);
		i.putExtra("bp_location", "LB Nagar");
		i.putExtra("bp_time", "06:00 AM");
		i.putExtra("bp_id", "1071");
		i.putExtra("promotionalCouponApplicable", "true");
		i.putExtra("etsGivenCommissionPrepaidRechargeUser", "2.0");
		// The count and totals follow the seats: two seats give "2" and "900", written without
		// decimals, while the next screen's total is expected as "900.00".
		i.putExtra("seatscount", String.valueOf(seats.length));
		i.putExtra("buslayoutlist", layout);
		i.putExtra("depature_city_str", "Hyderabad");
		i.putExtra("arrival_city_str", "Vijayawada");
		i.putExtra("travel_date_str", DOJ);
		i.putExtra("routeScheduleId", "RS104");
		i.putExtra("inventoryType", "2");
		i.putExtra("operator_name", "Orange Travels");
		i.putExtra("bus_type", "A/C Seater (2+2)");
		i.putExtra("totalfare", String.valueOf(450 * seats.length));
		i.putExtra("basefare", String.valueOf(450 * seats.length));
		i.putExtra("servicecharge", "0");
		i.putExtra("oscharge", "0");
		i.putExtra("dtime_str", "06:00 AM");
		i.putExtra("isRtc", "false");
		i.putExtra("etscharge", "10.0");
		// An empty value means no rewards; "120" makes the rewards row appear.
		i.putExtra("totalRewards_str", totalRewards);
		return i;
	}

	/** Fills contact and passengers, each tapping male (on the ladies seat the passenger stays F). */
	static void fill(Activity td, int passengers) {
		// Fixed contact details that pass both the email check and the mobile check.
		text(td, R.id.buslayout_emailid_editext, "guest@example.com");
		text(td, R.id.buslayout_mbno_editext, "9012345678");
		for (int p = 1; p <= passengers; p++) {
			passenger(td, p, true);
		}
	}

	/** Types passenger p's name and age, and taps male if asked. */
	static void passenger(Activity td, int p, boolean tapMale) {
		// Ages are 29 + p, so passenger 1 is 30.
		text(td, id(td, "buslayout_passenger" + p + "_fname_edittext"), "Traveller" + p);
		text(td, id(td, "buslayout_passenger" + p + "_age_edittext"), String.valueOf(29 + p));
		if (tapMale) {
			// The male-button id for passenger 6 is built with the prefix buslayout_passenge,
			// while every other passenger uses buslayout_passenger.
			td.findViewById(id(td, (p == 6 ? "buslayout_passenge" : "buslayout_passenger") + p + "_male_button")).performClick();
		}
	}

	static int id(Activity a, String name) {
		// getIdentifier returns 0 when no id has that name.
		return a.getResources().getIdentifier(name, "id", a.getPackageName());
	}

	/** Drives the screen to Proceed and returns the EpayLater_Actvity intent it starts. */
	static Intent proceedToPayment(String... seats) {
		// No reward points are passed and every passenger taps male. Returns null if a validation
		// message stops Proceed.
		Activity td = Robolectric.buildActivity(TravellerDetails_Activity.class, fromBoardingPoints("", seats)).setup().get();
		fill(td, seats.length);
		td.findViewById(R.id.td_proceed_button).performClick();
		return shadowOf(td).getNextStartedActivity();
	}

	static void text(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	static String lastMessage() {
		// Every validation failure is expected to show a dialog with an op_alert_meassage view;
		// the text is read from the most recent one.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.op_alert_meassage)).getText().toString();
	}

	private static void signIn(String email) {
		// Uses the same preference file ("") and keys as sign-in. commit() writes synchronously,
		// so the next activity built already sees them.
		RuntimeEnvironment.getApplication().getSharedPreferences("", 0).edit().putBoolean("loginflag", true)
				.putString("emailid", email).commit();
	}

	@Test
	public void signedInUserGetsContactPrefilledAndProceedsWithOneTicketPerSeat() throws Exception {
		signIn("ravi.kumar@example.com");
		// the profile row sign-in stores (phone at column 4)
		ETravelSmartDataBase db = new ETravelSmartDataBase(RuntimeEnvironment.getApplication());
		// insert_userprofile_Data takes 34 String parameters, so it is looked up and called by
		// reflection. Every column is "" except index 4, the phone number. If the method's arity
		// changes, getMethod throws NoSuchMethodException.
		String[] row = new String[34];
		Arrays.fill(row, "");
		row[4] = "9876543210";
		Class<?>[] types = new Class<?>[34];
		Arrays.fill(types, String.class);
		db.OpenDataBase();
		ETravelSmartDataBase.class.getMethod("insert_userprofile_Data", types).invoke(db, (Object[]) row);
		db.CloseDataBase();

		// Two seats (3 and 5) show two passenger blocks; the block for passenger 3 stays hidden.
		Activity td = Robolectric.buildActivity(TravellerDetails_Activity.class, fromBoardingPoints("", "3", "5")).setup().get();
		assertEquals("ravi.kumar@example.com", ((EditText) td.findViewById(R.id.buslayout_emailid_editext)).getText().toString());
		assertEquals("9876543210", ((EditText) td.findViewById(R.id.buslayout_mbno_editext)).getText().toString());
		assertEquals(View.VISIBLE, td.findViewById(R.id.buslayout_passenger2_layout).getVisibility());
		assertEquals(View.GONE, td.findViewById(R.id.buslayout_passenger3_layout).getVisibility());
		text(td, R.id.buslayout_passenger1_fname_edittext, "Sita");
		text(td, R.id.buslayout_passenger1_age_edittext, "28");
		text(td, R.id.buslayout_passenger2_fname_edittext, "Ravi");
		text(td, R.id.buslayout_passenger2_age_edittext, "34");
		td.findViewById(R.id.buslayout_passenger1_male_button).performClick(); // ladies seat: stays F
		td.findViewById(R.id.buslayout_passenger2_male_button).performClick();
		td.findViewById(R.id.td_proceed_button).performClick();

		Intent next = shadowOf(td).getNextStartedActivity();
		assertEquals(EpayLater_Actvity.class.getName(), next.getComponent().getClassName());
		// 2 seats × 450 = 900, passed on with two decimals.
		assertEquals("900.00", next.getStringExtra("totalamount"));
		assertEquals("ravi.kumar@example.com", next.getStringExtra("emailid_epaylater"));
		assertEquals("9876543210", next.getStringExtra("number_epaylater"));
		assertEquals("Hyderabad", next.getStringExtra("sourcelocation"));
		ArrayList<BlockTicketBean> tickets = TravellerDetails_Activity.mBlockTicketslist;
		assertEquals(2, tickets.size());
		// Seat 3 is a ladies seat, so the male tap is ignored and the title follows as Miss; seat
		// 5 keeps M and Mr.
		assertEquals("3 Sita F Miss", tickets.get(0).getseatNbr() + " " + tickets.get(0).getname() + " "
				+ tickets.get(0).getsex() + " " + tickets.get(0).gettitle());
		assertEquals("5 Ravi M Mr", tickets.get(1).getseatNbr() + " " + tickets.get(1).getname() + " "
				+ tickets.get(1).getsex() + " " + tickets.get(1).gettitle());
		SharedPreferences pref = td.getSharedPreferences("PREF", Context.MODE_PRIVATE);
		// The destination city is saved under dc in the PREF preferences.
		assertEquals("Vijayawada", pref.getString("dc", null));
	}

	@Test
	public void eachMissingOrWrongEntryHasItsOwnMessage() {
		Activity td = Robolectric.buildActivity(TravellerDetails_Activity.class, fromBoardingPoints("", "3", "5")).setup().get();
		View proceed = td.findViewById(R.id.td_proceed_button);
		// Each step fills at most one field, written as key:value, then taps Proceed and expects
		// the given message. Fields stay filled from earlier steps, so the list also fixes the
		// order of the checks: email, mobile, then name and age for each passenger, then gender.
		// Passenger 1's gender never stops the flow here because seat 3 is a ladies seat.
		String[][] steps = {
				{"", "Enter Emailid "},
				{"email:ravi@", "Enter Valid Email Id"},
				{"email:ravi@example.com", "Enter Mobile Number"},
				{"mobile:5012345678", "Enter Valid Mobile Number"},
				{"mobile:98765", "Enter Valid Mobile Number"},
				{"mobile:9876543210", "Enter Passenger 1 Name"},
				{"name1:Sita", "Enter Passenger 1 Age"},
				{"age1:28", "Enter Passenger 2 Name"},
				{"name2:Ravi", "Enter Passenger 2 Age"},
				{"age2:34", "Choose Passenger 2 Gender"}};
		int[] fields = {R.id.buslayout_emailid_editext, R.id.buslayout_mbno_editext, R.id.buslayout_passenger1_fname_edittext,
				R.id.buslayout_passenger1_age_edittext, R.id.buslayout_passenger2_fname_edittext,
				R.id.buslayout_passenger2_age_edittext};
		String[] names = {"email", "mobile", "name1", "age1", "name2", "age2"};
		for (String[] step : steps) {
			// An empty step taps Proceed with nothing new typed.
			if (step[0].length() > 0) {
				// Values are split on ":", so a value containing a colon would break this step
				// table.
				String[] kv = step[0].split(":");
				// The key's position in names picks the matching field id in fields.
				text(td, fields[Arrays.asList(names).indexOf(kv[0])], kv[1]);
			}
			proceed.performClick();
			// The step text becomes the failure message, naming the step that broke.
			assertEquals(step[0], step[1], lastMessage());
		}
		td.findViewById(R.id.buslayout_passenger2_female_button).performClick();
		// One click leads to the terms message, so the box starts ticked and this click clears it.
		td.findViewById(R.id.bs1_tc_checkbox_tc).performClick();
		proceed.performClick();
		assertEquals("Please accept our Terms and conditions", lastMessage());
		// A failed terms check must not start payment.
		assertNull(shadowOf(td).getNextStartedActivity());
	}

	@Test
	public void aValidCouponLowersTheTotalAndAnUnknownOneShowsTheServersMessage() {
		Activity td = Robolectric.buildActivity(TravellerDetails_Activity.class, fromBoardingPoints("", "5")).setup().get();
		fill(td, 1);
		TextView message = (TextView) td.findViewById(R.id.td_coupon_message);
		// An unknown code puts the server's message in the coupon text view rather than in a
		// dialog.
		text(td, R.id.td_couponcode_edittext, "NOSUCH");
		td.findViewById(R.id.td_checkcoupon_button).performClick();
		TestSupport.settle();
		assertEquals("Invalid coupon code", message.getText().toString());

		text(td, R.id.td_couponcode_edittext, "FIRST50");
		td.findViewById(R.id.td_checkcoupon_button).performClick();
		TestSupport.settle();
		// FIRST50 saves 50, so the single 450 seat becomes 400.00 below, and the code is forwarded
		// with it.
		assertEquals("Coupon applied. You save Rs. 50.00", message.getText().toString());
		td.findViewById(R.id.td_proceed_button).performClick();
		Intent next = shadowOf(td).getNextStartedActivity();
		assertEquals("400.00", next.getStringExtra("totalamount"));
		assertEquals("FIRST50", next.getStringExtra("couponcode_str"));
	}

	@Test
	public void rewardPointsShowAbove50AndAreTakenOffTheTotal() {
		// 120 is above the threshold, so the rewards row is shown.
		Activity td = Robolectric.buildActivity(TravellerDetails_Activity.class, fromBoardingPoints("120", "5")).setup().get();
		assertEquals(View.VISIBLE, td.findViewById(R.id.rewardsLinear).getVisibility());
		assertEquals("Your Current Rewards: 120", ((TextView) td.findViewById(R.id.rewards_txt)).getText().toString());
		fill(td, 1);
		td.findViewById(R.id.rewards_checkbox).performClick();
		// 40 points is below the minimum of 50 and is refused when Proceed is tapped.
		text(td, R.id.rewadspoints_edittext, "40");
		td.findViewById(R.id.td_proceed_button).performClick();
		assertEquals("To use reward points you must enter 50 or more", lastMessage());
		text(td, R.id.rewadspoints_edittext, "60");
		td.findViewById(R.id.td_proceed_button).performClick();
		Intent next = shadowOf(td).getNextStartedActivity();
		// 450 − 60 points = 390.00, so one point is taken as one rupee.
		assertEquals("390.00", next.getStringExtra("totalamount"));
		assertEquals("60", next.getStringExtra("rewards_str"));

		// Exactly 50 keeps the row hidden, so it shows only for more than 50.
		Activity few = Robolectric.buildActivity(TravellerDetails_Activity.class, fromBoardingPoints("50", "5")).setup().get();
		assertEquals(View.GONE, few.findViewById(R.id.rewardsLinear).getVisibility());
	}

	@Test
	public void comingBackSignedInRefreshesTheProfileFromTheServer() {
		signIn("ravi.kumar@example.com");
		proceedToPayment("5"); // first visit: the tickets now exist
		Activity again = Robolectric.buildActivity(TravellerDetails_Activity.class, fromBoardingPoints("", "5")).setup().get();
		// Lets the profile request finish; its reply fills the EPAYLATER preferences and the
		// mobile field.
		TestSupport.settle();
		SharedPreferences epaylater = again.getSharedPreferences("EPAYLATER", 0);
		assertEquals("250.0", epaylater.getString("walletAmmount", null));
		assertEquals("9876543210", epaylater.getString("securenumber", null));
		assertEquals("9876543210", ((EditText) again.findViewById(R.id.buslayout_mbno_editext)).getText().toString());
		assertTrue(((TextView) again.findViewById(R.id.bs1_sourcedestjd_text)).getText().toString().startsWith("Hyderabad to Vijayawada"));
	}

	@Test
	public void aLadiesSeatFifthOfFiveOrSixMakesPassengerFiveFemaleAndPassengerFourStillChooses() {
		// Five seats and six seats, with ladies seat 9 fifth in both. Passengers 4 and 5 tap no
		// gender, so the first Proceed must stop at passenger 4 and never ask about passenger 5.
		for (String[] seats : new String[][] {{"5", "6", "7", "8", "9"}, {"5", "6", "7", "8", "9", "10"}}) {
			Activity td = Robolectric.buildActivity(TravellerDetails_Activity.class, fromBoardingPoints("", seats)).setup().get();
			// Passengers 1–3 tap male.
			fill(td, 3);
			passenger(td, 4, false);
			passenger(td, 5, false);
			if (seats.length == 6) {
				passenger(td, 6, true);
			}
			td.findViewById(R.id.td_proceed_button).performClick();
			assertEquals("Choose Passenger 4 Gender", lastMessage());
			td.findViewById(R.id.buslayout_passenger4_male_button).performClick();
			td.findViewById(R.id.td_proceed_button).performClick();
			assertEquals(EpayLater_Actvity.class.getName(), shadowOf(td).getNextStartedActivity().getComponent().getClassName());
			ArrayList<BlockTicketBean> tickets = TravellerDetails_Activity.mBlockTicketslist;
			// Ticket index 4 is seat 9 and is F without any tap; index 3 is seat 8, made M by the
			// tap above.
			assertEquals("9 F", tickets.get(4).getseatNbr() + " " + tickets.get(4).getsex());
			assertEquals("8 M", tickets.get(3).getseatNbr() + " " + tickets.get(3).getsex());
		}
	}

	@Test
	public void firstNameSuggestionsShowTheRowsTheFilterKept() {
		ArrayList<BlockTicketBean> travellers = new ArrayList<BlockTicketBean>();
		for (String name : new String[] {"Ravi", "Sita", "Rani"}) {
			// toString returns the first name. Of Ravi, Sita and Rani, only Sita contains "si".
			BlockTicketBean b = new BlockTicketBean() {
				@Override
				public String toString() {
					return getfirstName();
				}
			};
			b.setfirstName(name);
			travellers.add(b);
		}
		Context context = RuntimeEnvironment.getApplication();
		AutocompletFirstNameAdapter adapter = new AutocompletFirstNameAdapter(context, 0, travellers);
		adapter.getFilter().filter("si");
		// Android filtering runs on a worker thread and publishes its result on the main thread.
		// The loop settles up to 50 times until one row is left.
		for (int i = 0; i < 50 && adapter.getCount() != 1; i++) {
			TestSupport.settle();
		}
		// A row built by hand with a TextView for each id is passed as the recycled view, so
		// getView needs no layout.
		LinearLayout row = new LinearLayout(context);
		for (int id : new int[] {R.id.textViewItem, R.id.textViewItemid, R.id.textViewItemage, R.id.textViewItemsex,
				R.id.textViewItemaddress1, R.id.textViewItemaddress2, R.id.textViewprimary}) {
			TextView field = new TextView(context);
			field.setId(id);
			row.addView(field);
		}
		adapter.getView(0, row, null);
		assertEquals("Sita", ((TextView) row.findViewById(R.id.textViewItem)).getText().toString());
	}
}
