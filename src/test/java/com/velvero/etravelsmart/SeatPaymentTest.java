/*
 * Tests of paying for blocked seats. Each test blocks seats through PaymentTestSupport.block(),
 * optionally marks the stub server as paid, then drives either the PayU web form in
 * SeatPaymentWebview_Activity or RazorPayActivity1, which checks the payment once it is created.
 * Each outcome is checked three ways: whether the server holds a ticket under the transaction or
 * payment id, whether seat 11 reads "booked" or "blocked", and which activity starts next. The
 * text() helper is package-private so SeatConformationTest can use it too.
 */
package com.velvero.etravelsmart;

import static com.velvero.etravelsmart.PaymentTestSupport.DOJ;
import static com.velvero.etravelsmart.PaymentTestSupport.EMAIL;
import static com.velvero.etravelsmart.PaymentTestSupport.block;
import static com.velvero.etravelsmart.PaymentTestSupport.clickInDialog;
import static com.velvero.etravelsmart.PaymentTestSupport.dialogText;
import static com.velvero.etravelsmart.PaymentTestSupport.payInWebView;
import static com.velvero.etravelsmart.PaymentTestSupport.payuForm;
import static com.velvero.etravelsmart.PaymentTestSupport.prefs;
import static com.velvero.etravelsmart.PaymentTestSupport.seat11;
import static com.velvero.etravelsmart.PaymentTestSupport.ticketPaidWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.velvero.RazorPayActivity1;
import com.velvero.stubs.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Paying for blocked seats through PayU (the web form) and Razorpay, and abandoning a payment. */
@RunWith(RobolectricTestRunner.class)
public class SeatPaymentTest {

	private ApiServer server;

	@Before
	public void server() {
		server = TestSupport.server();
	}

