/*
 * Runs a sign-up screen that collects a name, email, password and confirmation, and checks them in
 * a fixed order, showing an alert for the first rule that fails. Once the form passes and a
 * network is up, GetResult sends the registration request on a background thread and shows the
 * server's message in a popup. When that popup's OK is pressed with a message containing "success"
 * in one of three casings, GetResult1 fetches the user record by email, writes it to the local
 * database, marks the user logged in in shared preferences and opens MainActivity. Both tasks read
 * the trimmed input strings that onClick stores in fields, so they must start only after onClick
 * has filled them.
 */
package com.velvero.etravelsmart.fragments;

import com.velvero.etravelsmart.CommonUtilities;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.velvero.etravelsmart.GeneralWebview_Activity;
import com.velvero.etravelsmart.HttpDigestAuth;
import com.velvero.etravelsmart.MainActivity;
import com.velvero.etravelsmart.R;
import com.velvero.etravelsmart.database.ETravelSmartDataBase;
import com.velvero.etravelsmart.util.AlertDialogsClasses;
import com.velvero.etravelsmart.util.TransparentProgressDialog;
import com.velvero.etravelsmart.util.Validation;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * The activity is its own click listener for the sign-up button and the two link text views, and
 * onClick tells them apart by reference.
 */
public class Fragment_SignUp extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Set to this activity in onCreate; the inner tasks use it for dialogs, preferences, intents
	 * and the database.
	 */
	private Context mContext;
	private ETravelSmartDataBase db;
	private Typeface fontEuphemia;
	private Button signup_button;
	private TextView bottom_text1,bottom_text2,bottom_text3,bottom_text4;
	private EditText username_edittext,email_edittext,password_edittext,conformpassword_edittext;
	/**
	 * Filled with trimmed values on each sign-up click, then read on the background thread by both
	 * tasks; emailid_str is also saved to preferences as "emailid".
	 */
	private String username_str,emailid_str,pwd_str,cpwd_str;
	/**
	 * Copied into preferences under "loginflag"; the code sets it to true only after GetResult1
	 * has stored the profile.
	 */
	private boolean loginflag=false;
	private EasyTracker easyTracker = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_signup);
		// Sends one analytics screen view, tagged with this screen name, each time the activity is
		// created.
		easyTracker =EasyTracker.getInstance(this);
		easyTracker.set("&cd","Android-SignUp Screen");
		easyTracker.send(MapBuilder.createAppView().build());

		mContext = this;
		db=new ETravelSmartDataBase(mContext);
		// The font is loaded from assets once and reused for every text view, edit text and button
		// here, and also for the success popup.
		fontEuphemia = Typeface.createFromAsset(mContext.getAssets(), "Euphemia.ttf");
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.backarrow));
		// The toolbar arrow uses the same finish and slide-out path as the system back key.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onbackmethod();
			}
		});

		bottom_text1= (TextView) findViewById(R.id.signup_bottom_text1);
		bottom_text2= (TextView) findViewById(R.id.signup_bottom_text2);
		bottom_text3= (TextView) findViewById(R.id.signup_bottom_text3);
		bottom_text4= (TextView) findViewById(R.id.signup_bottom_text4);
		username_edittext= (EditText) findViewById(R.id.signup_username_edittext);
		email_edittext= (EditText) findViewById(R.id.signup_email_edittext);
		password_edittext= (EditText) findViewById(R.id.signup_password_edittext);
		conformpassword_edittext= (EditText) findViewById(R.id.signup_conformpassword_edittext);
		// Only the name field gets word capitalisation and auto-correct; the other fields keep the
		// input types set in the layout.
		username_edittext.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_WORDS|InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
		signup_button= (Button) findViewById(R.id.signup_button);

		// These two texts are rendered from HTML string resources and are registered as clickable
		// below to open the terms and privacy pages.
		bottom_text2.setText(Html.fromHtml(getString(R.string.signin_bottom_text1)));
		bottom_text4.setText(Html.fromHtml(getString(R.string.signin_bottom_text2)));

		bottom_text1.setTypeface(fontEuphemia);
		bottom_text2.setTypeface(fontEuphemia);
		bottom_text3.setTypeface(fontEuphemia);
		bottom_text4.setTypeface(fontEuphemia);
		username_edittext.setTypeface(fontEuphemia);
		email_edittext.setTypeface(fontEuphemia);
		password_edittext.setTypeface(fontEuphemia);
		conformpassword_edittext.setTypeface(fontEuphemia);
		signup_button.setTypeface(fontEuphemia);

		signup_button.setOnClickListener(this);
		bottom_text2.setOnClickListener(this);
		bottom_text4.setOnClickListener(this);

	}


	/**
	 * Lets the default back handling run, then applies the left-in/right-out exit animation
	 * through onbackmethod.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		onbackmethod();

	}
	/**
	 * overridePendingTransition follows finish so the custom exit animation replaces the default
	 * one.
	 */
	private void onbackmethod() {
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}


	/**
	 * Each branch compares the clicked view by identity with a stored widget, so only the matching
	 * branch does anything.
	 */
	@Override
	public void onClick(View view) {

		if(view==bottom_text2){
			// Passes the page address under "myURL" and the heading under "title", then slides the
			// new screen in from the right.
			Intent i = new Intent(mContext, GeneralWebview_Activity.class);
			i.putExtra("myURL", "https://www.ticketsite.example/bus/book-bus-tickets-terms.htm");
			i.putExtra("title", "Terms & Conditions");
			mContext.startActivity(i);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
		if(view==bottom_text4){
			Intent i = new Intent(mContext, GeneralWebview_Activity.class);
			i.putExtra("myURL", "https://www.ticketsite.example/bus/online-bus-booking-privacy.htm");
			i.putExtra("title", "Privacy Policy");
			mContext.startActivity(i);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}


		if(view==signup_button) {
			// Hides the soft keyboard before any validation alert or progress dialog appears.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			// Trimming turns whitespace-only input into an empty string, which then fails the
			// length checks below, and the literal text "null" is rejected as well.
			username_str = username_edittext.getText().toString().trim();
			emailid_str = email_edittext.getText().toString().trim();
			pwd_str = password_edittext.getText().toString().trim();
			cpwd_str = conformpassword_edittext.getText().toString().trim();

			// Rules run in this order: name, email present, email format, password present,
			// password at least 6 characters (length > 5), confirmation present, confirmation
			// length, match. Only the first failure is shown; for example, the password "abc12"
			// has length 5 and gets the password-length alert even if the confirmation matches it.
			if(username_str!=null && username_str.length()>0 && !username_str.equals("") && !username_str.equals("null")) {
				if (emailid_str != null && emailid_str.length() > 0 && !emailid_str.equals("") && !emailid_str.equals("null")) {
					if (checkValidation()) {
						if (pwd_str != null && pwd_str.length() > 0 && !pwd_str.equals("") && !pwd_str.equals("null")) {
							if (pwd_str.length() > 5) {
								if (cpwd_str != null && cpwd_str.length() > 0 && !cpwd_str.equals("") && !cpwd_str.equals("null")) {
									if (cpwd_str.length() > 5) {
										// The comparison is exact and case-sensitive and is done
										// after trimming, so "Secret1 " and "Secret1" count as
										// equal.
										if (pwd_str.equals(cpwd_str)) {
											loadData();
										} else {
											AlertDialogsClasses.dialog(mContext, "Password and ConformPassword are not equal");
										}
									} else
										AlertDialogsClasses.dialog(mContext, "ConformPassword  must be  6 characters");
								} else
									AlertDialogsClasses.dialog(mContext, "Enter ConformPassword");
							} else
								AlertDialogsClasses.dialog(mContext, "Password must be  6 characters");
						} else
							AlertDialogsClasses.dialog(mContext, "Enter Password");
					} else
						AlertDialogsClasses.dialog(mContext, "Enter Valid Email Id");
				} else
					AlertDialogsClasses.dialog(mContext, "Enter Email Id");
			}else
				AlertDialogsClasses.dialog(mContext, "Enter Username");

		}

	}

	/**
	 * The result comes only from Validation.isEmailAddress run on the email field, with the
	 * required flag set to true.
	 */
	private boolean checkValidation() {
		boolean ret = true;

		if (!Validation.isEmailAddress(email_edittext, true)) ret = false;

		return ret;
	}


	/**
	 * onPreExecute shows a spinner on the UI thread, doInBackground stores the body in the
	 * responce field, and onPostExecute reads that field on the UI thread; the value that
	 * doInBackground returns is always null and is not used.
	 */
	public class GetResult extends AsyncTask<String, String, String> {
		private String responce=null;
		private int statusCode;
		private TransparentProgressDialog dialog;
		private boolean dflag=false,dilaogflag=false;
		String result = null;

		@Override
		protected void onPreExecute() {

			dialog = new TransparentProgressDialog(mContext, R.drawable.spinner_loading_imag);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... uri) {

			URL url = null;
			InputStream inStream = null;
			HttpURLConnection urlConnection=null;
			try {
				// Each value is URL-encoded as UTF-8, so a name like "John Smith" is sent as
				// "John+Smith" and an '&' in a password can't split the query.
				String urlStr=CommonUtilities.SERVER_URL + "/etsAPI/api/registerMobileUser?name=" +URLEncoder.encode(username_str, "UTF-8")+"&userName="+URLEncoder.encode(emailid_str, "UTF-8")+"&password="+URLEncoder.encode(pwd_str, "UTF-8");
				url = new URL(urlStr);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.setDoInput(true);
				urlConnection.connect();
				// getResponseCode blocks until the server's status line arrives.
				int responseCode = urlConnection.getResponseCode();
				// fall back to digest authentication when the plain request is rejected
				if (responseCode != 200) {
					// The returned connection replaces the original one, so the body read next
					// comes from whichever connection answered.
					urlConnection = HttpDigestAuth.tryDigestAuthentication(urlConnection, "android", CommonUtilities.DIGEST_PASSWORD);
				}
				inStream = urlConnection.getInputStream();
				// Any IOException on this path, including the one getInputStream throws for an
				// error status, leaves responce null, so onPostExecute shows the status-code
				// alert.
				if(inStream!=null) {
					responce  = readStream(inStream);
					Log.d("SIGNUP", "useAppContext: " + responce);

				}
			} catch (ProtocolException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The finally block closes the stream and disconnects on both the success and
				// failure paths.
				if (inStream != null) {
					try {
						inStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (urlConnection != null) urlConnection.disconnect();
			}
			return null;
		}

		/**
		 * Reads the whole body into a char buffer that doubles whenever it fills, never growing
		 * past size. Example: with 5000 chars, the reads fill 4096, the buffer grows to 8192, the
		 * next read adds 904, then -1 ends the loop.
		 */
		private String readStream(InputStream inputStream) throws IOException {
			InputStreamReader in = new InputStreamReader(inputStream,"UTF-8");
			char buffer[] = new char[4096];
			int n = 0;
			int size = 16843104;
			int len;
			len = 0;
			while (len < size && (n = in.read(buffer, len, buffer.length - len)) != -1) {
				len += n;
				if (len == buffer.length)
					buffer = Arrays.copyOf(buffer, Math.min(size, buffer.length * 2));
			}
			String result = null;
			if (len != -1) {
				size = Math.min(len, 16843104);
				// Builds the string only from the filled prefix of the buffer, len characters
				// long.
				result = new String(buffer, 0, size);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result1) {

			// The spinner is dismissed first so that any alert below is not left under it.
			if(dialog!=null)
				dialog.dismiss();
			// An empty body, or the literal text "null", skips JSON parsing and falls through to
			// the status-code alert.
			if(responce!=null && !responce.equals("") && !responce.equals("null") && responce.length()!=0 ) {
				try {
					// Expects top-level "success" and "message" keys; getString throws when either
					// is missing, the catch below only prints the error, and no alert is shown.
					JSONObject jsonObj = new JSONObject(responce);
					String success = jsonObj.getString("success");
					final String msg = jsonObj.getString("message");

					// The check is a string comparison; on Android, getString turns a JSON boolean
					// true into "true", so both a boolean and a string value match.
					if (success.equals("true")) {
						final Dialog dialog = new Dialog(mContext, R.style.Theme_Dialog);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						// Not cancellable, so only the OK button closes the popup and runs the
						// follow-up logic.
						dialog.setCancelable(false);
						dialog.setContentView(R.layout.popup_default_alert_ok);
						dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

						TextView title = (TextView) dialog.findViewById(R.id.op_alert_title);
						final TextView messge = (TextView) dialog.findViewById(R.id.op_alert_meassage);
						Button okbtn = (Button) dialog.findViewById(R.id.op_alert_ok);

						title.setTypeface(fontEuphemia);
						messge.setTypeface(fontEuphemia);
						okbtn.setTypeface(fontEuphemia);

						messge.setText(msg);
						Log.d("DEBUS", "message: " + msg);

						// Two separate checks run in turn. The first clears the form on one exact
						// thank-you text and otherwise saves logged-out state. The second starts
						// the profile fetch when the message contains "success" in one of three
						// casings, and otherwise saves logged-out state and closes the screen. For
						// example, "Success" saves loginflag false and then starts GetResult1.
						okbtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								if(msg.equals("Thank you for registering with us. Please login to enjoy etravelsmart services")){
									username_edittext.setText("");
									email_edittext.setText("");
									password_edittext.setText("");
									conformpassword_edittext.setText("");
								}else{
									loginflag=false;
									// These are the same preferences file and the same keys
									// (screentype, loginflag, emailid) that GetResult1 writes on
									// its success path.
									SharedPreferences pref1 = mContext.getSharedPreferences("", Context.MODE_PRIVATE);
									SharedPreferences.Editor editor1 = pref1.edit();
									editor1.putString("screentype", "");
									editor1.putBoolean("loginflag", loginflag);
									editor1.putString("emailid", emailid_str);
									editor1.commit();
								}
								if(msg.contains("SUCCESS") || msg.contains("success") || msg.contains("Success")) {
									username_edittext.setText("");
									email_edittext.setText("");
									password_edittext.setText("");
									conformpassword_edittext.setText("");
									loadData1();
								}else{
									loginflag=false;
									SharedPreferences pref1 = mContext.getSharedPreferences("", Context.MODE_PRIVATE);
									SharedPreferences.Editor editor1 = pref1.edit();
									editor1.putString("screentype", "");
									editor1.putBoolean("loginflag", loginflag);
									editor1.putString("emailid", emailid_str);
									editor1.commit();
									onbackmethod();
								}

							}
						});
						dialog.show();

					} else {
						// If the server reports failure, its message is shown unchanged.
						AlertDialogsClasses.dialog(mContext, msg);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}else{
				// If the body is empty, the alert text comes from
				// AlertDialogsClasses.statuscodemessage for statusCode.
				if(!dflag)
					AlertDialogsClasses.dialog(mContext, AlertDialogsClasses.statuscodemessage(statusCode));
			}
			super.onPostExecute(result1);
		}

	}

	/**
	 * A task starts only if there is an active network that is both available and connected;
	 * otherwise an alert is shown and nothing is queued to retry.
	 */
	private void loadData() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {

			GetResult gr = new GetResult();
			gr.execute();
		} else {
			AlertDialogsClasses.dialog(mContext, "No Internet Connection.");
		}
	}

	/**
	 * Fetches the newly registered user's record by email, using the same thread and spinner
	 * pattern as GetResult.
	 */
	public class GetResult1 extends AsyncTask<String, String, String> {
		private String responce=null;
		private int statusCode;
		private TransparentProgressDialog dialog;
		private boolean dflag=false;

		@Override
		protected void onPreExecute() {

			dialog = new TransparentProgressDialog(mContext, R.drawable.spinner_loading_imag);
			dialog.show();
		}
		@Override
		protected String doInBackground(String... uri) {

			URL url = null;
			InputStream inStream = null;
			HttpURLConnection urlConnection=null;
			try {
				// The email the user signed up with is sent as the emailIdORphno query parameter.
				String urlStr=CommonUtilities.SERVER_URL + "/etsAPI/api/getUserByEmailORphNo?emailIdORphno="+URLEncoder.encode(emailid_str, "UTF-8");
				url = new URL(urlStr);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.setDoInput(true);
				urlConnection.connect();
				int responseCode = urlConnection.getResponseCode();
				// fall back to digest authentication when the plain request is rejected
				if (responseCode != 200) {
					urlConnection = HttpDigestAuth.tryDigestAuthentication(urlConnection, "android", CommonUtilities.DIGEST_PASSWORD);
				}
				inStream = urlConnection.getInputStream();
				if(inStream!=null) {
					responce  = readStream(inStream);
					Log.d("SIGNUP", "useAppContext: response received");

				}
			} catch (ProtocolException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (inStream != null) {
					try {
						inStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (urlConnection != null) urlConnection.disconnect();
			}
			return null;
		}

		private String readStream(InputStream inputStream) throws IOException {
			InputStreamReader in = new InputStreamReader(inputStream,"UTF-8");
			char buffer[] = new char[4096];
			int n = 0;
			int size = 16843104;
			int len;
			len = 0;
			while (len < size && (n = in.read(buffer, len, buffer.length - len)) != -1) {
				len += n;
				if (len == buffer.length)
					buffer = Arrays.copyOf(buffer, Math.min(size, buffer.length * 2));
			}
			String result = null;
			if (len != -1) {
				size = Math.min(len, 16843104);
				result = new String(buffer, 0, size);
			}
			return result;
		}


		protected void onPostExecute(String result) {
			if(dialog!=null)
				dialog.dismiss();

			if(responce!=null && !responce.equals("") && !responce.equals("null") && responce.length()!=0) {

				try {

					// Expects an "apiStatus" object that holds success and message, and on success
					// a "user" object with the profile fields read below.
					JSONObject mainjobj = new JSONObject(responce);
					JSONObject statusobj = mainjobj.getJSONObject("apiStatus");
					String success = statusobj.getString("success");
					String msg = statusobj.getString("message");
					if(success.equals("true")){

						JSONObject jobj = mainjobj.getJSONObject("user");
						if (jobj != null) {
							// Every key is read with getString, so a missing key throws to the
							// catch below and the screen stays open without navigating.
							db.OpenDataBase();
							db.deleteUserProfileTable();
							String emailConfirmed = jobj.getString("emailConfirmed");
							String sponsorGiftCodeActive = jobj.getString("sponsorGiftCodeActive");
							String password = jobj.getString("password");
							String emergencyPhNumber = jobj.getString("emergencyPhNumber");
							String phoneNumber = jobj.getString("phoneNumber");
							String socialNetworkName = jobj.getString("socialNetworkName");
							String passengerInfoList = jobj.getString("passengerInfoList");
							String pinCode = jobj.getString("pinCode");
							String isSocialNetwork = jobj.getString("isSocialNetwork");
							String dateOfBirth = jobj.getString("dateOfBirth");
							String secureMobileNumber = jobj.getString("secureMobileNumber");
							String lastLogin = jobj.getString("lastLogin");
							String totalRewards = jobj.getString("totalRewards");
							String emailConfirmed1 = jobj.getString("emailConfirmed");
							String emailId = jobj.getString("emailId");
							String referralCode = jobj.getString("referralCode");
							String balanceAmount = jobj.getString("balanceAmount");
							String currentRewards = jobj.getString("currentRewards");
							String city = jobj.getString("city");
							String gender = jobj.getString("gender");
							String sponsorGiftCode = jobj.getString("sponsorGiftCode");
							String registrationDate = jobj.getString("registrationDate");
							String sponsorGiftCodeActive1 = jobj.getString("sponsorGiftCodeActive");
							String socialNetWorkUserId = jobj.getString("socialNetWorkUserId");
							String noOfConfirmedBookings = jobj.getString("noOfConfirmedBookings");
							String noOfCancelledBookings = jobj.getString("noOfCancelledBookings");
							String totalCharityAmount = jobj.getString("totalCharityAmount");
							String clickCount = jobj.getString("clickCount");
							String bookCount = jobj.getString("bookCount");
							String address = jobj.getString("address");
							String name = jobj.getString("name");
							String state = jobj.getString("state");
							String type = jobj.getString("type");
							String country = jobj.getString("country");

							// The argument order must match insert_userprofile_Data's parameter
							// list; emailConfirmed and sponsorGiftCodeActive are each read twice
							// and passed in two positions.
							db.insert_userprofile_Data(emailConfirmed,sponsorGiftCodeActive,password,emergencyPhNumber,phoneNumber,
									socialNetworkName,passengerInfoList,pinCode,isSocialNetwork,dateOfBirth,secureMobileNumber,
									lastLogin,totalRewards,emailConfirmed1,emailId,referralCode,balanceAmount,
									currentRewards, city,gender, sponsorGiftCode,registrationDate,sponsorGiftCodeActive1,
									socialNetWorkUserId,noOfConfirmedBookings, noOfCancelledBookings, totalCharityAmount, clickCount, bookCount,
									address, name, state, type, country);

							db.CloseDataBase();

							// After the profile is written, the logged-in flag and email go to
							// preferences before MainActivity opens; CLEAR_TOP clears the
							// activities above an existing MainActivity, and the "loginflag" extra
							// carries "logins".
							loginflag=true;
							SharedPreferences pref1 = mContext.getSharedPreferences("", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor1 = pref1.edit();
							editor1.putString("screentype", "");
							editor1.putBoolean("loginflag", loginflag);
							editor1.putString("emailid", emailid_str);
							editor1.commit();
							Intent i = new Intent(mContext, MainActivity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							i.putExtra("loginflag","logins");
							mContext.startActivity(i);
							overridePendingTransition(R.anim.right_in, R.anim.left_out);

						}


					}else{
						// If the lookup fails, logged-out state is saved under the same keys and
						// the server's message is shown.
						loginflag=false;
						SharedPreferences pref1 = mContext.getSharedPreferences("", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor1 = pref1.edit();
						editor1.putString("screentype", "");
						editor1.putBoolean("loginflag", loginflag);
						editor1.putString("emailid", emailid_str);
						editor1.commit();
						AlertDialogsClasses.dialog(mContext,msg);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}else{
				if(!dflag)
					AlertDialogsClasses.dialog(mContext, AlertDialogsClasses.statuscodemessage(statusCode));
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Uses the same connectivity check as loadData before starting the profile fetch.
	 */
	private void loadData1() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {

			GetResult1 gr1 = new GetResult1();
			gr1.execute();

		} else {
			AlertDialogsClasses.dialog(mContext, "No Internet Connection.");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// activityStop is wrapped in a try block with an empty catch, so an analytics failure
		// can't interrupt the activity's teardown.
		try {
			easyTracker.activityStop(this);
		}catch (Exception e){ }
	}
}
