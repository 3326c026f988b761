/*
 * Shows the outcome of a bus seat booking and, after a success, either fetches travel-insurance
 * details or asks the user to rate the app. onCreate gathers its input from three
 * SharedPreferences files and the launching Intent's extras, fills the summary views, and then
 * picks the follow-up path. The insurance path runs GetInsurnceResult, which fetches JSON on a
 * background thread and shows the last listed policy in a dialog on the UI thread. The home button
 * and the back key both write the session values back and return to MainActivity with the
 * activities above it cleared.
 */
package com.velvero.etravelsmart;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.velvero.etravelsmart.util.AlertDialogsClasses;
import com.velvero.etravelsmart.util.TransparentProgressDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself so the home button routes to onClick below; the other buttons
 * use anonymous listeners.
 */
public class SeatConformation_Activity extends AppCompatActivity implements
		View.OnClickListener {
	/**
	 * Fare text read from the PREFERENCE file in onCreate and shown as is in the fare view; it
	 * stays empty when that key is missing.
	 */
	private String amountstng = "";
	/**
	 * All five come from Intent extras; etstnumber is also sent as the ticket number in the
	 * insurance query.
	 */
	private String sc, dc, jd, opPNR, etstnumber;
	/**
	 * Read with getInt, so a missing extra gives 0.
	 */
	private int totalFare;
	private EasyTracker easyTracker;
	/**
	 * Progress spinner created by the insurance task's onPreExecute; it stays null when that task
	 * never ran, which is why every use checks for null first.
	 */
	private TransparentProgressDialog dialog;
	private TextView bst_source_edittext, bst_destinationcity_edittext,
			bst_jd_edittext, bst_ets_edittext, bst_rewards_edittext;
	private TextView bst_pnr_edittext, bst_fare_edittext, bst_status_edittext;
	private TextView bst_bat_button;

	Button submitFeedBack;
	EditText feedback_Edittext;
	TextView RatingStatus;
	RatingBar ratingBar;

	private Typeface fontEuphemia;
	/**
	 * Kept as activity fields so the background task's finally block can close them; only the
	 * worker thread writes them.
	 */
	HttpURLConnection connection = null;
	InputStream stream = null;

	/**
	 * Session values read in onCreate and written back when leaving, so MainActivity finds them
	 * again.
	 */
	private boolean loginflag = false;
	private String email_str, browserkey;
	private boolean insurance_flag = false;
	private boolean success = false;
	private boolean paymentmode_flag = false;
	private boolean isViewDeatils = true;
	private LinearLayout totalInformation;
	ImageView viewArrow;
	/**
	 * Set only by rating_popup; onClick and onDestroy dismiss it when it is non-null so the prompt
	 * does not outlive the activity window.
	 */
	private Dialog rating_dialog;

	private String rewards_str = null;
	private String wallet_amount = null;
	/**
	 * Numeric wallet amount parsed from wallet_amount in onCreate; it stays 0 when the extra is
	 * missing, blank or the literal text "null".
	 */
	private double wallet = 0;

	TextView boardingpoint_location, bordingp_time, dp_location,
			dropingp_time, selected_seats;
	LinearLayout dropingpoint_linear, boardingpoint_linear;

	CardView cardview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seatbooking);

		totalInformation = (LinearLayout) findViewById(R.id.totalInformation);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		RatingStatus = (TextView) findViewById(R.id.RatingStatus);
		feedback_Edittext = (EditText) findViewById(R.id.feedback_Edittext);
		submitFeedBack = (Button) findViewById(R.id.submitFeedBack);
		ratingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						RatingStatus.setText(String.valueOf(rating));
						RatingStatus.setVisibility(View.VISIBLE);
						// getRating is truncated to an int, so 3.5 stars gives 3 and the label
						// "Good"; anything below 1 star falls to default and hides the label. For
						// 1 to 5 stars the numeric text set just above is replaced.
						int r = (int) ratingBar.getRating();
						switch (r) {
						case 1:
							RatingStatus.setVisibility(View.VISIBLE);
							RatingStatus.setText("Very bad");
							break;
						case 2:
							RatingStatus.setVisibility(View.VISIBLE);
							RatingStatus.setText("Need some improvement");
							break;
						case 3:
							RatingStatus.setVisibility(View.VISIBLE);
							RatingStatus.setText("Good");
							break;
						case 4:
							RatingStatus.setVisibility(View.VISIBLE);
							RatingStatus.setText("Great");
							break;
						case 5:
							RatingStatus.setVisibility(View.VISIBLE);
							RatingStatus.setText("Awesome. I love it");
							break;
						default:
							RatingStatus.setVisibility(View.GONE);
							RatingStatus.setText("");
						}
					}
				});

		submitFeedBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the Play Store web page for this package; if no activity handles the view
				// intent, a toast is shown instead.
				String packageName = getPackageName();
				Uri uri = Uri
						.parse("https://play.google.com/store/apps/details?id="
								+ packageName);
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(SeatConformation_Activity.this,
							" unable to find market app", Toast.LENGTH_LONG)
							.show();
				}
				// Runs after the try, so the form is cleared and the thank-you toast shown whether
				// or not the store opened.
				feedback_Edittext.setText("");
				ratingBar.setRating(0);
				Toast.makeText(SeatConformation_Activity.this,
						"Thank you for sharing your feedback", Toast.LENGTH_SHORT)
						.show();
			}
		});

		boardingpoint_location = (TextView) findViewById(R.id.boardingpoint_location);
		bordingp_time = (TextView) findViewById(R.id.bordingp_time);
		dp_location = (TextView) findViewById(R.id.dp_location);
		dropingp_time = (TextView) findViewById(R.id.dropingp_time);
		selected_seats = (TextView) findViewById(R.id.selected_seats);
		dropingpoint_linear = (LinearLayout) findViewById(R.id.dropingpoint_linear);
		boardingpoint_linear = (LinearLayout) findViewById(R.id.boardingpoint_linear);

		// The journey details come from the SEATCONF file, and each value is null when its key was
		// never written.
		SharedPreferences preff = getSharedPreferences("SEATCONF",
				Context.MODE_PRIVATE);

		String boardingpoint = preff.getString("boardingPoint", null);
		String bp_time = preff.getString("bp_time", null);
		String dropingpoint = preff.getString("dropingpoint", null);
		String dp_time = preff.getString("dp_time", null);
		String selectedseats = preff.getString("selectedseats", null);
		rewards_str = preff.getString("rewards_str", null);

		// setText(null) leaves the seat view empty when no seats were stored.
		selected_seats.setText(selectedseats);

		// Hides the whole drop row when the point is null, empty or the literal text "null"; the
		// time is shown only together with a point.
		if (dropingpoint != null && dropingpoint.length() > 0
				&& !dropingpoint.equals("null") && !dropingpoint.equals("")) {
			dp_location.setText(dropingpoint);
			dropingp_time.setText(dp_time);
			dropingpoint_linear.setVisibility(View.VISIBLE);
		} else {
			dp_location.setText("");
			dropingpoint_linear.setVisibility(View.GONE);
		}

		// Same rule as the drop row: the boarding time appears only when a usable boarding point
		// exists.
		if (boardingpoint != null && boardingpoint.length() > 0
				&& !boardingpoint.equals("null") && !boardingpoint.equals("")) {
			boardingpoint_location.setText(boardingpoint);
			bordingp_time.setText(bp_time);
			boardingpoint_linear.setVisibility(View.VISIBLE);
		} else {
			boardingpoint_location.setText("");
			boardingpoint_linear.setVisibility(View.GONE);
		}

		// Records one analytics screen view per onCreate; onDestroy calls activityStop on the same
		// tracker.
		easyTracker = EasyTracker.getInstance(this);
		easyTracker.set(Fields.SCREEN_NAME, "Android-SeatBookingConformation Screen");
		easyTracker.send(MapBuilder.createAppView().build());
		SharedPreferences preferences = getSharedPreferences("PREFERENCE",
				MODE_PRIVATE);
		amountstng = preferences.getString("amountstrg", amountstng);
		// Session

		SharedPreferences sharedPreferences = getSharedPreferences("",
				MODE_PRIVATE);
		// Session values from the shared session file; the current field values serve as defaults
		// when a key is absent.
		loginflag = sharedPreferences.getBoolean("loginflag", loginflag);
		email_str = sharedPreferences.getString("emailid", email_str);

		// getExtras() must be non-null, so the activity has to be started with extras or this line
		// throws NullPointerException. Missing boolean keys read as false and missing strings as
		// null.
		browserkey = getIntent().getExtras().getString("browserkey");
		success = getIntent().getExtras().getBoolean("success");
		insurance_flag = getIntent().getExtras().getBoolean("insurance_flag");
		sc = getIntent().getExtras().getString("sc");
		dc = getIntent().getExtras().getString("dc");
		jd = getIntent().getExtras().getString("jd");
		etstnumber = getIntent().getExtras().getString("etstnumber");
		opPNR = getIntent().getExtras().getString("opPNR");
		totalFare = getIntent().getExtras().getInt("totalFare");
		// Overrides the email read from the session file, so a missing extra leaves email_str
		// null, and that null is what gets written back on exit.
		email_str = getIntent().getExtras().getString("email_str");
		paymentmode_flag = getIntent().getExtras().getBoolean("paymentmode_flag");

        wallet_amount= getIntent().getExtras().getString("wallet_amount");

		// Loaded from assets once and shared by the summary views and both popups.
		fontEuphemia = Typeface.createFromAsset(getAssets(), "Euphemia.ttf");
		bst_source_edittext = (TextView) findViewById(R.id.bst_source_edittext);
		bst_destinationcity_edittext = (TextView) findViewById(R.id.bst_destinationcity_edittext);
		bst_jd_edittext = (TextView) findViewById(R.id.bst_jd_edittext);
		bst_ets_edittext = (TextView) findViewById(R.id.bst_ets_edittext);
		bst_pnr_edittext = (TextView) findViewById(R.id.bst_pnr_edittext);
		bst_fare_edittext = (TextView) findViewById(R.id.bst_fare_edittext);
		bst_rewards_edittext = (TextView) findViewById(R.id.bst_rewards_edittext);
		bst_status_edittext = (TextView) findViewById(R.id.bst_status_edittext);
		bst_bat_button = (TextView) findViewById(R.id.bst_bat_button);

		bst_source_edittext.setTypeface(fontEuphemia);
		bst_destinationcity_edittext.setTypeface(fontEuphemia);
		bst_jd_edittext.setTypeface(fontEuphemia);
		bst_ets_edittext.setTypeface(fontEuphemia);
		bst_pnr_edittext.setTypeface(fontEuphemia);
		bst_rewards_edittext.setTypeface(fontEuphemia);
		bst_fare_edittext.setTypeface(fontEuphemia);
		bst_status_edittext.setTypeface(fontEuphemia);
		bst_bat_button.setTypeface(fontEuphemia);

		// The home button is the only view given this activity as its click listener.
		bst_bat_button.setOnClickListener(this);

		// Parse wallet amount

		if (wallet_amount!=null&&wallet_amount.length()>0&&!wallet_amount.equals("null") && !wallet_amount.equals("")) {

			// When the amount has a decimal point, only the text before the first comma (or the
			// whole text when there is no comma) is turned into a double and back, e.g. "250.50"
			// becomes 250.5 and then the string "250.5".
			if (wallet_amount.contains(".")) {
				String wamount[];
				String ramount = null;
				if (wallet_amount.contains(",")) {
					wamount = wallet_amount.split(",");
					ramount = wamount[0];
				}

				double ramount2 = Double.valueOf(ramount == null ? wallet_amount
						: ramount);
				String s2 = String.valueOf(ramount2);
				wallet_amount = String.valueOf(s2);

			}

			// With a comma, only the part before it is parsed, as an int when it has no point;
			// without one the whole string is parsed, e.g. "300" gives 300.0. Non-numeric text
			// throws NumberFormatException, which onCreate does not catch.
			if (wallet_amount.contains(",")) {
				String str[] = wallet_amount.split(",");
				String samount = str[0];
				if (samount.contains(".")) {
					wallet = Double.parseDouble(wallet_amount);
				} else {
					wallet = Integer.parseInt(samount);
				}
			} else {
				wallet = Double.parseDouble(wallet_amount);
			}

		}

		// Each field is shown only when non-null, non-empty and not the literal "null"; otherwise
		// it is set to empty text so no placeholder remains.
		if (sc != null && sc.length() > 0 && !sc.equals("null")
				&& !sc.equals("")) {
			bst_source_edittext.setText(sc);
		} else {
			bst_source_edittext.setText("");
		}
		if (dc != null && dc.length() > 0 && !dc.equals("null")
				&& !dc.equals("")) {
			bst_destinationcity_edittext.setText(dc);
		} else {
			bst_destinationcity_edittext.setText("");
		}
		if (jd != null && jd.length() > 0 && !jd.equals("null")
				&& !jd.equals("")) {
			bst_jd_edittext.setText(jd);
		} else {
			bst_jd_edittext.setText("");
		}
		if (etstnumber != null && etstnumber.length() > 0
				&& !etstnumber.equals("null") && !etstnumber.equals("")) {
			bst_ets_edittext.setText(etstnumber);
		} else {
			bst_ets_edittext.setText("");
		}
		if (opPNR != null && opPNR.length() > 0 && !opPNR.equals("null")
				&& !opPNR.equals("")) {
			bst_pnr_edittext.setText(opPNR);
		} else {
			bst_pnr_edittext.setText("");
		}

		if (rewards_str != null && rewards_str.length() > 0
				&& !rewards_str.equals("null") && !rewards_str.equals("")) {
			// parseInt throws on non-integer text such as "12.5", and nothing here catches it; a
			// zero or negative total shows as "00".
			int value = Integer.parseInt(rewards_str);
			if (value > 0) {
				bst_rewards_edittext.setText("" + value);
			} else {
				bst_rewards_edittext.setText("00");
			}

		} else {
			bst_rewards_edittext.setText("00");
		}

		if (totalFare == 0 && totalFare != 0) {
			bst_fare_edittext.setText("");
		} else {
			double main_amount;
			int actual_amount = totalFare;

			if (wallet > 0) {
				main_amount = actual_amount - wallet;
			} else {
				main_amount = actual_amount;
			}

			// The stored amount string is shown as the fare
			bst_fare_edittext.setText("\u20B9 " + amountstng);
		}

		// On success, both payment-mode branches make the same calls, so insurance_flag alone
		// chooses between the insurance lookup and the rating prompt; a failed booking gets
		// neither.
		if (success) {
			bst_status_edittext.setText("Seat Booked Sucessfully");
			if (paymentmode_flag) {
				if (insurance_flag) {
					insurnceloadData();
				} else {

					rating_popup();
				}
			} else {
				if (insurance_flag) {
					insurnceloadData();
				} else {

					rating_popup();
				}
			}

		} else {
			bst_status_edittext.setText("Seat Booked Failed");
		}
	}

	/**
	 * Builds the prompt from the shared ok/cancel layout relabelled Rate and Not Now, and keeps it
	 * in rating_dialog so other handlers can dismiss it.
	 */
	private void rating_popup() {
		rating_dialog = new Dialog(this, R.style.Theme_Dialog);
		rating_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Not cancelable, so the back key cannot close it; one of the two buttons must be pressed.
		rating_dialog.setCancelable(false);
		rating_dialog.setContentView(R.layout.popup_default_alert_okcancel);
		rating_dialog.getWindow().setLayout(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		TextView title_textView, message_textview;
		Button alert_ok_button, alert_cancel_button;

		title_textView = (TextView) rating_dialog
				.findViewById(R.id.copno_ttile);
		message_textview = (TextView) rating_dialog
				.findViewById(R.id.cop_meassage);
		alert_ok_button = (Button) rating_dialog
				.findViewById(R.id.cop_ok_button);


		alert_cancel_button = (Button) rating_dialog.findViewById(R.id.cop_cancel_button);

		alert_ok_button.setText("Rate");
		alert_cancel_button.setText("Not Now");

		title_textView.setTypeface(fontEuphemia);
		message_textview.setTypeface(fontEuphemia);
		alert_ok_button.setTypeface(fontEuphemia);
		alert_cancel_button.setTypeface(fontEuphemia);

		message_textview
				.setText("Would you like to rate the app?. Please take a moment to rate it. Thanks for your support!");

		alert_cancel_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rating_dialog.dismiss();

			}
		});
		
		alert_ok_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses before leaving for the store app through a market: link; if nothing
				// handles that link, only a toast appears and the user stays here.
				rating_dialog.dismiss();
				Intent goToMarket = new Intent(
						Intent.ACTION_VIEW);
				goToMarket
						.setData(Uri
								.parse("market://details?id="
										+ getPackageName()));
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(SeatConformation_Activity.this,
							" unable to find market app", Toast.LENGTH_LONG)
							.show();
				}

			}
		});

		rating_dialog.show();

	}

	@Override
	public void onClick(View v) {

		// Only the home button is wired to this listener, but the check keeps any other view from
		// triggering navigation.
		if (v == bst_bat_button) {
			// Both dialogs are dismissed before finish() so no window stays attached to the
			// finishing activity.
			if (dialog != null) {
				dialog.dismiss();
			}
			if(rating_dialog!=null){
				rating_dialog.dismiss();
			}

			// Writes the session values back with screentype cleared; commit is synchronous, so
			// the values are stored before MainActivity starts.
			SharedPreferences sessionSp = getSharedPreferences("",
					MODE_PRIVATE);
			SharedPreferences.Editor ses = sessionSp.edit();
			ses.putString("screentype", "");
			ses.putBoolean("loginflag", loginflag);
			ses.putString("emailid", email_str);
			ses.commit();


			Intent intent = new Intent(SeatConformation_Activity.this,
					MainActivity.class);
			// CLEAR_TOP finishes activities above an existing MainActivity, so pressing back there
			// does not return to this confirmation.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The email travels under the key spelled "emialid"; any reader must use the same
			// spelling.
			intent.putExtra("emialid", email_str);
			intent.putExtra("loginflag", "loginscree");
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
	}

	// Insurnce Async Task

	private void insurnceloadData() {
		// Starts the insurance task only when the active network reports both available and
		// connected; otherwise a no-connection alert shows and no rating prompt follows.
		ConnectivityManager connect = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (connect.getActiveNetworkInfo() != null
				&& connect.getActiveNetworkInfo().isAvailable()
				&& connect.getActiveNetworkInfo().isConnected()) {
			GetInsurnceResult result = new GetInsurnceResult();
			result.execute();
		} else {
			AlertDialogsClasses.dialog(this, "No Intenet Connection.");
		}
	}

	// Insurnce Get Result

	public class GetInsurnceResult extends AsyncTask<String, String, String> {

		/**
		 * Written by doInBackground and read by onPostExecute; the task's return value is always
		 * null, so this field is what carries the body across threads.
		 */
		private String responce = null;
		private boolean dflag = false;
		private int statusCode;

		@Override
		protected void onPreExecute() {
			// Stored in the activity field so onPostExecute, onClick and onBackPressed can all
			// dismiss it.
			dialog = new TransparentProgressDialog(SeatConformation_Activity.this, R.drawable.spinner_loading_imag);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				// Both values go through String.valueOf before encoding, so a null email or ticket
				// number is sent as the text "null" instead of throwing.
				String insurnceUrl = CommonUtilities.SERVER_URL + "/busAPI/api/travelInsurance?email="
						+ URLEncoder.encode(String.valueOf(email_str), "UTF-8")
						+ "&ticketNo="
						+ URLEncoder.encode(String.valueOf(etstnumber), "UTF-8");
				URL url = new URL(insurnceUrl);
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.setDoInput(true);

				connection.connect();

				// A non-200 first response is handed to HttpDigestAuth.tryDigestAuthentication
				// with the "android" user and the shared digest password, and the body is then
				// read from whatever connection it returns.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {

					connection = HttpDigestAuth.tryDigestAuthentication(
							connection, "android", CommonUtilities.DIGEST_PASSWORD);
				}

				// For an error status HttpURLConnection.getInputStream throws IOException, which
				// is caught below and leaves responce null.
				stream = connection.getInputStream();

				if (stream != null) {
					responce = readStream(stream);

				}
			} catch (ProtocolException e) {
				// Every failure is only logged; responce stays null, and onPostExecute turns that
				// into an error alert.
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {

				// Runs on every path, closing the stream before disconnecting, and tolerates
				// either being null when the failure came early.
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (connection != null) {
					connection.disconnect();
				}
			}

			return null;
		}

		/**
		 * Reads the UTF-8 body into a char buffer that starts at 4096 and doubles when full,
		 * capped at android.R.attr.maxLength characters; after 4096 characters, for example, it
		 * grows to 8192 unless the cap is smaller.
		 */
		private String readStream(InputStream is) throws IOException {
			InputStreamReader reader = new InputStreamReader(is, "UTF-8");
			char[] data = new char[4096];
			int readCount = 0;
			int totalCount = 0;
			// Stops at end of stream (read returns -1) or once the cap is reached; any text past
			// the cap is never read.
			while (totalCount < android.R.attr.maxLength) {
				if (totalCount == data.length) data = Arrays.copyOf(data, Math.min(android.R.attr.maxLength, data.length * 2));
				readCount = reader.read(data, totalCount, data.length
						- totalCount);
				if (readCount == -1) {
					break;
				}
				totalCount += readCount;
				int curPercetage = totalCount * 100 / android.R.attr.maxLength;

			}

			if (totalCount != -1) {
				// Builds the string from only the characters actually read, not the whole buffer.
				int newSize = Math.min(totalCount, android.R.attr.maxLength);
				String response = new String(data, 0, newSize);
				return response;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The spinner is dismissed first so it never stays up behind a result or error dialog.
			if (dialog != null) {
				dialog.dismiss();
			}

			// An empty body, or the literal text "null", skips parsing and goes to the status-code
			// alert.
			if (responce != null && !responce.equals("")
					&& !responce.equals("null") && responce.length() != 0) {

				try {

					JSONObject json_object = new JSONObject(responce);
					JSONObject insurnce_json_object = json_object
							.getJSONObject("apiStatus");
					String insurance_status = insurnce_json_object
							.getString("success");
					String insurancemessage = insurnce_json_object
							.getString("message");

					// The success flag is compared as the string "true"; any other value, such as
					// "false", shows the booked-but-insurance-failed alert.
					if (insurance_status.equals("true")) {
						JSONObject booking_json_object = json_object
								.getJSONObject("booking");

						JSONObject policies_json_object = booking_json_object
								.getJSONObject("policies");
						String all_insurnce_string = null;

						// getJSONArray throws when policy is missing or not an array; that and any
						// other JSON error land in the catch below, which only logs, so no dialog
						// appears.
						JSONArray insurnce_jsonArray = policies_json_object
								.getJSONArray("policy");
						if (insurnce_jsonArray != null
								&& insurnce_jsonArray.length() > 0) {
							// Each pass overwrites all_insurnce_string, so with several policies
							// only the last one reaches the dialog.
							for (int i = 0; i < insurnce_jsonArray.length(); i++) {
								JSONObject policy_json_object = insurnce_jsonArray
										.getJSONObject(i);

								String BasicPremium_string = (policy_json_object
										.getString("basicPremium"));
								String ServiceTax_string = (policy_json_object
										.getString("serviceTax"));
								String NetPremium_string = (policy_json_object
										.getString("netPremium"));
								String PolicyNumber_string = (policy_json_object
										.getString("policyNumber"));
								String PolicyStartDate_string = (policy_json_object
										.getString("policyStartDate"));
								String PolicyEndDate_string = (policy_json_object
										.getString("policyEndDate"));

								all_insurnce_string = "BasicPremium : "
										+ BasicPremium_string
										+ " \n ServiceTax : "
										+ ServiceTax_string
										+ " \n NetPremium : "
										+ NetPremium_string
										+ " \n PolicyNumber : "
										+ PolicyNumber_string
										+ " \n PolicyStartDate : "
										+ PolicyStartDate_string
										+ " \n PolicyEndDate : "
										+ PolicyEndDate_string;

							}

						}
						if (all_insurnce_string != null
								&& all_insurnce_string.length() > 0
								&& !all_insurnce_string.equals("")
								&& !all_insurnce_string.equals("null")) {
							// This local dialog shadows the activity's progress-dialog field; it
							// is final so the OK listener can dismiss it.
							final Dialog dialog = new Dialog(
									SeatConformation_Activity.this,
									R.style.Theme_Dialog);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setCancelable(false);
							dialog.setContentView(R.layout.popup_default_alert_ok);
							dialog.getWindow().setLayout(
									android.view.ViewGroup.LayoutParams.MATCH_PARENT,
									android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

							TextView title_textView, message_textview;
							Button alert_ok_button;

							title_textView = (TextView) dialog
									.findViewById(R.id.op_alert_title);
							message_textview = (TextView) dialog
									.findViewById(R.id.op_alert_meassage);
							alert_ok_button = (Button) dialog
									.findViewById(R.id.op_alert_ok);

							title_textView.setTypeface(fontEuphemia);
							message_textview.setTypeface(fontEuphemia);
							alert_ok_button.setTypeface(fontEuphemia);

							message_textview.setText(all_insurnce_string);

							alert_ok_button
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											dialog.dismiss();

										}
									});

							dialog.show();
						}

					} else {
						AlertDialogsClasses.dialog(
								SeatConformation_Activity.this,
								"SeatBooking Successful.But Insurance Failed");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {

				// Reached when no body was read; the alert text is chosen by
				// AlertDialogsClasses.statuscodemessage from statusCode.
				if (!dflag) {
					AlertDialogsClasses.dialog(
							SeatConformation_Activity.this,
							AlertDialogsClasses.statuscodemessage(statusCode));
				}

			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Follows the same exit as the home button, but dismisses only the progress dialog and sends
	 * no email extra; the rating prompt is dismissed later in onDestroy after finish().
	 */
	@Override
	public void onBackPressed() {
		if (dialog != null) {
			dialog.dismiss();
		}

		SharedPreferences sessionSp = getSharedPreferences("",
				MODE_PRIVATE);
		SharedPreferences.Editor ses = sessionSp.edit();
		ses.putString("screentype", "");
		ses.putBoolean("loginflag", loginflag);
		ses.putString("emailid", email_str);
		ses.commit();


		Intent intent = new Intent(SeatConformation_Activity.this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("loginflag", "loginscree");
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.right_in, R.anim.left_out);

	}

	/**
	 * Dismisses the rating prompt and stops analytics for this activity; any exception is
	 * swallowed so teardown always completes.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if(rating_dialog!=null){
				rating_dialog.dismiss();

			}
			if (easyTracker != null) {
				easyTracker.activityStop(this);
			}
		} catch (Exception e) {
		}
	}

}
