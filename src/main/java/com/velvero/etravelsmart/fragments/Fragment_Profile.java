/*
 * Shows the stored user profile and starts wallet recharges. onCreate reads the login flag and
 * email from shared preferences and fills the text views from the first userprofile row. When the
 * user is logged in, GetResult fetches the user from getUserByEmailORphNo. A successful answer
 * replaces the userprofile table with values read in USER_KEYS order, and the views are then
 * refilled from the database. The recharge button stores the screen type in preferences and starts
 * a Mobikwik transaction whose answer goes to WalletResponseActivity.
 */
package com.velvero.etravelsmart.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.mymerchantapp.response.WalletResponseActivity;
import com.mobikwik.sdk.MobikwikSDK;
import com.velvero.etravelsmart.CommonUtilities;
import com.velvero.etravelsmart.HttpDigestAuth;
import com.velvero.etravelsmart.R;
import com.velvero.etravelsmart.database.ETravelSmartDataBase;
import com.velvero.etravelsmart.util.AlertDialogsClasses;
import com.velvero.etravelsmart.util.TransparentProgressDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * The signed-in user's profile: the userprofile row, refreshed from getUserByEmailORphNo so a wallet
 * recharge that lands here shows the new balance. A recharge goes through the Mobikwik wallet, whose
 * answer WalletResponseActivity handles.
 */
public class Fragment_Profile extends AppCompatActivity implements View.OnClickListener {

	/* userprofile keys in the argument order of insert_userprofile_Data */
	private static final String[] USER_KEYS = {"emailConfirmed", "sponsorGiftCodeActive", "password", "emergencyPhNumber",
			"phoneNumber", "socialNetworkName", "passengerInfoList", "pinCode", "isSocialNetwork", "dateOfBirth",
			"secureMobileNumber", "lastLogin", "totalRewards", "emailConfirmed", "emailId", "referralCode", "balanceAmount",
			"currentRewards", "city", "gender", "sponsorGiftCode", "registrationDate", "sponsorGiftCodeActive",
			"socialNetWorkUserId", "noOfConfirmedBookings", "noOfCancelledBookings", "totalCharityAmount", "clickCount",
			"bookCount", "address", "name", "state", "type", "country"};

