/*
 * Buys travel insurance by driving InsurancePaymentWebview_Activity through
 * PaymentTestSupport.payInWebView. That helper posts the PayU form and passes each finished page
 * to the screen's WebViewClient. The server's paid switch decides the outcome. When paid, the
 * server records one insurance for DATA_TICKET and the screen shows the policy dialog. Otherwise
 * nothing is recorded and Back finishes the screen with result code 565.
 */
package com.velvero.etravelsmart;

import static com.velvero.etravelsmart.PaymentTestSupport.DATA_TICKET;
import static com.velvero.etravelsmart.PaymentTestSupport.EMAIL;
import static com.velvero.etravelsmart.PaymentTestSupport.clickInDialog;
import static com.velvero.etravelsmart.PaymentTestSupport.dialogText;
import static com.velvero.etravelsmart.PaymentTestSupport.payInWebView;
import static com.velvero.etravelsmart.PaymentTestSupport.payuForm;
import static com.velvero.etravelsmart.PaymentTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.velvero.stubs.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Buying the travel insurance of a booked ticket through PayU (InsurancePaymentWebview_Activity). */
@RunWith(RobolectricTestRunner.class)
public class InsurancePaymentWebviewTest {

	private ApiServer server;

	@Before
	public void server() {
		server = TestSupport.server();
		// Signs in as EMAIL through the default preference file before any screen is built.
		prefs("").edit().putBoolean("loginflag", true).putString("emailid", EMAIL).commit();
	}

	/** The screen with the extras it reads: the PayU form body and the ticket number. */
	private static InsurancePaymentWebview_Activity insurance(String form) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), InsurancePaymentWebview_Activity.class)
				.putExtra("browserkey", form).putExtra("intent_etstnumber_str", DATA_TICKET);
		return Robolectric.buildActivity(InsurancePaymentWebview_Activity.class, i).setup().get();
	}

	@Test
	public void paidPayuPageBuysThePolicyAndShowsIt() throws Exception {
		// Makes the server's payment page report success for the form posted below.
		server.setPaid(true);
		String form = payuForm("INS1", "11.50", "TravelInsurance");
		InsurancePaymentWebview_Activity pay = insurance(form);
		payInWebView((WebView) pay.findViewById(R.id.pw_webview), form);

		assertEquals(DATA_TICKET, server.insurances().get(0).get("ticketNo"));
		// The recorded payment must carry the form's txnid, INS1.
		assertTrue(String.valueOf(server.insurances().get(0).get("payment")).contains("INS1"));
		assertTrue(dialogText().contains("PolicyNumber : "));
		clickInDialog(R.id.op_alert_ok);
		Intent home = shadowOf(pay).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// OK sends the user to MainActivity, marked as signed in, with the bookings screen stored
		// as screentype.
		assertEquals("loginscree", home.getStringExtra("loginflag"));
		assertEquals("bookings", prefs("").getString("screentype", null));
	}

	@Test
	public void unpaidPayuPageBuysNothingAndBackAnswers565() throws Exception {
		// setPaid is not called in this test, so the payment page does not report success.
		String form = payuForm("INS2", "11.50", "TravelInsurance");
		InsurancePaymentWebview_Activity pay = insurance(form);
		payInWebView((WebView) pay.findViewById(R.id.pw_webview), form);

		assertTrue(server.insurances().isEmpty());
		// dialogText gives "" when no dialog is showing, so this means no policy dialog appeared.
		assertEquals("", dialogText());
		assertNull(shadowOf(pay).getNextStartedActivity());
		pay.onBackPressed();
		assertEquals(565, shadowOf(pay).getResultCode());
		assertTrue(pay.isFinishing());
	}
}
