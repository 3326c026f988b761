/*
 * Checks the booking-details screen. Each test books tickets through BookingsTestSupport, opens My
 * Bookings with MyBookingsTest helpers, taps a row in the current or history tab, and builds
 * BookingsDetails_Activity from the intent that tap started. It then reads the screen's texts and
 * button visibility and checks the payments, insurances and tickets the ApiServer recorded. The
 * insurance test also walks the payment web view and the OTP screen, and both take the ticket
 * number from the details screen's intent.
 */
package com.velvero.etravelsmart;

import static com.velvero.etravelsmart.BookingsTestSupport.RAVI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.velvero.etravelsmart.database.ETravelSmartDataBase;
import com.velvero.etravelsmart.fragments.Fragment_BookingsHistory;
import com.velvero.etravelsmart.fragments.Fragment_CurrentBookings;
import com.velvero.etravelsmart.fragments.Fragment_Menu_Bookings;
import com.velvero.stubs.ApiServer;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Booking details of a stored ticket, and travel insurance for a current one. */
@RunWith(RobolectricTestRunner.class)
public class BookingsDetailsTest {

	/**
	 * Set before each test; the same object is queried for payments, insurances, OTPs and tickets.
	 */
	private ApiServer server;

	@Before
	public void server() {
		server = TestSupport.server();
	}

	/**
	 * `position` counts rows from the top of the chosen tab, and the new activity gets the intent
	 * that row tap started.
	 */
	private static BookingsDetails_Activity openRow(Fragment_Menu_Bookings bookings, Class<? extends android.support.v4.app.Fragment> tab,
			int position) {
		Intent intent = MyBookingsTest.tapRow(bookings, MyBookingsTest.tab(bookings, tab), position);
		return Robolectric.buildActivity(BookingsDetails_Activity.class, intent).setup().get();
	}

	private static String text(BookingsDetails_Activity details, int id) {
		return ((TextView) details.findViewById(id)).getText().toString();
	}

	@Test
	public void currentTicketShowsItsDetailsAndGetsInsuranceAfterTheOtpIsVerified() throws Exception {
		// `ets` is the new ticket's number, checked on screen and in each insurance request that
		// follows.
		String ets = BookingsTestSupport.book(RAVI, 5, "L3");
		ETravelSmartDataBase db = new ETravelSmartDataBase(org.robolectric.RuntimeEnvironment.getApplication());
		db.OpenDataBase(); // the profile row a sign-in stores: phone at 4, secure mobile at 10, email at 14, name at 30
		// A stored profile whose email is RAVI, the address the insurance payment below is
		// expected to carry.
		db.insert_userprofile_Data("true", "false", "", "", "9876543210", "", "", "500081", "false", "", "9876543210", "", "120",
				"true", RAVI, "RAVI120", "250.0", "120", "Hyderabad", "M", "", "", "false", "", "1", "0", "0", "0", "1", "",
				"Ravi Kumar", "Telangana", "", "India");
		db.CloseDataBase();

		BookingsDetails_Activity details = openRow(MyBookingsTest.openMyBookings(RAVI), Fragment_CurrentBookings.class, 0);
		assertEquals("Hyderabad - Bangalore", text(details, R.id.bd_route_text));
		assertEquals("Sitara Travels\nVolvo A/C Sleeper\nContact : 040-40001111", text(details, R.id.bd_operator_text));
		// Only the end of the journey text is pinned, not the part before the time.
		assertTrue(text(details, R.id.bd_journey_text), text(details, R.id.bd_journey_text)
				.endsWith("  09:30 PM\nBoarding : Ameerpet\nDropping : Majestic"));
		// The PNR is checked only up to its OP prefix.
		assertTrue(text(details, R.id.bd_ticket_text).startsWith("Ticket No : " + ets + "\nPNR : OP"));
		assertEquals("Seat L3 : Ravi, M, 34 yrs", text(details, R.id.bd_travellers_text));
		assertEquals("Status : CONFIRMED", text(details, R.id.bd_status_text));
		assertEquals("Travel Insurance : Not Insured", text(details, R.id.bd_insurance_text));

		// Paying online: the PayU page takes the form (10 for one traveller) but, unpaid, buys nothing
		details.findViewById(R.id.bd_payinsurance_button).performClick();
		// Both insurance routes pass the ticket on as intent_etstnumber_str.
		Intent pay = shadowOf(details).getNextStartedActivity();
		assertEquals(ets, pay.getStringExtra("intent_etstnumber_str"));
		InsurancePaymentWebview_Activity payScreen = Robolectric.buildActivity(InsurancePaymentWebview_Activity.class, pay).setup().get();
		// The web view helper gets the browserkey from the same intent.
		PaymentTestSupport.payInWebView((WebView) payScreen.findViewById(R.id.pw_webview), pay.getStringExtra("browserkey"));
		// Index 0 is the first payment the server recorded.
		assertEquals("10", server.payments().get(0).get("amount"));
		assertEquals(RAVI, server.payments().get(0).get("email"));
		assertTrue(server.insurances().isEmpty());

		details.findViewById(R.id.bd_otpinsurance_button).performClick();
		Intent otp = shadowOf(details).getNextStartedActivity();
		assertEquals(ets, otp.getStringExtra("intent_etstnumber_str"));
		GenerateOTP_Activity otpScreen = Robolectric.buildActivity(GenerateOTP_Activity.class, otp).setup().get();
		otpScreen.findViewById(R.id.otp_generateotp_button).performClick();
		TestSupport.settle();
		((EditText) otpScreen.findViewById(R.id.otp_edittext)).setText(server.lastOtp(RAVI));
		otpScreen.findViewById(R.id.otp_verify_button).performClick();
		TestSupport.settle();

		Dialog policy = ShadowDialog.getLatestDialog();
		String policyText = ((TextView) policy.findViewById(R.id.op_alert_meassage)).getText().toString();
		// Matched as a substring, including the spaces around the newline.
		assertTrue(policyText, policyText.contains("NetPremium : 11.50 \n PolicyNumber : POL"));
		List<Map<String, Object>> insurances = server.insurances();
		assertEquals(1, insurances.size());
		assertEquals(ets, insurances.get(0).get("ticketNo"));
	}

