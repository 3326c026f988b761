/*
 * Exercises the cancel-ticket screen against the API stub. Tickets are booked through
 * BookingsTestSupport first, then looked up by number and email. Each test steps through the
 * confirmation dialog, the refund quote and the final alert. After every click that triggers a
 * server call, TestSupport.settle is called before the dialogs are read. The ApiServer handle from
 * setup lets the tests check the server-side ticket status, refund amount and seat state against
 * what the screens showed.
 */
package com.velvero.etravelsmart;

import static com.velvero.etravelsmart.BookingsTestSupport.RAVI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.velvero.etravelsmart.fragments.Fragment_CancelTickets;
import com.velvero.stubs.ApiServer;

import java.time.LocalDate;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Cancel a ticket: look it up by number and email, take the refund quote, confirm. */
@RunWith(RobolectricTestRunner.class)
public class CancelTicketTest {

	/**
	 * Set for each test in server, and read by ticket and the seat status checks.
	 */
	private ApiServer server;

	@Before
	public void server() {
		server = TestSupport.server();
	}

	private static Fragment_CancelTickets lookUp(String ticketNo, String email) {
		Fragment_CancelTickets screen = Robolectric.buildActivity(Fragment_CancelTickets.class).setup().get();
		((EditText) screen.findViewById(R.id.canceltickets_ticketno_edittext)).setText(ticketNo);
		// A null email leaves the field untouched, so the screen's own prefill from a signed-in
		// session can be checked.
		if (email != null) {
			((EditText) screen.findViewById(R.id.canceltickets_emailid_edittext)).setText(email);
		}
		screen.findViewById(R.id.canceltickets_canceltixket_button).performClick();
		TestSupport.settle();
		return screen;
	}

	private static String message(Dialog dialog) {
		// The confirmation and quote dialogs use one layout and plain alerts another, so both
		// message ids are tried.
		TextView text = (TextView) dialog.findViewById(R.id.cop_meassage);
		if (text == null) {
			text = (TextView) dialog.findViewById(R.id.op_alert_meassage);
		}
		return text.getText().toString();
	}

	private Map<String, Object> ticket(String ets) {
		// get throws NoSuchElementException when the server holds no ticket with that number.
		return server.tickets().stream().filter(t -> ets.equals(t.get("etstnumber"))).findFirst().get();
	}

	@Test
	public void signedInUserCancelsATwoSeatTicketAndGetsTheQuotedRefund() throws Exception {
		String ets = BookingsTestSupport.book(RAVI, 5, "L3", "L4");
		// Preferences named "" in mode 0, the store the screen reads the signed-in email from.
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("", 0);
		prefs.edit().putBoolean("loginflag", true).putString("emailid", RAVI).commit();

		Fragment_CancelTickets screen = lookUp(ets, null);
		EditText email = (EditText) screen.findViewById(R.id.canceltickets_emailid_edittext);
		assertEquals(RAVI, email.getText().toString());
		assertFalse(email.isEnabled());
		Dialog sure = ShadowDialog.getLatestDialog();
		assertEquals("Are you sure want to Cancel your Ticket?", message(sure));
		sure.findViewById(R.id.cop_ok_button).performClick();
		TestSupport.settle();

		Dialog quote = ShadowDialog.getLatestDialog();
		String fare = (String) ticket(ets).get("totaleTSFare");
		// The message is passed as the failure text so that a mismatch shows the whole quote.
		assertTrue(message(quote), message(quote).startsWith("TotalFare: \u20B9 " + fare + "\nToatl Refund: \u20B9 "));
		assertTrue(message(quote), message(quote).contains("\nCancel Percentage: 10\n"));
		// Accepting the confirmation only fetches the quote; the ticket stays confirmed until the
		// quote is accepted.
		assertEquals("CONFIRMED", ticket(ets).get("ticketStatus"));
		quote.findViewById(R.id.cop_ok_button).performClick();
		TestSupport.settle();

		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("Sucessfully Cancelled.", message(done));
		done.findViewById(R.id.op_alert_ok).performClick();
		Map<String, Object> cancelled = ticket(ets);
		assertEquals("CANCELLED", cancelled.get("ticketStatus"));
		// The refund shown in the quote must equal the refundAmount the server recorded on
		// cancelling.
		assertTrue(message(quote), message(quote).contains("Toatl Refund: \u20B9 " + cancelled.get("refundAmount") + "\n"));
		// Cancelling releases both seats on the server.
		assertEquals("free", server.seatStatus("RS101", LocalDate.now().plusDays(5).toString(), "L3"));
		assertEquals("free", server.seatStatus("RS101", LocalDate.now().plusDays(5).toString(), "L4"));
		Intent home = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(screen.isFinishing());
		// Cancelling leaves the user signed in.
		assertTrue(prefs.getBoolean("loginflag", false));
	}

	@Test
	public void unknownNumberShowsTheServersMessageAndAnEmailWithAPlusFindsItsTicket() throws Exception {
		lookUp("ETS999999", RAVI);
		assertEquals("No ticket found for this ticket number and email", message(ShadowDialog.getLatestDialog()));

		// The plus sign in the email must survive the lookup for the ticket to be found.
		String ets = BookingsTestSupport.book("ravi+trips@example.com", 5, "L3");
		Fragment_CancelTickets screen = lookUp(ets, "ravi+trips@example.com");
		Dialog sure = ShadowDialog.getLatestDialog();
		assertEquals("Are you sure want to Cancel your Ticket?", message(sure));
		// Declining clears the ticket number field and leaves the ticket confirmed.
		sure.findViewById(R.id.cop_cancel_button).performClick();
		assertEquals("", ((EditText) screen.findViewById(R.id.canceltickets_ticketno_edittext)).getText().toString());
		assertEquals("CONFIRMED", ticket(ets).get("ticketStatus"));
	}

	@Test
	public void leavingWhileTheLookupRunsAsksNothingOnTheClosedScreen() throws Exception {
		String ets = BookingsTestSupport.book(RAVI, 5, "L3");
		Fragment_CancelTickets screen = Robolectric.buildActivity(Fragment_CancelTickets.class).setup().get();
		((EditText) screen.findViewById(R.id.canceltickets_ticketno_edittext)).setText(ets);
		((EditText) screen.findViewById(R.id.canceltickets_emailid_edittext)).setText(RAVI);
		screen.findViewById(R.id.canceltickets_canceltixket_button).performClick();
		// Back is pressed before the lookup's answer is processed, so that answer arrives after
		// the screen has closed.
		screen.onBackPressed();
		TestSupport.settle();
		// A dialog exists, but it must not be the confirmation dialog, which is the one holding
		// cop_meassage.
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.cop_meassage));
	}
}
