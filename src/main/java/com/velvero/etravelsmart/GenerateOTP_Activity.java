/*
 * Runs a three-step phone check on one screen: the server texts a code to the secure mobile number
 * from the local profile, the user types the code back to have it verified, and on success the
 * server is asked to add insurance to the ticket number from the launch intent. Each step is an
 * AsyncTask inner class that builds a URL from the saved email, sends it on a background thread
 * and parses the JSON reply on the UI thread. The tasks share the activity's progress dialog,
 * connection and stream fields, and only the verify task starts the next step.
 */
package com.velvero.etravelsmart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.velvero.etravelsmart.database.ETravelSmartDataBase;
import com.velvero.etravelsmart.util.AlertDialogsClasses;
import com.velvero.etravelsmart.util.TransparentProgressDialog;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class GenerateOTP_Activity extends Activity implements View.OnClickListener {

	private Button otp_backarrow, otp_generateotp_button, otp_verify_button;
	private TextView otp_title_text, otp_mypayment_normaltext;
	private EditText otp_edittext;
	private Typeface fontEuphemia;

	/**
	 * Given a screen name in onCreate and stopped in onDestroy, where any failure from stopping is
	 * swallowed.
	 */
	private EasyTracker easyTracker = null;
	private ETravelSmartDataBase db;
	/**
	 * Spinner shared by all three tasks: each onPreExecute replaces it, and both onPostExecute and
	 * the back path dismiss whatever instance is current.
	 */
	private TransparentProgressDialog dialog;
	/**
	 * Assigned on whichever task's background thread is running and released in that task's
	 * finally block, so these hold no useful value between requests.
	 */
	HttpURLConnection connection = null;
	InputStream stream = null;

	/**
	 * Empty defaults matter: they are the fallbacks for the preference reads and stay in place
	 * when the profile table has no row.
	 */
	private String email_str = "", secureMobileNumber_str = "",
			totalRewards_str = "", balanceAmount_str = "",
			verficationcode_str = "", intent_etstnumber_str = "";
	/**
	 * Read from preferences in onCreate and written back unchanged when the user confirms the
	 * policy dialog.
	 */
	private boolean loginflag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_generateotp);
		// The screen name is set on the tracker before the view hit is sent, so the hit is
		// recorded under that name.
		easyTracker = EasyTracker.getInstance(this);
		easyTracker.set("&cd", "Android-InsuranceGenerateOTP Screen");
		// send view hit
		easyTracker.send(MapBuilder.createAppView().build());

		db = new ETravelSmartDataBase(GenerateOTP_Activity.this);

		// The field values are passed as defaults, so a missing key leaves the email empty and the
		// login flag false.
		SharedPreferences pref = getSharedPreferences("", Activity.MODE_PRIVATE);
		loginflag = pref.getBoolean("loginflag", loginflag);
		email_str = pref.getString("emailid", email_str);

		// The launching intent must carry extras; the ticket number read here is later appended to
		// the insurance URL.
		Bundle i = getIntent().getExtras();
		intent_etstnumber_str = i.getString("intent_etstnumber_str");

		otp_backarrow = (Button) findViewById(R.id.otp_backarrow);
		otp_generateotp_button = (Button) findViewById(R.id.otp_generateotp_button);
		otp_verify_button = (Button) findViewById(R.id.otp_verify_button);

		otp_title_text = (TextView) findViewById(R.id.otp_title_text);
		otp_mypayment_normaltext = (TextView) findViewById(R.id.otp_mypayment_normaltext);

		otp_edittext = (EditText) findViewById(R.id.otp_edittext);

		// Loaded once from assets and reused for every text view and button, including the popup
		// built after a successful insurance call.
		fontEuphemia = Typeface.createFromAsset(getAssets(),
				"Euphemia.ttf");

		otp_mypayment_normaltext.setTypeface(fontEuphemia);
		otp_title_text.setTypeface(fontEuphemia);
		otp_edittext.setTypeface(fontEuphemia);

		otp_backarrow.setTypeface(fontEuphemia);
		otp_generateotp_button.setTypeface(fontEuphemia);
		otp_verify_button.setTypeface(fontEuphemia);

		// All three buttons share onClick, which tells them apart by comparing the view reference.
		otp_backarrow.setOnClickListener(this);
		otp_generateotp_button.setOnClickListener(this);
		otp_verify_button.setOnClickListener(this);

		// Runs last so the secure mobile number is loaded before any tap can reach the generate
		// check.
		getuserprofiledata();
	}

	/**
	 * Reads the stored profile and keeps three values from it; columns are read by position, so
	 * indices 10, 12 and 16 must match the table's column order.
	 */
	private void getuserprofiledata() {

		db.OpenDataBase();
		Cursor cursor = db.read_userprofile_data();
		if (cursor != null) {
			if (cursor.getCount() != 0) {
				if (cursor.moveToFirst()) {
					// Each row overwrites the fields, so with several rows the last one wins; a
					// null or empty cursor leaves the fields unchanged.
					do {
						secureMobileNumber_str = cursor.getString(10);
						totalRewards_str = cursor.getString(12);
						balanceAmount_str = cursor.getString(16);
					} while (cursor.moveToNext());
				}
			}
			cursor.close();
		}
		// The database is opened and closed around this one read, and the cursor is closed before
		// the database.
		db.CloseDataBase();
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first, then onbackmethod closes the spinner and sets the
		// result.
		super.onBackPressed();
		onbackmethod();

	}

	/**
	 * Dismisses any visible spinner so its window is not left attached, then hands result code 565
	 * with an empty intent to the caller and finishes with a slide animation.
	 */
	private void onbackmethod() {
		if (dialog != null)
			dialog.dismiss();
		Intent returnIntent = new Intent();
		setResult(565, returnIntent);
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	public void onClick(View v) {
		// Separate ifs rather than else-if, but a view can match only one button, so exactly one
		// branch runs per tap.
		if (v == otp_backarrow) {
			onbackmethod();
		}

		if (v == otp_generateotp_button) {
			// Rejects null, empty and the literal text null, in which case the user is told to
			// register a number instead of sending a request.
			if (secureMobileNumber_str != null
					&& secureMobileNumber_str.length() > 0
					&& !secureMobileNumber_str.equals("null")
					&& !secureMobileNumber_str.equals("")) {

				loadData2();
			} else {
				AlertDialogsClasses
						.dialog(GenerateOTP_Activity.this,
								"Please register your secure mobile number by navigating to Profile Screen");
			}
		}

		if (v == otp_verify_button) {
			// Kept in a field because GetResult3 reads it from its background thread when building
			// the verify URL.
			verficationcode_str = otp_edittext.getText().toString();

			if (verficationcode_str != null
					&& verficationcode_str.length() > 0
					&& !verficationcode_str.equals("null")
					&& !verficationcode_str.equals("")) {

				loadData3();
			} else {
				AlertDialogsClasses.dialog(GenerateOTP_Activity.this,
						"Enter Verification Code");
			}

		}

	}

	/**
	 * Starts the send-code task only when an active network is available and connected; otherwise
	 * a dialog is shown and nothing is sent. A new task object is made per call because an
	 * AsyncTask instance can execute only once.
	 */
	private void loadData2() {

		ConnectivityManager connMgr = (ConnectivityManager) GenerateOTP_Activity.this
				.getSystemService(Activity.CONNECTIVITY_SERVICE);
		if ((connMgr.getActiveNetworkInfo() != null)
				&& (connMgr.getActiveNetworkInfo().isAvailable())
				&& (connMgr.getActiveNetworkInfo().isConnected())) {
			GetResult2 asyncTask = new GetResult2();
			asyncTask.execute();
		} else {
			AlertDialogsClasses.dialog(GenerateOTP_Activity.this,
					"No Intenet Connection.");
		}
	}

	/**
	 * Same network gate as loadData2, but for the verify task.
	 */
	private void loadData3() {

		ConnectivityManager connMgr = (ConnectivityManager) GenerateOTP_Activity.this
				.getSystemService(Activity.CONNECTIVITY_SERVICE);
		if ((connMgr.getActiveNetworkInfo() != null)
				&& (connMgr.getActiveNetworkInfo().isAvailable())
				&& (connMgr.getActiveNetworkInfo().isConnected())) {
			GetResult3 asyncTask = new GetResult3();
			asyncTask.execute();
		} else {
			AlertDialogsClasses.dialog(GenerateOTP_Activity.this,
					"No Intenet Connection.");
		}
	}

	/**
	 * Same network gate again; called from GetResult3's onPostExecute on the UI thread, where
	 * starting an AsyncTask is allowed.
	 */
	private void loadData4() {

		ConnectivityManager connMgr = (ConnectivityManager) GenerateOTP_Activity.this
				.getSystemService(Activity.CONNECTIVITY_SERVICE);
		if ((connMgr.getActiveNetworkInfo() != null)
				&& (connMgr.getActiveNetworkInfo().isAvailable())
				&& (connMgr.getActiveNetworkInfo().isConnected())) {
			GetResult4 asyncTask = new GetResult4();
			asyncTask.execute();
		} else {
			AlertDialogsClasses.dialog(GenerateOTP_Activity.this,
					"No Intenet Connection.");
		}
	}

	/* >>>>>>>>>>>>>>>>>>>>>>>>>>>Sms Verification Code<<<<<<<<<<<<<<<<< */
	public class GetResult2 extends AsyncTask<String, String, String> {
		/**
		 * Raw reply body, filled in the background and read in onPostExecute; it stays null
		 * whenever the request or read throws.
		 */
		private String responce = null;
		private int statusCode;
		private boolean dflag = false;

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the request, and assigns the shared field so a back
			// press can dismiss it.
			dialog = new TransparentProgressDialog(GenerateOTP_Activity.this,
					R.drawable.spinner_loading_imag);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			// Only the email is form-encoded, so characters such as @ or + reach the server intact
			// in the query.
			String url_select = CommonUtilities.SERVER_URL + "/etsAPI/api/sendVerificationCodeToMobile?email=" + URLEncoder.encode(email_str);

			try {
				URL url = new URL(url_select);
				connection = (HttpURLConnection) url.openConnection();

				connection.setRequestMethod("GET");
				connection.setDoInput(true);
				connection.connect();

				// Any first status other than 200 is handed to HttpDigestAuth with the fixed user
				// name and the digest password, and the connection it returns is the one read
				// below.
				int result = connection.getResponseCode();
				if (result != 200) {
					connection = HttpDigestAuth.tryDigestAuthentication(
							connection, "android", CommonUtilities.DIGEST_PASSWORD);
				}

				// HttpURLConnection throws an IOException here when the final status is an error,
				// which leaves responce null and sends onPostExecute to its status-message branch.
				stream = connection.getInputStream();

				if (stream != null) {
					responce = readStream(stream);
					Log.d("SIGNUP", "useAppContext: " + responce);
				}

			} catch (ProtocolException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Stream close and disconnect run whether or not the read succeeded.
				try {
					if (stream != null) {
						stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (connection != null) {
					connection.disconnect();
				}
			}

			// The task's outcome is carried in responce, not in the return value.
			return null;
		}

		/**
		 * Reads the whole body into a char buffer that starts at 4096 chars and doubles each time
		 * it fills, never past the limit in the loop test. Example: a 5000-char body first fills
		 * 4096 chars, the buffer grows to 8192, the next read returns 904, and the following read
		 * returns -1.
		 */
		private String readStream(InputStream is) throws IOException {

			InputStreamReader isr = new InputStreamReader(is, "UTF-8");

			char[] inputBuffer = new char[4096];

			int qRead = 0;
			int alreadyRead = 0;

			// The -1 from the final read ends the loop before it is added, so alreadyRead holds
			// the true count of chars read (5000 in the example).
			while ((alreadyRead < 16843104) && (qRead != -1)) {
				alreadyRead += qRead;
				int currentProgress = (alreadyRead * 100) / 16843104;
				if (alreadyRead == inputBuffer.length) inputBuffer = Arrays.copyOf(inputBuffer, Math.min(16843104, inputBuffer.length * 2));
				// Each read fills from the current count to the end of the buffer, so earlier
				// chars are never overwritten.
				qRead = isr.read(inputBuffer, alreadyRead, inputBuffer.length
						- alreadyRead);
			}

			String content = null;
			if (alreadyRead != -1) {
				int stringLength = Math.min(alreadyRead, android.R.attr.maxLength);
				// The string is taken from the front of the buffer, up to the smaller of the count
				// read and the cap in stringLength.
				content = new String(inputBuffer, 0, stringLength);
			}
			return content;
		}

		@Override
		protected void onPostExecute(String result) {

			// Dismissed before parsing so the spinner closes even if parsing throws.
			if (dialog != null)
				dialog.dismiss();

			// Treats an empty body and the literal text null as no reply.
			if (responce != null && !responce.equals("")
					&& !responce.equals("null") && responce.length() != 0) {
				try {
					JSONObject jsonobjC = new JSONObject(responce);

					// Looks for the text error anywhere in the serialized reply, then requires a
					// top-level error object holding a message.
					if (jsonobjC.toString().contains("error")) {
						JSONObject jsonObjError = jsonobjC
								.getJSONObject("error");
						String errormessage = jsonObjError.getString("message");
						AlertDialogsClasses.dialog(GenerateOTP_Activity.this,
								errormessage);

					} else {
						// A normal reply nests its status under apiStatus; getString turns a JSON
						// boolean into the text true, so either form matches.
						JSONObject jsonobjapiStatus = jsonobjC
								.getJSONObject("apiStatus");

						String msg = jsonobjapiStatus.getString("success");
						String succerr_message = jsonobjapiStatus
								.getString("message");

						// Only a failure is reported; on success nothing is shown and the user
						// goes on to type the code.
						if (!msg.equals("true")) {
							AlertDialogsClasses.dialog(
									GenerateOTP_Activity.this,
									succerr_message);

						}
					}
				} catch (Exception e) {
					// Any reply that lacks the expected keys ends here and is only logged, so the
					// user sees no dialog.
					e.printStackTrace();
				}
			} else {
				// With no reply body, a message is picked by status code.
				if (!dflag)
					AlertDialogsClasses.dialog(GenerateOTP_Activity.this,
							AlertDialogsClasses.statuscodemessage(statusCode));

			}
			super.onPostExecute(result);
		}
	}

	/* <<<<<<<<<<<<<<<<<<<<<<<<Sms Verification Code>>>>>>>>>>>>>>>>>>>>>>>> */

	/* >>>>>>>>>>>>>>>>>>>>>>>>>>>Verify Sms Verification Code<<<<<<<<<<<<<<<<< */
	public class GetResult3 extends AsyncTask<String, String, String> {
		private String responce = null;
		private int statusCode;
		private boolean dflag = false;

		@Override
		protected void onPreExecute() {
			dialog = new TransparentProgressDialog(GenerateOTP_Activity.this,
					R.drawable.spinner_loading_imag);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			// The code is appended as typed, and the replaceAll below turns any space anywhere in
			// the URL into %20.
			String url_select = CommonUtilities.SERVER_URL + "/etsAPI/api/verifySMSVerificationCode?email=" + URLEncoder.encode(email_str)
					+ "&code=" + verficationcode_str;

			url_select = url_select.replaceAll(" ", "%20");
			try {
				URL url = new URL(url_select);
				connection = (HttpURLConnection) url.openConnection();

				connection.setRequestMethod("GET");
				connection.setDoInput(true);
				connection.connect();

				int result = connection.getResponseCode();
				if (result != 200) {
					connection = HttpDigestAuth.tryDigestAuthentication(
							connection, "android", CommonUtilities.DIGEST_PASSWORD);
				}

				stream = connection.getInputStream();

				if (stream != null) {
					responce = readStream(stream);
					Log.d("SIGNUP", "useAppContext: " + responce);
				}

			} catch (ProtocolException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (stream != null) {
						stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (connection != null) {
					connection.disconnect();
				}
			}

			return null;
		}

		private String readStream(InputStream is) throws IOException {

			InputStreamReader isr = new InputStreamReader(is, "UTF-8");

			char[] inputBuffer = new char[4096];

			int qRead = 0;
			int alreadyRead = 0;

			while ((alreadyRead < 16843104) && (qRead != -1)) {
				alreadyRead += qRead;
				int currentProgress = (alreadyRead * 100) / 16843104;
				if (alreadyRead == inputBuffer.length) inputBuffer = Arrays.copyOf(inputBuffer, Math.min(16843104, inputBuffer.length * 2));
				qRead = isr.read(inputBuffer, alreadyRead, inputBuffer.length
						- alreadyRead);
			}

			String content = null;
			if (alreadyRead != -1) {
				int stringLength = Math.min(alreadyRead, android.R.attr.maxLength);
				content = new String(inputBuffer, 0, stringLength);
			}
			return content;
		}

		@Override
		protected void onPostExecute(String result) {

			if (dialog != null)
				dialog.dismiss();

			if (responce != null && !responce.equals("")
					&& !responce.equals("null") && responce.length() != 0) {
				try {
					JSONObject jsonobjC = new JSONObject(responce);

					if (jsonobjC.toString().contains("error")) {
						JSONObject jsonObjError = jsonobjC
								.getJSONObject("error");
						String errormessage = jsonObjError.getString("message");
						AlertDialogsClasses.dialog(GenerateOTP_Activity.this,
								errormessage);

					} else {
						// Unlike the send-code reply, success and message are read from the top
						// level here, not from apiStatus.
						String msg = jsonobjC.getString("success");
						String succerr_message = jsonobjC.getString("message");
						if (msg.equals("true")) {
							// A verified code goes straight on to the insurance request; a
							// rejected one shows the server's message.
							loadData4();

						} else {
							AlertDialogsClasses.dialog(
									GenerateOTP_Activity.this,
									succerr_message);

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (!dflag)
					AlertDialogsClasses.dialog(GenerateOTP_Activity.this,
							AlertDialogsClasses.statuscodemessage(statusCode));

			}
			super.onPostExecute(result);
		}
	}

	/* <<<<<<<<<<<<<<<<<<<<<<<<Verify Sms Verification Code>>>>>>>>>>>>>>>>>>>>>>>> */

	/* >>>>>>>>>>>>>>>>>>>>>>>>>>>Enable Insurance<<<<<<<<<<<<<<<<< */
	public class GetResult4 extends AsyncTask<String, String, String> {
		private String responce = null;
		private int statusCode;
		private boolean dflag = false;
		String insurancedata;

		@Override
		protected void onPreExecute() {
			dialog = new TransparentProgressDialog(GenerateOTP_Activity.this,
					R.drawable.spinner_loading_imag);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			// The ticket number from the launching intent is appended unencoded apart from the
			// space replacement below.
			String url_select = CommonUtilities.SERVER_URL + "/etsAPI/api/insuranceFromTicketPage?email=" + URLEncoder.encode(email_str)
					+ "&ticketNo=" + intent_etstnumber_str;

			url_select = url_select.replaceAll(" ", "%20");
			try {
				URL url = new URL(url_select);
				connection = (HttpURLConnection) url.openConnection();

				// This first connect sends a POST without a body, just to read the status code.
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				connection.connect();

				JSONObject jsonSend = new JSONObject();
				int result = connection.getResponseCode();
				if (result != 200) {
					connection = HttpDigestAuth.tryDigestAuthentication(
							connection, "android", CommonUtilities.DIGEST_PASSWORD);
				} else {
					// setDoOutput and setFixedLengthStreamingMode throw IllegalStateException on a
					// connection that is already connected, so the 200 path opens a fresh one to
					// the same URL.
					connection = (HttpURLConnection) connection.getURL().openConnection();
					connection.setRequestMethod("POST");
				}

				connection.setDoInput(true);
				connection.setDoOutput(true);

				// jsonSend is never given fields, so the body sent is the two characters {}.
				insurancedata = jsonSend.toString();
				// The declared length must equal the bytes written; both use getBytes with the
				// same default charset, so here both are 2.
				connection.setFixedLengthStreamingMode(insurancedata.getBytes().length);

				connection.setRequestProperty("Accept", "application/json");
				connection.setRequestProperty("Content-type", "application/json");
				connection.connect();

				OutputStream os = new BufferedOutputStream(
						connection.getOutputStream());
				os.write(insurancedata.getBytes());
				// Flushing pushes the body out before getInputStream sends the request and waits
				// for the reply.
				os.flush();
				stream = connection.getInputStream();

				if (stream != null) {
					responce = readStream(stream);
					Log.d("BookingSummary", "Bookingsummary: " + responce);
				}

			} catch (ProtocolException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (stream != null) {
						stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (connection != null) {
					connection.disconnect();
				}
			}

			return null;
		}

		private String readStream(InputStream is) throws IOException {

			InputStreamReader isr = new InputStreamReader(is, "UTF-8");

			char[] inputBuffer = new char[4096];

			int qRead = 0;
			int alreadyRead = 0;

			while ((alreadyRead < 16843104) && (qRead != -1)) {
				alreadyRead += qRead;
				int currentProgress = (alreadyRead * 100) / 16843104;
				if (alreadyRead == inputBuffer.length) inputBuffer = Arrays.copyOf(inputBuffer, Math.min(16843104, inputBuffer.length * 2));
				qRead = isr.read(inputBuffer, alreadyRead, inputBuffer.length
						- alreadyRead);
			}

			String content = null;
			if (alreadyRead != -1) {
				int stringLength = Math.min(alreadyRead, android.R.attr.maxLength);
				content = new String(inputBuffer, 0, stringLength);
			}
			return content;
		}

		@Override
		protected void onPostExecute(String result) {

			if (dialog != null)
				dialog.dismiss();

			if (responce != null && !responce.equals("")
					&& !responce.equals("null") && responce.length() != 0) {
				try {
					JSONObject jsonobjC = new JSONObject(responce);
					// There is no error-text check in this handler; a reply without apiStatus
					// throws into the catch and shows nothing.
					JSONObject jsonobjapiStatus = jsonobjC
							.getJSONObject("apiStatus");
					String msg = jsonobjapiStatus.getString("success");

					if (msg.equals("true")) {
						String policyNumber = "",policyStartDate = "", policyEndDate = "", basicPremium = "", serviceTax = "", netPremium = "", dataStr = null, policyDetail = null;
						JSONObject jsonobjBooking = jsonobjC.getJSONObject("booking");
						JSONObject jsonobjPlicies = jsonobjBooking.getJSONObject("policies");
						JSONArray jsonArrayPlicy = jsonobjPlicies.getJSONArray("policy");
						if (jsonArrayPlicy != null && jsonArrayPlicy.length() > 0) {
							// Each policy overwrites dataStr, so with two policies only the second
							// one's details reach the popup.
							for (int s = 0; s < jsonArrayPlicy.length(); s++) {
								JSONObject jsonObjectPlicy = jsonArrayPlicy.getJSONObject(s);
								
								basicPremium = jsonObjectPlicy.getString("basicPremium");
								serviceTax = jsonObjectPlicy.getString("serviceTax");
								netPremium = jsonObjectPlicy.getString("netPremium");
								policyNumber = jsonObjectPlicy.getString("policyNumber");
								policyStartDate = jsonObjectPlicy.getString("policyStartDate");
								policyEndDate = jsonObjectPlicy.getString("policyEndDate");

								dataStr = "BasicPremium : " + basicPremium+ " \n ServiceTax : " + serviceTax+ " \n NetPremium : " + netPremium + " \n PolicyNumber : "
										+ policyNumber + " \n PolicyStartDate : " + policyStartDate + " \n PolicyEndDate : "+policyEndDate;
							
								policyDetail = dataStr;

							}

						}

						// An empty policy array leaves policyDetail null, so a successful call
						// then shows no popup at all.
						if (policyDetail != null && policyDetail.length() > 0 && !policyDetail.equals("") && !policyDetail.equals("null")) {
							// This local popup hides the activity's spinner field, so dialog
							// inside the click listener below means the popup.
							final Dialog dialog = new Dialog(GenerateOTP_Activity.this, R.style.Theme_Dialog);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							// Not cancelable, so only the OK button closes it and moves on.
							dialog.setCancelable(false);
							dialog.setContentView(R.layout.popup_default_alert_ok);
							dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

							TextView alert_title = (TextView) dialog.findViewById(R.id.op_alert_title);
							TextView alert_message = (TextView) dialog.findViewById(R.id.op_alert_meassage);
							Button dialog_ok_button = (Button) dialog.findViewById(R.id.op_alert_ok);

							alert_title.setTypeface(fontEuphemia);
							alert_message.setTypeface(fontEuphemia);
							dialog_ok_button.setTypeface(fontEuphemia);

							alert_message.setText(policyDetail);

							dialog_ok_button.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									// The values are committed synchronously, so they are saved
									// before MainActivity starts.
									SharedPreferences pref = getSharedPreferences("",Activity.MODE_PRIVATE);
									SharedPreferences.Editor editor = pref.edit();

									editor.putString("screentype", "bookings");

									editor.putBoolean("loginflag", loginflag);
									editor.putString("emailid", email_str);
									editor.commit();
									Intent intent = new Intent(GenerateOTP_Activity.this, MainActivity.class);
									intent.putExtra("loginflag", "loginscree");
									startActivity(intent);
									overridePendingTransition(R.anim.right_in, R.anim.left_out);
								}
							});

							dialog.show();
						}

						
					} else {
						// Any result other than success shows a fixed message rather than text
						// from the server.
						AlertDialogsClasses.dialog(GenerateOTP_Activity.this,"Insurance Failed ");

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (!dflag)
					AlertDialogsClasses.dialog(GenerateOTP_Activity.this,
							AlertDialogsClasses.statuscodemessage(statusCode));
			}
			super.onPostExecute(result);
		}
	}

	/* <<<<<<<<<<<<<<<<<<<<<<<<Enable Insurance>>>>>>>>>>>>>>>>>>>>>>>> */

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
		// Wrapped so that a failure in the analytics call cannot break teardown; the exception is
		// ignored.
		easyTracker.activityStop(this);
		}catch(Exception e){}
	}

}