	private Typeface fontEuphemia;
	private ETravelSmartDataBase db;
	/**
	 * Stays false unless the preferences say the user is logged in, and only then is the server
	 * queried.
	 */
	private boolean loginflag = false;
	/**
	 * Read from the emailid preference and used as the lookup value in GetResult.
	 */
	private String email_str;
	private TextView name_text, email_text, phone_text, securemobile_text, wallet_text, rewards_text, referral_text;
	private EditText amount_edittext;
	private Button recharge_button;
	private String amount_str;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_profile);

		fontEuphemia = Typeface.createFromAsset(getAssets(), "Euphemia.ttf");
		db = new ETravelSmartDataBase(this);
		SharedPreferences prefs = getSharedPreferences("", Context.MODE_PRIVATE);
		loginflag = prefs.getBoolean("loginflag", loginflag);
		// The current field values serve as defaults when a key is missing.
		email_str = prefs.getString("emailid", email_str);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.backarrow));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onbackmethod();
			}
		});

		name_text = (TextView) findViewById(R.id.profile_name_text);
		email_text = (TextView) findViewById(R.id.profile_email_text);
		phone_text = (TextView) findViewById(R.id.profile_phone_text);
		securemobile_text = (TextView) findViewById(R.id.profile_securemobile_text);
		wallet_text = (TextView) findViewById(R.id.profile_wallet_text);
		rewards_text = (TextView) findViewById(R.id.profile_rewards_text);
		referral_text = (TextView) findViewById(R.id.profile_referral_text);
		for (TextView tv : new TextView[] {(TextView) findViewById(R.id.toolbar_title), name_text, email_text, phone_text,
				securemobile_text, wallet_text, rewards_text, referral_text}) {
			tv.setTypeface(fontEuphemia);
		}
		amount_edittext = (EditText) findViewById(R.id.profile_amount_edittext);
		recharge_button = (Button) findViewById(R.id.profile_recharge_button);
		amount_edittext.setTypeface(fontEuphemia);
		recharge_button.setTypeface(fontEuphemia);
		recharge_button.setOnClickListener(this);

		// Local data is shown first, so the screen has values even when the network fetch fails or
		// is skipped.
		getuserprofiledata();
		if (loginflag) {
			loadData();
		}
	}

	/**
	 * Column indexes 30, 14, 4, 10, 16, 12 and 15 are the USER_KEYS positions of name, emailId,
	 * phoneNumber, secureMobileNumber, balanceAmount, totalRewards and referralCode.
	 */
	private void getuserprofiledata() {
		db.OpenDataBase();
		Cursor cursor = db.read_userprofile_data();
		// Only the first row is shown, and an empty table leaves the views as they are.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				name_text.setText(cursor.getString(30));
				email_text.setText(cursor.getString(14));
				phone_text.setText(cursor.getString(4));
				securemobile_text.setText(cursor.getString(10));
				wallet_text.setText(cursor.getString(16));
				rewards_text.setText(cursor.getString(12));
				referral_text.setText(cursor.getString(15));
			}
			cursor.close();
		}
		db.CloseDataBase();
	}

	@Override
	public void onClick(View v) {
		if (v == recharge_button) {
			amount_str = amount_edittext.getText().toString().trim();
			// An empty or all-blank amount shows a prompt instead of starting a transaction.
			if (amount_str.length() > 0) {
				SharedPreferences.Editor editor = getSharedPreferences("", 0).edit();
				// commit writes synchronously, so the value is saved before the wallet flow
				// starts.
				editor.putString("mobikwik_screen_type", "recharge");
				editor.commit();
				// Each attempt gets a fresh value from generateRandomUUIDValue.
				MobikwikSDK.performTransaction(Fragment_Profile.this, WalletResponseActivity.class,
						AlertDialogsClasses.generateRandomUUIDValue(), amount_str);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			} else {
				AlertDialogsClasses.dialog(Fragment_Profile.this, "Enter Amount");
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		onbackmethod();
	}

	private void onbackmethod() {
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	private void loadData() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null without a network, so the null check comes first and
		// isAvailable and isConnected are never called on null.
		if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
			new GetResult().execute();
		} else {
			AlertDialogsClasses.dialog(Fragment_Profile.this, "No Intenet Connection.");
		}
	}

	/**
	 * Runs the profile request off the main thread. doInBackground leaves the body in responce and
	 * returns null, and onPostExecute reads that field, so both must run on the same task
	 * instance.
	 */
	public class GetResult extends AsyncTask<String, String, String> {
		private TransparentProgressDialog dialog;
		private String responce = null;

		@Override
		protected void onPreExecute() {
			dialog = new TransparentProgressDialog(Fragment_Profile.this, R.drawable.spinner_loading_imag);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection connection = null;
			try {
				URL url = new URL(CommonUtilities.SERVER_URL + "/etsAPI/api/getUserByEmailORphNo?emailIdORphno=" + Uri.encode(email_str));
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.connect();
				// Any status other than 200 is treated as a possible Digest challenge: the
				// connection is replaced by one that carries an Authorization header built from
				// the CommonUtilities credentials.
				if (connection.getResponseCode() != 200) {
					connection = HttpDigestAuth.tryDigestAuthentication(connection, CommonUtilities.DIGEST_USER, CommonUtilities.DIGEST_PASSWORD);
				}
				// On the replaced connection, getInputStream itself sends the request. An error
				// status throws IOException, which leaves responce null.
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
				StringBuilder builder = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					// readLine drops line breaks, so multi-line JSON is joined onto one line,
					// which JSONObject still parses.
					builder.append(line);
				}
				reader.close();
				responce = builder.toString();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (connection != null) {
					// Disconnects whichever connection is current; a replaced first connection was
					// already disconnected inside tryDigestAuthentication.
					connection.disconnect();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// A null or empty body means the request failed, and statuscodemessage(0) supplies the
			// message shown.
			if (responce == null || responce.length() == 0) {
				AlertDialogsClasses.dialog(Fragment_Profile.this, AlertDialogsClasses.statuscodemessage(0));
				return;
			}
			try {
				JSONObject jsonResponse = new JSONObject(responce);
				JSONObject apiStatus = jsonResponse.getJSONObject("apiStatus");
				// success is read with getString, so a JSON boolean true also matches, since
				// getString converts it to "true".
				if (apiStatus.getString("success").equals("true")) {
					JSONObject user = jsonResponse.getJSONObject("user");
					// Every USER_KEYS entry must be present in user. One missing key makes
					// getString throw before the database is opened, and the catch then leaves the
					// stored profile untouched.
					String[] v = new String[USER_KEYS.length];
					for (int i = 0; i < v.length; i++) {
						v[i] = user.getString(USER_KEYS[i]);
					}
					db.OpenDataBase();
					// The old row is deleted before the insert so the table holds a single
					// profile.
					db.deleteUserProfileTable();
					db.insert_userprofile_Data(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12],
							v[13], v[14], v[15], v[16], v[17], v[18], v[19], v[20], v[21], v[22], v[23], v[24], v[25], v[26], v[27],
							v[28], v[29], v[30], v[31], v[32], v[33]);
					db.CloseDataBase();
					// Refills the views from the row just written.
					getuserprofiledata();
				} else {
					AlertDialogsClasses.dialog(Fragment_Profile.this, apiStatus.getString("message"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
