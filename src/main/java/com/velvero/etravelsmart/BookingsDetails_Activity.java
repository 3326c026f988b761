/*
 * Shows one booking read from the local database by its ticket number and decides whether to offer
 * travel insurance for it. onCreate records a screen view, then reads the saved email from shared
 * preferences and the ticket number and booking type from the intent. After binding the views it
 * calls getbookingdetails, which fills every text from the bookings row and caches the status, the
 * insured flag, the first traveller's name, the traveller count and the profile phone in fields.
 * The insurance buttons are decided only after that read, and onClick passes the cached values to
 * the OTP screen or into a PayU form.
 */
package com.velvero.etravelsmart;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.velvero.etravelsmart.database.ETravelSmartDataBase;
import com.velvero.etravelsmart.util.AlertDialogsClasses;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stored ticket that a My Bookings row names (extras "etstnumber" and "booktype"). A current,
 * confirmed ticket without insurance offers travel insurance, with OTP or paid through PayU.
 */
public class BookingsDetails_Activity extends AppCompatActivity implements OnClickListener {

	private Context mContext;
	private EasyTracker easyTracker = null;
	private Typeface fontEuphemia;
	private ETravelSmartDataBase db;
	/**
	 * Set in onCreate and getbookingdetails and read later by onClick; firstname_str and phone_str
	 * stay empty when no traveller or profile row is found.
	 */
	private String email_str, etstnumber_str, booktype_str, ticketStatus_str, travelInsured_str,
			firstname_str = "", phone_str = "";
	/**
	 * Length of the stored traveller array; it stays 0 if that JSON cannot be parsed, and it sets
	 * the insurance amount.
	 */
	private int travellers_count = 0;
	private TextView bd_title_text, bd_route_text, bd_operator_text, bd_journey_text, bd_ticket_text,
			bd_travellers_text, bd_fare_text, bd_status_text, bd_insurance_text;
	private Button bd_otpinsurance_button, bd_payinsurance_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookingsdetails);
		mContext = this;
		// Records this screen as an app view in Google Analytics; onDestroy stops the tracker.
		easyTracker = EasyTracker.getInstance(mContext);
		easyTracker.set("&cd", "Android-BookingDetails Screen");
		easyTracker.send(MapBuilder.createAppView().build());

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.backarrow));
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onbackmethod();
			}
		});

		SharedPreferences sharedPreferences = getSharedPreferences("", 0);
		// The fallback is the field's own value, which is still null at this point.
		email_str = sharedPreferences.getString("emailid", email_str);
		etstnumber_str = getIntent().getStringExtra("etstnumber");
		booktype_str = getIntent().getStringExtra("booktype");

		fontEuphemia = Typeface.createFromAsset(getAssets(), "Euphemia.ttf");
		bd_title_text = (TextView) findViewById(R.id.bd_title_text);
		bd_route_text = (TextView) findViewById(R.id.bd_route_text);
		bd_operator_text = (TextView) findViewById(R.id.bd_operator_text);
		bd_journey_text = (TextView) findViewById(R.id.bd_journey_text);
		bd_ticket_text = (TextView) findViewById(R.id.bd_ticket_text);
		bd_travellers_text = (TextView) findViewById(R.id.bd_travellers_text);
		bd_fare_text = (TextView) findViewById(R.id.bd_fare_text);
		bd_status_text = (TextView) findViewById(R.id.bd_status_text);
		bd_insurance_text = (TextView) findViewById(R.id.bd_insurance_text);
		bd_otpinsurance_button = (Button) findViewById(R.id.bd_otpinsurance_button);
		bd_payinsurance_button = (Button) findViewById(R.id.bd_payinsurance_button);
		// The buttons fit in this TextView array because Button extends TextView, so one loop sets
		// the font on all eleven views.
		for (TextView v : new TextView[] { bd_title_text, bd_route_text, bd_operator_text, bd_journey_text,
				bd_ticket_text, bd_travellers_text, bd_fare_text, bd_status_text, bd_insurance_text,
				bd_otpinsurance_button, bd_payinsurance_button }) {
			v.setTypeface(fontEuphemia);
		}
		bd_otpinsurance_button.setOnClickListener(this);
		bd_payinsurance_button.setOnClickListener(this);

		db = new ETravelSmartDataBase(mContext);
		// This must run before the visibility test below, which reads ticketStatus_str and
		// travelInsured_str as set by this call.
		getbookingdetails();

		// Insurance is offered only for an upcoming, confirmed ticket that has none yet
		if ("Current".equals(booktype_str) && "CONFIRMED".equals(ticketStatus_str) && !"true".equals(travelInsured_str)) {
			bd_otpinsurance_button.setVisibility(View.VISIBLE);
			bd_payinsurance_button.setVisibility(View.VISIBLE);
		} else {
			// A past or cancelled ticket, an insured one, or a missing row (null status) hides
			// both buttons.
			bd_otpinsurance_button.setVisibility(View.GONE);
			bd_payinsurance_button.setVisibility(View.GONE);
		}
	}

	/** Column indexes follow read_mybookings_data(String), which has rewardPoints at 27. */
	private void getbookingdetails() {
		// One open covers the bookings read and the profile read; CloseDataBase at the end pairs
		// with it.
		db.OpenDataBase();
		Cursor c = db.read_mybookings_data(etstnumber_str);
		// Only the first row for the ticket number is used; with no row the texts keep their
		// layout values and the status and insured fields stay null.
		if (c != null && c.moveToFirst()) {
			bd_route_text.setText(c.getString(10) + " - " + c.getString(11));
			bd_operator_text.setText(c.getString(15) + "\n" + c.getString(7) + "\nContact : " + c.getString(23));
			bd_journey_text.setText("Journey : " + c.getString(17) + "  " + c.getString(6) + "\nBoarding : "
					+ c.getString(12) + "\nDropping : " + c.getString(14));
			bd_ticket_text.setText("Ticket No : " + c.getString(9) + "\nPNR : " + c.getString(24)
					+ "\nBooked On : " + c.getString(19));
			String travellers = "";
			try {
				// Column 20 is a JSON array with one object per traveller; each becomes a line
				// such as "Seat 12 : first last, gender, 30 yrs", and trim drops the space when
				// the last name is empty.
				JSONArray travelerDetails = new JSONArray(c.getString(20));
				// The count is taken before the loop, so it keeps the full array length even if a
				// later entry fails.
				travellers_count = travelerDetails.length();
				for (int i = 0; i < travelerDetails.length(); i++) {
					JSONObject t = travelerDetails.getJSONObject(i);
					if (i == 0) {
						// The first traveller's name becomes the PayU firstname.
						firstname_str = t.getString("name");
					}
					travellers += (i > 0 ? "\n" : "") + "Seat " + t.getString("seatNo") + " : "
							+ (t.getString("name") + " " + t.getString("lastName")).trim() + ", " + t.getString("gender") + ", " + t.getString("age") + " yrs";
				}
			} catch (Exception e) {
				// A missing key stops the loop; the lines built so far are still shown.
				e.printStackTrace();
			}
			bd_travellers_text.setText(travellers);
			bd_fare_text.setText("Base Fare : \u20B9 " + c.getString(1) + "\nService Tax : \u20B9 " + c.getString(30)
					+ "\nTotal Fare : \u20B9 " + c.getString(31) + "\nDiscount : \u20B9 " + c.getString(3)
					+ "\nWallet Used : \u20B9 " + c.getString(29) + "\nAmount Paid : \u20B9 " + c.getString(0)
					+ "\nReward Points : " + c.getString(27));
			ticketStatus_str = c.getString(21);
			String status = "Status : " + ticketStatus_str;
			// Any status other than CONFIRMED, null included, adds the cancellation date and the
			// refund from columns 18 and 16.
			if (!"CONFIRMED".equals(ticketStatus_str)) {
				status += "\nCancelled On : " + c.getString(18) + "\nRefund : \u20B9 " + c.getString(16);
			}
			bd_status_text.setText(status);
			travelInsured_str = c.getString(25);
			String insurance = "Travel Insurance : Not Insured";
			try {
				// Column 26 is parsed only when column 25 is the text "true"; only the first
				// policy in booking.policies.policy is shown, and a parse failure leaves the "Not
				// Insured" text.
				if ("true".equals(travelInsured_str)) {
					JSONObject policy = new JSONObject(c.getString(26)).getJSONObject("booking")
							.getJSONObject("policies").getJSONArray("policy").getJSONObject(0);
					insurance = "Travel Insurance\nPolicyNumber : " + policy.getString("policyNumber") + "\nNetPremium : \u20B9 "
							+ policy.getString("netPremium") + "\nPolicyStartDate : " + policy.getString("policyStartDate")
							+ "\nPolicyEndDate : " + policy.getString("policyEndDate");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			bd_insurance_text.setText(insurance);
			// The cursor is closed only when it had a row.
			c.close();
		}
		Cursor profile = db.read_userprofile_data();
		// The last profile row supplies the phone at column 4 for the PayU form.
		if (profile != null && profile.moveToLast()) {
			phone_str = profile.getString(4);
			profile.close();
		}
		db.CloseDataBase();
	}

	@Override
	public void onClick(View v) {
		if (v == bd_otpinsurance_button) {
			Intent intent = new Intent(mContext, GenerateOTP_Activity.class);
			// The OTP screen needs only the ticket number.
			intent.putExtra("intent_etstnumber_str", etstnumber_str);
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
		if (v == bd_payinsurance_button) {
			try {
				// The PayU form: 10 rupees of insurance for each traveller; PayU sends the payer back to its result page
				String amount_str = String.valueOf(10 * travellers_count);
				// Each tap makes a new random transaction id; every value is URL-encoded before it
				// is joined into the form body.
				String browserkey = "txnid=" + URLEncoder.encode(AlertDialogsClasses.generateRandomUUIDValue(), "UTF-8")
						+ "&amount=" + amount_str + "&productinfo=Insurence&firstname=" + URLEncoder.encode(firstname_str, "UTF-8")
						+ "&email=" + URLEncoder.encode(email_str, "UTF-8") + "&phone=" + URLEncoder.encode(phone_str, "UTF-8")
						+ "&surl=" + URLEncoder.encode(CommonUtilities.PAYU_URL + "/response.php", "UTF-8")
						+ "&furl=" + URLEncoder.encode(CommonUtilities.PAYU_URL + "/response.php", "UTF-8");
				Intent intent = new Intent(mContext, InsurancePaymentWebview_Activity.class);
				intent.putExtra("browserkey", browserkey);
				intent.putExtra("intent_etstnumber_str", etstnumber_str);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		onbackmethod();
	}

	/**
	 * Both the toolbar arrow and the back key end here: the screen is finished with the reverse
	 * slide.
	 */
	private void onbackmethod() {
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// A failure to stop the tracker is ignored so that closing still completes.
			easyTracker.activityStop(this);
		} catch (Exception e) {
		}
	}
}
