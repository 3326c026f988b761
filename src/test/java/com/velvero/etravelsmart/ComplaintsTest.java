/*
 * Drives the complaint screens under Robolectric against the API stub. It files complaints through
 * the write-to-us tabs reached from settings and through the single form reached from the
 * service-cancelled list. It searches a complaint the stub already holds and appends comments to
 * it. It also checks how the single form prefills from a stored profile row. Form filling,
 * category picking, searching and commenting go through shared helpers. The outcomes are read from
 * the latest alert and from the server's complaint list.
 */
package com.velvero.etravelsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvero.etravelsmart.database.ETravelSmartDataBase;
import com.velvero.etravelsmart.fragments.Fragment_Menu_WriteToUs;
import com.velvero.etravelsmart.fragments.Fragment_ServiceCancelledList;
import com.velvero.etravelsmart.fragments.Fragment_Settings;
import com.velvero.stubs.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** Complaints: a new one from the write-to-us tabs, searching one and adding comments, the single form. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintsTest {

	/**
	 * Set for every test in setUp, and used to read back the complaints the screens sent.
	 */
	private ApiServer server;

	@Before
	public void setUp() {
		server = TestSupport.server();
	}

	@Test
	public void aNewComplaintFromTheSupportScreenGetsANumber() {
		Activity writeToUs = writeToUsTabs();
		fillForm(writeToUs, "Cancel_Related", "Refund not received for ETS500001");
		writeToUs.findViewById(R.id.writetous_submit_button).performClick();
		TestSupport.settle();

		// The server already holds CST10001, which the search test finds, so the first new
		// complaint is numbered CST10002.
		assertEquals("Thank you. Your complaint number is CST10002", alertMessage());
		Map<String, Object> complaint = last(server.complaints());
		assertEquals("CST10002", complaint.get("ticketNum"));
		assertEquals("Asha Rao", complaint.get("customerName"));
		assertEquals("Cancel_Related", complaint.get("typeOfTicket"));
		// After a successful submit, the category field shows its prompt again.
		assertEquals("Select Category", text(writeToUs, R.id.writetous_category_edittext));

		// the category shown after a submit is the prompt again, and so is what the form holds
		fillForm(writeToUs, null, "Second message");
		writeToUs.findViewById(R.id.writetous_submit_button).performClick();
		assertEquals("Select Category", alertMessage());
		// Submitting with the prompt as category only raises an alert. The count stays at 2: the
		// stored complaint plus the one filed above.
		assertEquals(2, server.complaints().size());
	}

	@Test
	public void searchingAComplaintShowsItAndCommentsGoToThatComplaint() {
		Activity writeToUs = writeToUsTabs();
		((TabLayout) writeToUs.findViewById(R.id.writetous_tabs)).getTabAt(1).select();
		search(writeToUs, "CST99999");
		assertEquals("your ticket does not found, please give valid ticket number", text(writeToUs, R.id.sc_nocomplaints_text));
		assertEquals(View.GONE, writeToUs.findViewById(R.id.sc_complaintdetails_rl).getVisibility());

		// A lower-case number still finds the complaint, which is shown in upper case.
		search(writeToUs, "cst10001");
		assertEquals(View.VISIBLE, writeToUs.findViewById(R.id.sc_complaintdetails_rl).getVisibility());
		assertEquals("CST10001", text(writeToUs, R.id.sc_complaint));
		assertEquals("Ravi Kumar", text(writeToUs, R.id.sc_name));
		assertEquals("Refund for ETS500001 not received", text(writeToUs, R.id.sc_ticketdesc));
		assertEquals("Add Comments", text(writeToUs, R.id.sc_addmorecomments_button));

		addComment(writeToUs, "Please call me back");
		addComment(writeToUs, "Any update?");
		// Successive comments are joined with ";" on the server's first complaint, the one
		// searched.
		assertEquals("Please call me back;Any update?", server.complaints().get(0).get("customeradditionalComments"));
		assertEquals("Please call me back;Any update?", text(writeToUs, R.id.sc_previouscomments));
		// The button label changes once the complaint has comments.
		assertEquals("Add More Comments", text(writeToUs, R.id.sc_addmorecomments_button));
	}

	@Test
	public void theServiceCancelledListOpensTheWriteToUsForm() {
		Activity list = Robolectric.buildActivity(Fragment_ServiceCancelledList.class).setup().get();
		TestSupport.settle();
		list.findViewById(R.id.scl_comp_button).performClick();
		Intent toForm = shadowOf(list).getNextStartedActivity();
		assertEquals(Writetous_Activity1.class.getName(), toForm.getComponent().getClassName());

		Activity form = Robolectric.buildActivity(Writetous_Activity1.class, toForm).setup().get();
		fillForm(form, "General", "Bus was late at the boarding point");
		form.findViewById(R.id.writetous_submit_button).performClick();
		TestSupport.settle();

		// This path also numbers its first complaint CST10002.
		assertEquals("Thank you. Your complaint number is CST10002", alertMessage());
		assertEquals("Bus was late at the boarding point", last(server.complaints()).get("ticketDescription"));

		fillForm(form, null, "Second message");
		form.findViewById(R.id.writetous_submit_button).performClick();
		assertEquals("Select Category", alertMessage());
		assertEquals(2, server.complaints().size());
	}

	@Test
	public void theSingleFormTakesTheStoredNameButNoEmailWhenNoneIsSignedIn() {
		ETravelSmartDataBase db = new ETravelSmartDataBase(RuntimeEnvironment.getApplication());
		// Opened before insert_userprofile_Data and closed after it, so the row is written before
		// the form reads it.
		db.OpenDataBase(); // the profile row a sign-in stores: phone at 4, email at 14, name at 30
		db.insert_userprofile_Data("true", "false", "", "", "9876543210", "", "", "500081", "false", "", "9876543210", "", "120",
				"true", "ravi.kumar@example.com", "RAVI120", "250.0", "120", "Hyderabad", "M", "", "", "false", "", "1", "0",
				"0", "0", "1", "", "RAVI KUMAR", "Telangana", "", "India");
		db.CloseDataBase();

		Activity form = Robolectric.buildActivity(Writetous_Activity1.class).setup().get();
		// The stored upper-case name appears in title case.
		assertEquals("Ravi Kumar", text(form, R.id.writetous_username_edittext));
		// The profile row holds an email, but with no sign-in flag in preferences the email field
		// stays empty.
		assertEquals("", text(form, R.id.writetous_email_edittext));
		assertEquals("9876543210", text(form, R.id.writetous_mobileno_edittext));
	}

	private static Activity writeToUsTabs() {
		Fragment_Settings settings = Robolectric.buildActivity(Fragment_Settings.class).setup().get();
		// The write-us entry in settings must start the tab screen; the helper asserts the target
		// and then builds it from that intent.
		settings.findViewById(R.id.settings_writeus).performClick();
		Intent toTabs = shadowOf(settings).getNextStartedActivity();
		assertEquals(Fragment_Menu_WriteToUs.class.getName(), toTabs.getComponent().getClassName());
		Activity tabs = Robolectric.buildActivity(Fragment_Menu_WriteToUs.class, toTabs).setup().get();
		TestSupport.settle();
		return tabs;
	}

	private static void fillForm(Activity screen, String category, String feedback) {
		((EditText) screen.findViewById(R.id.writetous_username_edittext)).setText("Asha Rao");
		((EditText) screen.findViewById(R.id.writetous_email_edittext)).setText("asha.rao@example.com");
		((EditText) screen.findViewById(R.id.writetous_mobileno_edittext)).setText("9123456780");
		if (category != null) {
			screen.findViewById(R.id.writetous_category_edittext).performClick();
			// Clicking the category field opens a popup list whose rows carry the category titles.
			ListView categories = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.popup_list);
			for (int i = 0; i < categories.getAdapter().getCount(); i++) {
				View row = categories.getAdapter().getView(i, null, categories);
				// Every row whose title matches is clicked; the assertion after the loop fails if
				// no row matched.
				if (category.equals(((TextView) row.findViewById(R.id.list_item_title1)).getText().toString())) {
					categories.performItemClick(row, i, i);
				}
			}
			assertEquals(category, text(screen, R.id.writetous_category_edittext));
		}
		((EditText) screen.findViewById(R.id.writetous_feedback_edittext)).setText(feedback);
	}

	private static void search(Activity screen, String number) {
		((EditText) screen.findViewById(R.id.sc_search_edittext)).setText(number);
		screen.findViewById(R.id.sc_search_button).performClick();
		TestSupport.settle();
	}

	private static void addComment(Activity screen, String comment) {
		screen.findViewById(R.id.sc_addmorecomments_button).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		((EditText) popup.findViewById(R.id.p_change_phoneno)).setText(comment);
		popup.findViewById(R.id.p_ok_button).performClick();
		TestSupport.settle();
		Dialog done = ShadowDialog.getLatestDialog();
		// The complaint number is fixed, so this helper serves only for CST10001.
		assertTrue(alertMessage().startsWith("Your comments were added to complaint CST10001"));
		done.findViewById(R.id.op_alert_ok).performClick();
		TestSupport.settle();
	}

	static String alertMessage() {
		// Reads the latest dialog as the alert layout; any other layout makes this throw
		// NullPointerException.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.op_alert_meassage)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static Map<String, Object> last(List<Map<String, Object>> items) {
		// An empty list makes get(-1) throw IndexOutOfBoundsException.
		return items.get(items.size() - 1);
	}
}