	/** SeatPaymentWebview_Activity with the extras the payment-choice screen sends. */
	private static SeatPaymentWebview_Activity payu(String blockTicketKey, String form) {
		// The PayU form HTML travels in the "browserkey" extra and the block key in
		// "blockTicketKey".
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SeatPaymentWebview_Activity.class)
				.putExtra("blockTicketKey", blockTicketKey).putExtra("browserkey", form)
				.putExtra("insurance_flag", false).putExtra("paymentmode_flag", false)
				.putExtra("sc", "Hyderabad").putExtra("dc", "Bangalore").putExtra("jd", DOJ)
				.putExtra("email_str", EMAIL).putExtra("totalFare", 656).putExtra("rewards_str", "0");
		return Robolectric.buildActivity(SeatPaymentWebview_Activity.class, i).setup().get();
	}

	@Test
	public void paidPayuPageBooksTheSeatAndShowsTheTicket() throws Exception {
		// block() holds the seats and returns the block ticket key that the payment screens book
		// against.
		String key = block();
		// setPaid(true) makes the server report the payment as made; without it the same flow
		// books nothing.
		server.setPaid(true);
		String form = payuForm("TXN1001", "656.50", "BusTicket");
		SeatPaymentWebview_Activity pay = payu(key, form);
		// Submits the form inside the screen's WebView, the same path a user takes.
		payInWebView((WebView) pay.findViewById(R.id.pw_webview), form);

		// Looks up the ticket the server booked under transaction TXN1001.
		Map<String, Object> ticket = ticketPaidWith("TXN1001");
		assertEquals("booked", seat11());
		Intent toConfirmation = shadowOf(pay).getNextStartedActivity();
		assertEquals(SeatConformation_Activity.class.getName(), toConfirmation.getComponent().getClassName());
		assertTrue(toConfirmation.getBooleanExtra("success", false));
		assertEquals(ticket.get("opPNR"), toConfirmation.getStringExtra("opPNR"));
		// The confirmation is built from the forwarded Intent, so the ticket number and status are
		// checked after passing through it.
		SeatConformation_Activity shown = Robolectric.buildActivity(SeatConformation_Activity.class, toConfirmation).setup().get();
		assertEquals(ticket.get("etstnumber"), text(shown, R.id.bst_ets_edittext));
		assertEquals("Seat Booked Sucessfully", text(shown, R.id.bst_status_edittext));
	}

	@Test
	public void unpaidPayuPageBooksNothingAndStaysOnThePage() throws Exception {
		String key = block();
		String form = payuForm("TXN1002", "656.50", "BusTicket");
		SeatPaymentWebview_Activity pay = payu(key, form);
		payInWebView((WebView) pay.findViewById(R.id.pw_webview), form);

		// An unpaid form books no ticket, leaves seat 11 blocked, starts nothing and keeps the
		// page open.
		assertNull(ticketPaidWith("TXN1002"));
		assertEquals("blocked", seat11());
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertFalse(pay.isFinishing());
	}

	@Test
	public void abandoningThePaymentReturnsToTheSeatLayoutOnlyOnOk() throws Exception {
		// Route details in the default preferences that the return Intent copies into its extras.
		prefs("").edit().putString("depature_city_str", "Hyderabad").putString("arrival_city_str", "Bangalore")
				.putString("travel_date_str", DOJ).putString("routeScheduleId", "RS102").putString("inventoryType", "1").commit();
		SeatPaymentWebview_Activity pay = payu(block(), payuForm("TXN1003", "656.50", "BusTicket"));
		// Back asks for confirmation first; Cancel leaves the page open and starts nothing.
		pay.onBackPressed();
		assertTrue(dialogText().contains("This will take you to NewSeatBooking page"));
		clickInDialog(R.id.cop_cancel_button);
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertFalse(pay.isFinishing());

		// The back arrow raises the same dialog; OK opens the seat layout with CLEAR_TOP and the
		// route extras, and finishes the payment page.
		pay.findViewById(R.id.pw_backarrow).performClick();
		clickInDialog(R.id.cop_ok_button);
		Intent back = shadowOf(pay).getNextStartedActivity();
		assertEquals(BusLayout_Activity.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals("Hyderabad", back.getStringExtra("depature_city_str"));
		assertEquals("RS102", back.getStringExtra("routeScheduleId"));
		assertEquals(DOJ, back.getStringExtra("travel_date_str"));
		assertTrue(pay.isFinishing());
	}

	/** RazorPayActivity1 with the extras the payment-choice screen sends after the Razorpay checkout. */
	private static RazorPayActivity1 razorpay(String blockTicketKey, String paymentId) {
		// "totalfare1" is the amount string that the capture request and the stored amount are
		// expected to match.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RazorPayActivity1.class)
				.putExtra("paymentId", paymentId).putExtra("blockTicketKey", blockTicketKey).putExtra("email_str", EMAIL)
				.putExtra("sc", "Hyderabad").putExtra("dc", "Bangalore").putExtra("jd", DOJ)
				.putExtra("totalfare1", "656.50");
		RazorPayActivity1 pay = Robolectric.buildActivity(RazorPayActivity1.class, i).setup().get();
		// Lets the capture and booking requests finish before the test checks them.
		TestSupport.settle();
		return pay;
	}

	@Test
	public void capturedRazorpayPaymentBooksTheSeatAndShowsTheTicket() throws Exception {
		String key = block();
		server.setPaid(true);
		RazorPayActivity1 pay = razorpay(key, "pay_R1");

		Map<String, Object> ticket = ticketPaidWith("pay_R1");
		assertEquals("booked", seat11());
		// The captured amount comes from totalfare1; it is saved as amountstrg, and screentype
		// becomes "bookings".
		assertEquals("656.50", server.captures().get(0).get("amount"));
		assertEquals("656.50", prefs("PREFERENCE").getString("amountstrg", null));
		assertEquals("bookings", prefs("").getString("screentype", null));
		Intent toConfirmation = shadowOf(pay).getNextStartedActivity();
		SeatConformation_Activity shown = Robolectric.buildActivity(SeatConformation_Activity.class, toConfirmation).setup().get();
		assertEquals(ticket.get("etstnumber"), text(shown, R.id.bst_ets_edittext));
		assertEquals("\u20B9 656.50", text(shown, R.id.bst_fare_edittext));
		assertEquals("Hyderabad", text(shown, R.id.bst_source_edittext));
	}

	@Test
	public void uncapturedRazorpayPaymentBooksNothing() throws Exception {
		String key = block();
		RazorPayActivity1 pay = razorpay(key, "pay_R2");

		// With the server not paid, the capture reports captured "false", so no ticket is booked,
		// the seat stays blocked and a failure dialog appears.
		assertEquals("false", server.captures().get(0).get("captured"));
		assertNull(ticketPaidWith("pay_R2"));
		assertEquals("blocked", seat11());
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertTrue(dialogText().contains("Payment failed, the seats are not booked."));
	}

	/**
	 * Reads the text of the TextView with the given id.
	 */
	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
