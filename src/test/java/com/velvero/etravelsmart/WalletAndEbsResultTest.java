/*
 * Robolectric tests for two payment-result screens: one built from the wallet's answer extras, the
 * other from the payment JSON returned by the card gateway. Each is tested for a ticket, a wallet
 * recharge and an insurance purchase. The wallet and ebs helpers first write the preferences that
 * the earlier payment screens would have left, then build the screen and settle background work,
 * so assertions see the server's recorded effects and any dialog shown. Paid cases check the seat,
 * the balance or insurance record and the next screen; unpaid ones check that nothing was bought
 * and the seat is still blocked.
 */
package com.velvero.etravelsmart;

import static com.velvero.etravelsmart.PaymentTestSupport.DATA_TICKET;
import static com.velvero.etravelsmart.PaymentTestSupport.DOJ;
import static com.velvero.etravelsmart.PaymentTestSupport.EMAIL;
import static com.velvero.etravelsmart.PaymentTestSupport.block;
import static com.velvero.etravelsmart.PaymentTestSupport.clickInDialog;
import static com.velvero.etravelsmart.PaymentTestSupport.dialogText;
import static com.velvero.etravelsmart.PaymentTestSupport.prefs;
import static com.velvero.etravelsmart.PaymentTestSupport.seat11;
import static com.velvero.etravelsmart.PaymentTestSupport.ticketPaidWith;
import static com.velvero.etravelsmart.SeatPaymentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.example.mymerchantapp.response.PaymentSuccessActivity;
import com.example.mymerchantapp.response.WalletResponseActivity;
import com.velvero.stubs.ApiServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The Mobikwik wallet result (WalletResponseActivity) and the EBS result (PaymentSuccessActivity), each for a ticket, a wallet recharge and an insurance. */
@RunWith(RobolectricTestRunner.class)
public class WalletAndEbsResultTest {

	private ApiServer server;

	@Before
	public void server() {
		// Reset each test. Both recharge checks fit a starting balance of 250: 250 + 100 = 350 and
		// 250 + 656.50 = 906.5.
		server = TestSupport.server();
	}

	/** The preferences the payment-choice screens keep for the wallet result, then the wallet's answer as extras. */
	private static WalletResponseActivity wallet(String screenType, String blockTicketKey, String statuscode, String orderid) {
		// mobikwik_screen_type selects the ticket, recharge or insurance path. The write is
		// committed before the screen is built so that it reads these values at setup.
		prefs("").edit().putBoolean("loginflag", true).putString("emailid", EMAIL).putString("mobikwik_screen_type", screenType)
				.putString("blockTicketKey", blockTicketKey).putString("sc", "Hyderabad").putString("dc", "Bangalore")
				.putString("jd", DOJ).putInt("totalFare", 656).putString("intent_etstnumber_str", DATA_TICKET)
				.putString("routeScheduleId", "RS102").commit();
		// In these tests statuscode "0" counts as paid and "1" as declined. The amount of 100 is
		// what the recharge adds.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WalletResponseActivity.class).putExtra("orderid", orderid)
				.putExtra("statuscode", statuscode).putExtra("statusmessage", "Payment declined by the wallet").putExtra("amount", "100");
		WalletResponseActivity result = Robolectric.buildActivity(WalletResponseActivity.class, i).setup().get();
		TestSupport.settle();
		return result;
	}