	@Test
	public void insuredCancelledAndPastTicketsOfferNoInsurance() throws Exception {
		// One ticket is insured and another cancelled straight through the API before My Bookings
		// opens, so the tabs show both states.
		String insured = BookingsTestSupport.book(RAVI, 5, "L3");
		BookingsTestSupport.post("/etsAPI/api/insuranceFromTicketPage?email=" + RAVI + "&ticketNo=" + insured, "{}");
		String cancelled = BookingsTestSupport.book(RAVI, 6, "L4");
		BookingsTestSupport.post("/etsAPI/api/cancelTicket", "{\"etsTicketNo\":\"" + cancelled + "\",\"seatNbrsToCancel\":[\"L4\"]}");
		Fragment_Menu_Bookings bookings = MyBookingsTest.openMyBookings(RAVI);

		BookingsDetails_Activity details = openRow(bookings, Fragment_CurrentBookings.class, 0);
		assertTrue(text(details, R.id.bd_insurance_text), text(details, R.id.bd_insurance_text)
				.startsWith("Travel Insurance\nPolicyNumber : POL"));
		// An insured ticket shows its policy and hides both insurance buttons.
		assertEquals(View.GONE, details.findViewById(R.id.bd_otpinsurance_button).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.bd_payinsurance_button).getVisibility());

		details = openRow(bookings, Fragment_BookingsHistory.class, 0);
		// The refund is read from the server's ticket record, so the test does not fix its amount.
		String refund = (String) server.tickets().stream().filter(t -> cancelled.equals(t.get("etstnumber"))).findFirst().get()
				.get("refundAmount");
		assertTrue(text(details, R.id.bd_status_text), text(details, R.id.bd_status_text).matches(
				"Status : CANCELLED\nCancelled On : .+\nRefund : \u20B9 " + refund.replace(".", "\\.")));
		assertEquals(View.GONE, details.findViewById(R.id.bd_payinsurance_button).getVisibility());

		// History row 1 is still confirmed, yet it offers no OTP insurance either.
		details = openRow(bookings, Fragment_BookingsHistory.class, 1);
		assertEquals("Status : CONFIRMED", text(details, R.id.bd_status_text));
		assertEquals(View.GONE, details.findViewById(R.id.bd_otpinsurance_button).getVisibility());
	}
}
