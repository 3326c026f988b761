/*
 * Tests of the booking confirmation screen, fed the extras the payment screens send, plus the
 * booking summary layout. setUp signs the user in and fills three preference files: the default
 * one, SEATCONF (boarding and dropping points, seat, rewards) and PREFERENCE (the paid amount).
 * The screen shows these next to the Intent extras. confirmation() builds the screen and settles,
 * so the insurance request and the popup have happened before the test looks. Results are read
 * from visible texts, from the stub server's insurance records and from the dialog helpers in
 * PaymentTestSupport.
 */
package com.velvero.etravelsmart;

import static com.velvero.etravelsmart.PaymentTestSupport.DATA_TICKET;
import static com.velvero.etravelsmart.PaymentTestSupport.DOJ;
import static com.velvero.etravelsmart.PaymentTestSupport.EMAIL;
import static com.velvero.etravelsmart.PaymentTestSupport.clickInDialog;
import static com.velvero.etravelsmart.PaymentTestSupport.dialogText;
import static com.velvero.etravelsmart.PaymentTestSupport.prefs;
import static com.velvero.etravelsmart.SeatPaymentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velvero.stubs.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The booking confirmation (SeatConformation_Activity) and the booking summary page. */
@RunWith(RobolectricTestRunner.class)
public class SeatConformationTest {

	private ApiServer server;

	@Before
	public void server() {
		server = TestSupport.server();
		// Sign-in flag and email in the default preferences; the email later travels to the home
		// screen.
		prefs("").edit().putBoolean("loginflag", true).putString("emailid", EMAIL).commit();
		prefs("SEATCONF").edit().putString("boardingPoint", "MGBS").putString("bp_time", "08:00 AM")
				.putString("dropingpoint", "Majestic").putString("dp_time", "06:00 PM").putString("selectedseats", "5")
				.putString("rewards_str", "6").commit();
		// The displayed fare comes from this "656.50" and not from the integer totalFare 656.
		prefs("PREFERENCE").edit().putString("amountstrg", "656.50").commit();
	}

	/** The confirmation with the extras the payment screens send. */
	private static SeatConformation_Activity confirmation(boolean success, boolean insurance) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SeatConformation_Activity.class).putExtra("browserkey", "")
				.putExtra("insurance_flag", insurance).putExtra("success", success).putExtra("sc", "Hyderabad")
				.putExtra("dc", "Bangalore").putExtra("jd", DOJ).putExtra("etstnumber", success ? DATA_TICKET : null)
				.putExtra("opPNR", success ? "DL884512" : null).putExtra("wallet_amount", "0.0").putExtra("rewards_str", "6")
				.putExtra("totalFare", 656).putExtra("email_str", EMAIL).putExtra("paymentmode_flag", false);
		SeatConformation_Activity shown = Robolectric.buildActivity(SeatConformation_Activity.class, i).setup().get();
		TestSupport.settle();
		return shown;
	}

	@Test
	public void bookedTicketIsShownWithItsInsuranceAndBookAnotherGoesHome() {
		SeatConformation_Activity shown = confirmation(true, true);
		List<String> texts = TestSupport.visibleTexts(shown.getWindow().getDecorView());
		// Each expected string must appear somewhere among the screen's visible texts.
		for (String expected : new String[] {"Hyderabad", "Bangalore", DOJ, DATA_TICKET, "DL884512", "\u20B9 656.50", "6",
				"Seat Booked Sucessfully", "5", "MGBS", "08:00 AM", "Majestic", "06:00 PM"}) {
			assertTrue(expected + " in " + texts, texts.contains(expected));
		}
		// With insurance on, the server records an insurance request for the ticket, and a popup
		// shows the policy number.
		assertEquals(DATA_TICKET, server.insurances().get(0).get("ticketNo"));
		assertTrue(dialogText().contains("PolicyNumber : "));
		clickInDialog(R.id.op_alert_ok);

		shown.findViewById(R.id.bst_bat_button).performClick();
		Intent home = shadowOf(shown).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// Book another returns home with CLEAR_TOP, passes the email under the key "emialid",
		// resets screentype to "" and finishes the screen.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals(EMAIL, home.getStringExtra("emialid"));
		assertEquals("", prefs("").getString("screentype", null));
		assertTrue(shown.isFinishing());
	}

	@Test
	public void withoutInsuranceTheRatePopupOpensTheStoreAndAFailedBookingSaysSo() {
		SeatConformation_Activity shown = confirmation(true, false);
		// Without insurance no insurance request is made, and a rate-the-app popup appears
		// instead.
		assertTrue(server.insurances().isEmpty());
		assertTrue(dialogText().contains("Would you like to rate the app?"));
		clickInDialog(R.id.cop_ok_button);
		Intent rate = shadowOf(shown).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// OK opens the store page through a market URI built from the package name.
		assertEquals("market://details?id=" + shown.getPackageName(), rate.getDataString());

		// A failed booking shows the failed status and an empty ticket number, and makes no
		// insurance request even though the insurance flag is set.
		SeatConformation_Activity failed = confirmation(false, true);
		assertEquals("Seat Booked Failed", text(failed, R.id.bst_status_edittext));
		assertEquals("", text(failed, R.id.bst_ets_edittext));
		assertTrue(server.insurances().isEmpty());
	}

	@Test
	public void rateWithoutAStoreAppSaysSo() {
		// checkActivities(true) makes startActivity fail when nothing resolves the Intent, so the
		// market link cannot open and the screen shows a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		confirmation(true, false);
		clickInDialog(R.id.cop_ok_button);
		assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bookingSummaryShowsItsLayout() {
		BookingSummary_Activity1 summary = Robolectric.buildActivity(BookingSummary_Activity1.class).setup().get();
		// The summary screen shows only its title.
		assertEquals(List.of("Booking summary"), TestSupport.visibleTexts(summary.getWindow().getDecorView()));
	}
}