	@Test
	public void paidWalletBooksTheTicketRechargesTheWalletAndBuysTheInsurance() throws Exception {
		// The blocked seat is booked, and the confirmation screen shows the ticket number the
		// server recorded for order MW1.
		WalletResponseActivity ticket = wallet("ticket", block(), "0", "MW1");
		assertEquals("booked", seat11());
		Intent toConfirmation = shadowOf(ticket).getNextStartedActivity();
		SeatConformation_Activity shown = Robolectric.buildActivity(SeatConformation_Activity.class, toConfirmation).setup().get();
		assertEquals(ticketPaidWith("MW1").get("etstnumber"), text(shown, R.id.bst_ets_edittext));
		assertEquals("Seat Booked Sucessfully", text(shown, R.id.bst_status_edittext));

		WalletResponseActivity recharge = wallet("recharge", "", "0", "MW2");
		assertEquals("350.0", server.user(EMAIL).get("balanceAmount"));
		// Dismissing the alert goes home with screentype profile, so the home screen opens on the
		// profile.
		assertTrue(dialogText().contains("Wallet recharged with Rs. 100.00"));
		clickInDialog(R.id.op_alert_ok);
		assertEquals(MainActivity.class.getName(), shadowOf(recharge).getNextStartedActivity().getComponent().getClassName());
		assertEquals("profile", prefs("").getString("screentype", null));

		WalletResponseActivity insurance = wallet("insurance", "", "0", "MW3");
		// The insurance is bought for the ticket number stored under intent_etstnumber_str.
		assertEquals(DATA_TICKET, server.insurances().get(0).get("ticketNo"));
		assertTrue(dialogText().contains("PolicyNumber : "));
		clickInDialog(R.id.op_alert_ok);
		assertEquals(MainActivity.class.getName(), shadowOf(insurance).getNextStartedActivity().getComponent().getClassName());
		assertEquals("bookings", prefs("").getString("screentype", null));
	}

	@Test
	public void unpaidWalletShowsItsMessageAndDoesNothing() throws Exception {
		for (String type : new String[] {"recharge", "insurance"}) {
			// A declined recharge or insurance shows the wallet's message, then finishes with
			// result code 565.
			WalletResponseActivity result = wallet(type, "", "1", "MW4");
			assertTrue(dialogText().contains("Payment declined by the wallet"));
			clickInDialog(R.id.op_alert_ok);
			assertEquals(565, shadowOf(result).getResultCode());
			assertTrue(result.isFinishing());
		}
		assertTrue(server.recharges().isEmpty());
		assertTrue(server.insurances().isEmpty());

		// A declined ticket needs two dialogs: the wallet's message, then a prompt about returning
		// to seat booking.
		WalletResponseActivity ticket = wallet("ticket", block(), "1", "MW5");
		assertTrue(dialogText().contains("Payment declined by the wallet"));
		clickInDialog(R.id.op_alert_ok);
		assertTrue(dialogText().contains("This will take you to NewSeatBooking page"));
		// Cancelling leaves the screen open and starts nothing; back reopens the prompt.
		clickInDialog(R.id.cop_cancel_button);
		assertNull(shadowOf(ticket).getNextStartedActivity());
		assertFalse(ticket.isFinishing());
		ticket.onBackPressed();
		clickInDialog(R.id.cop_ok_button);
		Intent back = shadowOf(ticket).getNextStartedActivity();
		assertEquals(BusLayout_Activity.class.getName(), back.getComponent().getClassName());
		// Returning clears the activities above seat selection and passes the same route schedule
		// id, RS102.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals("RS102", back.getStringExtra("routeScheduleId"));
		assertNull(ticketPaidWith("MW5"));
		assertEquals("blocked", seat11());
	}

	/** PaymentSuccessActivity with the payment JSON the EBS gateway hands back, after the keys the payment screens keep. */
	private static PaymentSuccessActivity ebs(String description, String status, String paymentId, String blockTicketKey) throws Exception {
		// The ticket and journey keys are written to PREF, the blockTicketKey is also written to
		// "", and the ticket number for insurance goes to RECHARGEPREF.
		prefs("PREF").edit().putString("blockTicketKey", blockTicketKey).putString("sc", "Hyderabad").putString("dc", "Bangalore")
				.putString("jd", DOJ).putBoolean("insurance_flag", false).putBoolean("paymentmode_flag", false).commit();
		prefs("").edit().putString("blockTicketKey", blockTicketKey).commit();
		prefs("RECHARGEPREF").edit().putString("etsnumber", DATA_TICKET).commit();
		JSONObject p = new JSONObject();
		// The remaining JSON fields get "x" so that each key is present.
		for (String k : new String[] {"AccountId", "Mode", "IsFlagged", "BillingName", "BillingAddress", "BillingCity", "BillingState",
				"BillingPostalCode", "BillingCountry", "BillingPhone", "DeliveryName", "DeliveryAddress", "DeliveryCity", "DeliveryState",
				"DeliveryPostalCode", "DeliveryCountry", "DeliveryPhone", "PaymentMode", "SecureHash"}) {
			p.put(k, "x");
		}
		// Description selects the path (Ticketbooking, Recharge, Insurence), and PaymentStatus
		// "Authorized" counts as paid. Amount 656.50 is the figure checked for the fare and the
		// recharge.
		p.put("PaymentId", paymentId).put("MerchantRefNo", "REF-" + paymentId).put("Amount", "656.50").put("DateCreated", "2026-12-17")
				.put("Description", description).put("BillingEmail", EMAIL).put("PaymentStatus", status);
		// The whole payment is passed as one JSON string in the payment_id extra.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PaymentSuccessActivity.class).putExtra("payment_id", p.toString());
		PaymentSuccessActivity result = Robolectric.buildActivity(PaymentSuccessActivity.class, i).setup().get();
		TestSupport.settle();
		return result;
	}

