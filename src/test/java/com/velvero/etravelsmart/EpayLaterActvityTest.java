/*
 * Drives EpayLater_Actvity from the intent the traveller screen hands it, then checks the seat
 * block on the server and each payment button in turn. Both tests start from
 * TravellerDetailsActivityTest.proceedToPayment. The first test reads the blockTicketKey the
 * screen stores and expects it in every hand-off. The static seat list and the three SDK paid
 * flags are shared across tests, so setUp resets them before each one. Started intents are taken
 * one at a time from the activity's shadow queue, so each button's intent must be read before the
 * next click.
 */
package com.velvero.etravelsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.ebs.android.sdk.EBSPayment;
import com.example.mymerchantapp.response.PaymentSuccessActivity;
import com.example.mymerchantapp.response.WalletResponseActivity;
import com.mobikwik.sdk.MobikwikSDK;
import com.razorpay.Checkout;
import com.velvero.etravelsmart.bean.BlockTicketBean;
import com.velvero.stubs.ApiServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** EpayLater_Actvity: blocks the seats, then hands over to each payment way. */
@RunWith(RobolectricTestRunner.class)
public class EpayLaterActvityTest {

	/**
	 * Kept so the tests can ask the server for a seat's status after the screen has blocked it.
	 */
	private ApiServer server;

	@Before
	public void setUp() {
		server = TestSupport.server();
		// Static list held by the traveller screen; it is replaced so beans left by an earlier
		// test are not counted.
		TravellerDetails_Activity.mBlockTicketslist = new ArrayList<BlockTicketBean>();
		// The paid flags are static and reset to false each time; with Checkout.paid false, the
		// Razorpay click below ends in "Payment not completed".
		Checkout.paid = false;
		MobikwikSDK.paid = false;
		EBSPayment.paid = false;
	}

	@Test
	public void blocksTheSeatsAndStartsEachPaymentScreenWithWhatItReads() throws Exception {
		Intent fromTravellers = TravellerDetailsActivityTest.proceedToPayment("3", "5");
		String orderid = fromTravellers.getStringExtra("orderid");
		Activity epay = Robolectric.buildActivity(EpayLater_Actvity.class, fromTravellers).setup().get();
		TestSupport.settle();
		String doj = TravellerDetailsActivityTest.DOJ;
		// Both chosen seats of RS104 on the journey date must now be blocked on the server.
		assertEquals("blocked", server.seatStatus("RS104", doj, "3"));
		assertEquals("blocked", server.seatStatus("RS104", doj, "5"));
		// The key is written to both the "" and "PREF" preference files, and the two copies must
		// agree.
		String key = epay.getSharedPreferences("", 0).getString("blockTicketKey", "");
		assertTrue(key.startsWith("BTK"));
		assertEquals(key, epay.getSharedPreferences("PREF", 0).getString("blockTicketKey", null));
		List<String> texts = TestSupport.visibleTexts(epay.getWindow().getDecorView());
		// Each traveller gets one line, "Title Name , age , Seat n", and the lines are joined by
		// newlines.
		assertTrue(texts.toString(), texts.contains("Miss Traveller1 , 30 , Seat 3\nMr Traveller2 , 31 , Seat 5"));
		assertTrue(texts.contains("Total Amount : ₹ 900.00"));

		epay.findViewById(R.id.ep_payu_button).performClick();
		Intent payu = shadowOf(epay).getNextStartedActivity();
		assertEquals(SeatPaymentWebview_Activity.class.getName(), payu.getComponent().getClassName());
		assertEquals(key, payu.getStringExtra("blockTicketKey"));
		assertEquals(900, payu.getIntExtra("totalFare", 0));
		assertEquals("Vijayawada", payu.getStringExtra("dc"));
		String form = payu.getStringExtra("browserkey");
		// The form body is URL-encoded, so the email's @ appears as %40 and the space in Bus
		// Ticket as +. txnid is the order id from the traveller screen.
		assertTrue(form, form.startsWith("key=YOUR_PAYU_KEY&txnid=" + orderid + "&amount=900.00&productinfo=Bus+Ticket"
				+ "&firstname=Traveller1&email=guest%40example.com&phone=9012345678&surl="));
		// The hash must be the last field and must be exactly 128 lowercase hex digits.
		assertTrue(form.contains("response.php") && form.matches(".*&hash=[0-9a-f]{128}"));

		epay.findViewById(R.id.ep_razorpay_button).performClick(); // unpaid
		assertEquals("Payment not completed", TravellerDetailsActivityTest.lastMessage());
		// The PayU intent was already taken off the queue above, so null here means the unpaid
		// Razorpay click started nothing.
		assertNull(shadowOf(epay).getNextStartedActivity());
		Checkout.paid = true;
		epay.findViewById(R.id.ep_razorpay_button).performClick();
		Intent razorpay = shadowOf(epay).getNextStartedActivity();
		assertEquals(com.velvero.RazorPayActivity1.class.getName(), razorpay.getComponent().getClassName());
		assertTrue(razorpay.getStringExtra("paymentId").startsWith("pay_"));
		assertEquals(key, razorpay.getStringExtra("blockTicketKey"));
		assertEquals("900.00", razorpay.getStringExtra("totalfare1"));

		epay.findViewById(R.id.ep_wallet_button).performClick();
		Intent wallet = shadowOf(epay).getNextStartedActivity();
		assertEquals(WalletResponseActivity.class.getName(), wallet.getComponent().getClassName());
		// Order id, status code and amount are joined with spaces so one comparison covers all
		// three. With MobikwikSDK.paid still false, the status code is 1.
		assertEquals(orderid + " 1 900.00", wallet.getStringExtra("orderid") + " " + wallet.getStringExtra("statuscode") + " "
				+ wallet.getStringExtra("amount"));
		SharedPreferences prefs = epay.getSharedPreferences("", 0);
		assertEquals("ticket", prefs.getString("mobikwik_screen_type", null));
		assertEquals(900, prefs.getInt("totalFare", 0));

		// EBSPayment.paid is still false, yet the result screen opens; its payment_id extra is a
		// JSON report whose status reads Failed.
		epay.findViewById(R.id.ep_ebs_button).performClick();
		Intent ebs = shadowOf(epay).getNextStartedActivity();
		assertEquals(PaymentSuccessActivity.class.getName(), ebs.getComponent().getClassName());
		JSONObject report = new JSONObject(ebs.getStringExtra("payment_id"));
		assertEquals("Failed Ticketbooking 900.00 " + orderid, report.getString("PaymentStatus") + " "
				+ report.getString("Description") + " " + report.getString("Amount") + " " + report.getString("MerchantRefNo"));
	}

	@Test
	public void aSeatTakenMeanwhileShowsTheServersMessageAndNoPaymentWays() {
		// Seat 7 is expected to be already taken on the server, so the block request fails.
		Intent fromTravellers = TravellerDetailsActivityTest.proceedToPayment("7");
		Activity epay = Robolectric.buildActivity(EpayLater_Actvity.class, fromTravellers).setup().get();
		TestSupport.settle();
		assertEquals("Seat 7 is already booked or blocked", TravellerDetailsActivityTest.lastMessage());
		// When the block is refused, the container of the payment buttons is hidden and no key is
		// saved.
		assertEquals(View.GONE, epay.findViewById(R.id.ep_payment_ll).getVisibility());
		assertFalse(epay.getSharedPreferences("", 0).contains("blockTicketKey"));
	}
}