	@Test
	public void authorizedEbsPaymentBooksTheTicketRechargesTheWalletAndBuysTheInsurance() throws Exception {
		PaymentSuccessActivity ticket = ebs("Ticketbooking", "Authorized", "EBS1", block());
		// The payment table lists the payment's fields, including its id.
		assertTrue(TestSupport.visibleTexts(ticket.findViewById(R.id.table_payment)).contains("EBS1"));
		assertEquals("booked", seat11());
		// The paid amount is kept in PREFERENCE as given, with two decimals.
		assertEquals("656.50", prefs("PREFERENCE").getString("amountstrg", null));
		Intent toConfirmation = shadowOf(ticket).getNextStartedActivity();
		SeatConformation_Activity shown = Robolectric.buildActivity(SeatConformation_Activity.class, toConfirmation).setup().get();
		assertEquals(ticketPaidWith("EBS1").get("etstnumber"), text(shown, R.id.bst_ets_edittext));
		assertEquals("\u20B9 656.50", text(shown, R.id.bst_fare_edittext));

		PaymentSuccessActivity recharge = ebs("Recharge", "Authorized", "EBS2", "");
		assertEquals("906.5", server.user(EMAIL).get("balanceAmount"));
		assertTrue(dialogText().contains("Wallet recharged with Rs. 656.50"));
		clickInDialog(R.id.op_alert_ok);
		Intent home = shadowOf(recharge).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(EMAIL, home.getStringExtra("emailid"));
		assertEquals("profile", prefs("").getString("screentype", null));

		PaymentSuccessActivity insurance = ebs("Insurence", "Authorized", "EBS3", "");
		Map<String, Object> bought = server.insurances().get(0);
		assertEquals(DATA_TICKET, bought.get("ticketNo"));
		// The insurance record carries the payment details, including the EBS3 id.
		assertTrue(String.valueOf(bought.get("payment")).contains("EBS3"));
		assertTrue(dialogText().contains("PolicyNumber : "));
		clickInDialog(R.id.op_alert_ok);
		assertEquals(MainActivity.class.getName(), shadowOf(insurance).getNextStartedActivity().getComponent().getClassName());
		assertEquals("bookings", prefs("").getString("screentype", null));
	}

	@Test
	public void failedEbsPaymentOffersTheRetryRowAndDoesNothing() throws Exception {
		PaymentSuccessActivity result = ebs("Ticketbooking", "failed", "EBS4", block());
		// A failed status shows the retry and cancel row plus an alert, and starts no activity.
		assertEquals(View.VISIBLE, result.findViewById(R.id.ll_button).getVisibility());
		assertTrue(dialogText().contains("Oops Something Is Wrong"));
		assertNull(shadowOf(result).getNextStartedActivity());
		clickInDialog(R.id.op_alert_ok);
		// Cancel finishes the screen; no ticket is recorded for EBS4 and seat 11 stays blocked.
		result.findViewById(R.id.btn_cancel).performClick();
		assertTrue(result.isFinishing());
		assertNull(ticketPaidWith("EBS4"));
		assertEquals("blocked", seat11());
	}
}
