/*
 * Drives sign-in through Facebook: after authorization it fetches the user's name and email, sends
 * them to the booking server's registration endpoint, then loads that user's profile into the
 * local database and opens the main screen. The one shared controller needs initializeAll before
 * loginToFacebook, logoutFromFacebook or attendEvent, because they use the Facebook object,
 * runner, handler and activity it stores. Control moves through chained callbacks:
 * LoginDialogListener requests the profile, IDRequestListener calls loadData, GetResult calls
 * loadData1, and GetResult1 stores the profile and login preferences. Logout clears the stored
 * session and preferences and returns to the main screen.
 */
package com.velvero.fb;

import com.velvero.etravelsmart.CommonUtilities;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.facebook.android.helper.BaseRequestListener;
import com.facebook.android.helper.SessionEvents;
import com.facebook.android.helper.SessionStore;
import com.velvero.etravelsmart.HttpDigestAuth;
import com.velvero.etravelsmart.MainActivity;
import com.velvero.etravelsmart.R;
import com.velvero.etravelsmart.database.ETravelSmartDataBase;
import com.velvero.etravelsmart.util.AlertDialogsClasses;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holding per-activity state, so every callback below reads and writes the same fields,
 * such as fb_email, email_str and loginflag.
 */
public class FacebookController {

	private static FacebookController _instance;
	/**
	 * False right after getInstance first creates the instance and true on every later getInstance
	 * call, so initializeAll only does its work when it is called before a second getInstance.
	 */
	private static boolean isInitialized;
	private AsyncFacebookRunner mAsyncRunner;
	private Facebook mFacebook;

	/**
	 * Created in initializeAll, so runnables posted to it run on the thread that called
	 * initializeAll; the logout flow relies on this to run its steps there.
	 */
	private Handler mHandler;
	private Activity mActivity;

	/**
	 * Lazily creates the instance on first call; not synchronized, so the first call should come
	 * from one thread.
	 */
	public static FacebookController getInstance() {
		if (_instance == null) {
			isInitialized = false;
			_instance = new FacebookController();
			return _instance;
		} else
			isInitialized = true;
		return _instance;
	};

	public static final String[] PERMISSIONS = { "publish_stream", "email",
			"offline_access", "user_photos" };
	/**
	 * Permissions passed to initializeAll; every authorize call in this class uses these, not the
	 * PERMISSIONS default above.
	 */
	private String[] mPermissions;

	public static final int REQUEST_GET_TIMELINE = 3;
	public static final int REQUEST_USER_LIKE = 5;
	public static final int REQUEST_USER_COMMENT = 6;
	public static final int FB_POST_ATTEND = 2;

	/**
	 * Registered for auth and logout events in initializeAll so the session is saved or cleared as
	 * those events fire.
	 */
	private SessionListener mSessionListener = new SessionListener();
	private String fb_username;
	private String fb_email;

	private String image_path = null;
	private ETravelSmartDataBase db;
	private boolean loginflag = false;
	/**
	 * Shared by GetResult and GetResult1 and reassigned by each run, so the two tasks are expected
	 * to run one after another, as loadData1 is only called from GetResult's result handling.
	 */
	HttpURLConnection connection = null;
	InputStream stream = null;
	private String email_str;
	private Typeface fontEuphemia;
	private int isFrom;
	private String fbPostId;
	private Dialog progressDialog;
	private AttendEventUpdate attendEventUpdate;

	public void initializeAll(String appId, Activity mActivity,
			Context context, String[] mPermissions, boolean loginflag,
			String email_str) {
		// Skips re-setup once the singleton has been fetched a second time, keeping the existing
		// session, runner and listener registrations; without this guard each call would add the
		// same listener to SessionEvents again.
		if (isInitialized && this == _instance)
			return;
		mFacebook = new Facebook(appId);
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);
		// Restores a saved token before any isSessionValid check, so a user who signed in earlier
		// may already have a valid session.
		SessionStore.restore(mFacebook, context);
		SessionEvents.addAuthListener(mSessionListener);
		SessionEvents.addLogoutListener(mSessionListener);
		db = new ETravelSmartDataBase(mActivity);
		fontEuphemia = Typeface.createFromAsset(mActivity.getAssets(),
				"Euphemia.ttf");
		this.loginflag = loginflag;
		this.email_str = email_str;
		this.mPermissions = mPermissions;
		mHandler = new Handler();
		this.mActivity = mActivity;
	}

	/**
	 * Does nothing if initializeAll has not run. With a valid session it replaces mFacebook with a
	 * fresh object and authorizes again, so the login dialog always appears and the profile
	 * request chain always runs.
	 */
	public void loginToFacebook(String appId) {
		if (mFacebook != null) {
			if (!mFacebook.isSessionValid()) {
				mFacebook.authorize(mActivity, mPermissions, -1,
						new LoginDialogListener());
			} else {
				mFacebook = new Facebook(appId);
				mFacebook.authorize(mActivity, mPermissions, -1,
						new LoginDialogListener());
			}
		}

	}

	/**
	 * Only acts on a valid session; mFacebook must be set by initializeAll first. The logout
	 * result reaches LogoutRequestListener, which finishes the sign-out.
	 */
	public void logoutFromFacebook() {
		if (mFacebook.isSessionValid()) {
			SessionEvents.onLogoutBegin();
			mAsyncRunner.logout(mActivity, new LogoutRequestListener());
		}
	}

	// URL-encodes a query parameter value, keeping spaces as %20
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * Receives the authorization result; only success continues the chain, while errors and cancel
	 * are reported to SessionEvents as login errors.
	 */
	private final class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			SessionEvents.onLoginSuccess();
			// The "me" graph request returns the signed-in user's profile, which IDRequestListener
			// parses.
			mAsyncRunner.request("me", new IDRequestListener());
		}

		public void onFacebookError(FacebookError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onError(DialogError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onCancel() {
			SessionEvents.onLoginError("Action Canceled");
		}
	}

	/**
	 * Parses the profile from the "me" request and, if id, name and email are all non-empty,
	 * starts the server registration.
	 */
	private class IDRequestListener implements AsyncFacebookRunner.RequestListener {
		public void onComplete(final String response, final Object state) {
			try {
				Log.d("", "Response: " + response.toString());
				JSONObject jsonObject = Util.parseJson(response);

				// getString throws JSONException when a key is absent, for example when the user
				// has no email permission; the catch below then only logs it and no dialog is
				// shown.
				final String id = jsonObject.getString("id");
				fb_username = jsonObject.getString("name");
				fb_email = jsonObject.getString("email");

				try {
					// Builds the small profile picture URL from the user id and keeps it in
					// image_path.
					URL img_value = new URL("http://graph.facebook.com/" + id
							+ "/picture?type=small");
					image_path = null;
					image_path = img_value.toString();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}

				// The runner calls back off the UI thread, while the dialogs and the AsyncTask
				// started by loadData must be started on the UI thread.
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if ((fb_username != null) && (id != null)
								&& (fb_email != null)) {
							if (!fb_username.equals("") && !id.equals("")
									&& !fb_email.equals("")) {
								if ((fb_username.length() != 0)
										&& (id.length() != 0)
										&& (fb_email.length() != 0)) {

									// The Facebook email replaces any email given to
									// initializeAll, so the preferences written later store this
									// address.
									email_str = fb_email;
									loadData();

								} else {
									AlertDialogsClasses.dialog(mActivity,
											"No Data.");
								}
							} else {
								AlertDialogsClasses.dialog(mActivity,
										"No Data.");
							}
						} else {
							AlertDialogsClasses.dialog(mActivity, "No Data.");
						}
					}
				});

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (FacebookError e) {
				e.printStackTrace();
			}
		}

		/**
		 * The remaining failure callbacks are empty: a network or API error after login leaves the
		 * user on the current screen with no message.
		 */
		public void onIOException(IOException e, final Object state) {
		}

		public void onFileNotFoundException(FileNotFoundException e,
				final Object state) {
		}

		public void onMalformedURLException(MalformedURLException e,
				final Object state) {
		}

		public void onFacebookError(FacebookError e, final Object state) {
		}
	}

	/**
	 * Completes sign-out once the logout request returns: shows a progress dialog, clears the
	 * session, resets the stored login preferences and reopens MainActivity as the top screen,
	 * finishing the current activity.
	 */
	public class LogoutRequestListener extends BaseRequestListener {
		public void onComplete(final String response, final Object state) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					new AsyncTask<Void, Void, Void>() {
						Dialog progressDialog11;

						protected void onPreExecute() {
							super.onPreExecute();
							progressDialog11 = new Dialog(mActivity);
							progressDialog11.requestWindowFeature(Window.FEATURE_NO_TITLE);
							progressDialog11.setContentView(R.layout.popup_custom_progree);
							progressDialog11.show();
						}

						protected Void doInBackground(Void... params) {
							// The clearing itself is posted to mHandler rather than done on the
							// worker thread, so the background step only queues work.
							mHandler.post(new Runnable() {
								public void run() {
									SessionEvents.onLogoutFinish();
									SessionStore.clear(mActivity);
								}
							});
							return null;
						}

						protected void onPostExecute(Void result) {
							super.onPostExecute(result);
							try {
								mHandler.post(new Runnable() {
									public void run() {
										if (progressDialog11 != null)
											progressDialog11.dismiss();
										loginflag = false;
										// Uses the preferences file named by the empty string, the
										// same one GetResult1 writes, so "loginflag" false here
										// undoes its true.
										SharedPreferences share = mActivity
												.getSharedPreferences("", Context.MODE_PRIVATE);
										SharedPreferences.Editor editor = share.edit();
										editor.putString("screentype", "");
										editor.putBoolean("loginflag", loginflag);
										editor.putString("emailid", email_str);
										editor.commit();
										Intent i_mainIntent = new Intent(
												mActivity, MainActivity.class);
										i_mainIntent
												.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										i_mainIntent.putExtra("loginflag",
												"logins");
										mActivity.startActivity(i_mainIntent);
										// Finishing after startActivity with
										// FLAG_ACTIVITY_CLEAR_TOP leaves MainActivity as the
										// visible screen; the transition override then applies the
										// slide animation.
										mActivity.finish();
										mActivity.overridePendingTransition(
												R.anim.right_in, R.anim.left_out);
									}
								});
							} catch (Exception e) {
								if (progressDialog11 != null)
									progressDialog11.dismiss();
								e.printStackTrace();
							}
						}
					}.execute();
				}
			});
		}
	}

	/**
	 * Registered with SessionEvents in initializeAll, so it receives the auth and logout events
	 * raised by the other listeners and keeps SessionStore in step.
	 */
	private class SessionListener implements
			SessionEvents.AuthListener,
			SessionEvents.LogoutListener {

		public void onAuthSucceed() {
			SessionStore.save(mFacebook, mActivity);
		}

		public void onAuthFail(String error) {
		}

		public void onLogoutBegin() {
		}

		public void onLogoutFinish() {
			SessionStore.clear(mActivity);
		}
	}

	public Facebook getFacebook() {
		return mFacebook;
	}

	/**
	 * Checks for an active, available and connected network before starting GetResult, so no
	 * request is tried offline; otherwise the user sees an alert.
	 */
	private void loadData() {
		ConnectivityManager cm = (ConnectivityManager) mActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			GetResult mTask = new GetResult();
			mTask.execute();
		} else {
			AlertDialogsClasses.dialog(mActivity, "No Intenet Connection.");
		}
	}

	/**
	 * Same network check as loadData but starts the profile lookup GetResult1.
	 */
	private void loadData1() {
		ConnectivityManager cm = (ConnectivityManager) mActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			GetResult1 mTask = new GetResult1();
			mTask.execute();
		} else {
			AlertDialogsClasses.dialog(mActivity, "No Intenet Connection.");
		}
	}

	/**
	 * Sends the Facebook name and email to the registration endpoint, then, on the UI thread,
	 * either continues to the profile lookup or shows the server's message.
	 */
	public class GetResult extends AsyncTask<String, String, String> {
		private String responce = null;
		private boolean dflag = false;
		private Dialog dialog;
		private int statusCode;

		@Override
		protected void onPreExecute() {
			dialog = new Dialog(mActivity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.popup_custom_progree);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			// Both values are encoded so spaces, "@" and "&" in a name or email cannot break the
			// query string.
			String username = encodeParam(fb_username);
			String useremail = encodeParam(fb_email);
			String user = CommonUtilities.SERVER_URL + "/bookingAPI/api/registerMobileUser?name="
					+ username
					+ "&userName="
					+ useremail
					+ "&password=null";
			// The parameters are already encoded, so this only replaces spaces that remain
			// elsewhere in the URL, such as in the server base.
			String url = user.replaceAll(" ", "%20");
			try {
				URL url1 = new URL(url);
				connection = (HttpURLConnection) url1.openConnection();
				connection.setRequestMethod("GET");
				connection.setDoInput(true);
				connection.connect();

				int responseCode = connection.getResponseCode();
				// Any status other than 200 hands the connection to HttpDigestAuth with the fixed
				// "android" user and the configured digest password; the stream is then read from
				// the connection it returns.
				if (responseCode != 200) {
					// retry with digest authentication
					connection = HttpDigestAuth.tryDigestAuthentication(
							connection, "android", CommonUtilities.DIGEST_PASSWORD);
				}
				stream = connection.getInputStream();

				if (stream != null) {
					// converts Stream to String(returns JSONString)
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
					if (stream != null)
						stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (connection != null)
					connection.disconnect();
			}
			// Always returns null; success or failure is signalled only by whether responce was
			// filled.
			return null;
		}

		/**
		 * Reads the whole stream into a char buffer that starts at 4096 and doubles each time it
		 * fills, up to the fixed cap. Example: a 5000-char body fills 4096, grows to 8192, reads
		 * 904 more, then read returns -1 and n is 5000.
		 */
		private String readStream(InputStream in) throws IOException {
			InputStreamReader buffreader = null;
			String str = null;
			buffreader = new InputStreamReader(in, "UTF-8");
			char[] buf = new char[4096];
			int n = 0;
			int chunk = 0;

			// The loop ends when read returns -1, which is never added to n, or when n reaches the
			// buffer length after growth has stopped at the cap.
			while (n < buf.length && chunk != -1) {
				n = n + chunk;
				if (n == buf.length)
					buf = Arrays.copyOf(buf, Math.min(16843104, buf.length * 2));
				chunk = buffreader.read(buf, n, buf.length - n);
			}

			if (n != -1) {
				// The returned string is cut to the smaller of n and the maxLength constant.
				int maxlen = java.lang.Math.min(n, android.R.attr.maxLength);
				str = new String(buf, 0, maxlen);
			} else
				str = null;

			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog != null)
				dialog.dismiss();
			// A missing body, an empty body or the literal text "null" all fall to the else branch
			// and show the status message instead.
			if (responce != null && !responce.equals("")
					&& !responce.equals("null")) {
				if (responce.length() != 0) {
					try {
						JSONObject jobj = new JSONObject(responce);
						String success = jobj.getString("success");
						final String message = jobj.getString("message");
						// Only the exact string "true" counts as success; the OK button of the
						// non-cancelable dialog then starts the profile lookup.
						if (success.equals("true")) {
							final Dialog dialog1 = new Dialog(mActivity, R.style.Theme_Dialog);
							dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog1.setCancelable(false);
							dialog1.setContentView(R.layout.popup_default_alert_ok);
							dialog1.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							TextView title = (TextView) dialog1.findViewById(R.id.op_alert_title);
							TextView meassage = (TextView) dialog1.findViewById(R.id.op_alert_meassage);
							Button op_alert_ok = (Button) dialog1.findViewById(R.id.op_alert_ok);

							title.setTypeface(fontEuphemia);
							meassage.setTypeface(fontEuphemia);
							op_alert_ok.setTypeface(fontEuphemia);

							meassage.setText(message);

							op_alert_ok.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (dialog1 != null)
										dialog1.dismiss();
									loadData1();
								}
							});

							dialog1.show();

						} else {
							// A failure message containing "already" is treated as an existing
							// account, so the flow still continues to the profile lookup; any
							// other failure just shows the message.
							if (message.contains("already")) {
								loadData1();
							} else {
								AlertDialogsClasses.dialog(mActivity, message);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				if (dflag)
					;
				else
					AlertDialogsClasses.dialog(mActivity,
							AlertDialogsClasses.statuscodemessage(statusCode));
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Looks up the user by the Facebook email and, when the server reports success, replaces the
	 * local profile row, marks the user logged in and opens MainActivity.
	 */
	public class GetResult1 extends AsyncTask<String, String, String> {
		private String responce = null;
		private boolean dflag = false;
		private Dialog dialog;
		private int statusCode;

		@Override
		protected void onPreExecute() {
			dialog = new Dialog(mActivity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.popup_custom_progree);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			// Only the email is sent; it comes from fb_email, so IDRequestListener must have
			// filled it first.
			String user = CommonUtilities.SERVER_URL + "/bookingAPI/api/getUserByEmailORphNo?emailIdORphno="
					+ encodeParam(fb_email);
			String url = user.replaceAll(" ", "%20");

			try {
				URL url1 = new URL(url);
				connection = (HttpURLConnection) url1.openConnection();
				connection.setRequestMethod("GET");
				connection.setDoInput(true);
				connection.connect();

				int responseCode = connection.getResponseCode();

				if (responseCode != 200) {
					// retry with digest authentication
					connection = HttpDigestAuth.tryDigestAuthentication(
							connection, "android", CommonUtilities.DIGEST_PASSWORD);
				}
				stream = connection.getInputStream();

				if (stream != null) {
					// converts Stream to String(returns JSONString)
					responce = readStream(stream);
					// Logs only the body length, not its contents.
					Log.d("facebookcontroller", "useAppContext: received "
							+ (responce != null ? responce.length() : 0) + " chars");
				}
			} catch (ProtocolException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (stream != null)
						stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (connection != null)
					connection.disconnect();
			}
			return null;
		}

		private String readStream(InputStream in) throws IOException {
			InputStreamReader buffreader = null;
			String str = null;
			buffreader = new InputStreamReader(in, "UTF-8");
			char[] buf = new char[4096];
			int n = 0;
			int chunk = 0;

			while (n < buf.length && chunk != -1) {
				n = n + chunk;
				if (n == buf.length)
					buf = Arrays.copyOf(buf, Math.min(16843104, buf.length * 2));
				chunk = buffreader.read(buf, n, buf.length - n);
			}

			if (n != -1) {
				int maxlen = java.lang.Math.min(n, android.R.attr.maxLength);
				str = new String(buf, 0, maxlen);
			} else
				str = null;

			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog != null)
				dialog.dismiss();
			if (responce != null && !responce.equals("")
					&& !responce.equals("null")) {
				if (responce.length() != 0) {
					try {
						JSONObject jobj = new JSONObject(responce);
						// Unlike GetResult's reply, success and message sit inside a nested
						// "apiStatus" object.
						JSONObject apistatus = jobj.getJSONObject("apiStatus");
						String success = apistatus.getString("success");
						String message = apistatus.getString("message");

						if (success.equals("true")) {
							JSONObject userob = jobj.getJSONObject("user");
							if (userob != null) {
								db.OpenDataBase();
								// The profile table is emptied before the insert, so at most one
								// stored user profile comes from this flow.
								db.deleteUserProfileTable();

								// Every key below must be present, since getString throws on a
								// missing one and the catch then skips the insert and login.
								// Values are read as strings whatever their JSON type.
								String EmailConfirmed = userob.getString("emailConfirmed");
								String SponserGiftCodeActives = userob.getString("sponsorGiftCodeActive");
								String Passwords = userob.getString("password");
								String EmergPhone = userob.getString("emergencyPhNumber");
								String PhoneNumbers = userob.getString("phoneNumber");
								String SocialName = userob.getString("socialNetworkName");
								String PassengerNames = userob.getString("passengerInfoList");
								String PinCodes = userob.getString("pinCode");
								String IsSocialNetwork = userob.getString("isSocialNetwork");
								String DateOfBirthaa = userob.getString("dateOfBirth");
								String SecureMobileNumbers = userob.getString("secureMobileNumber");
								String LastLogins = userob.getString("lastLogin");
								String TotalRewardss = userob.getString("totalRewards");
								String EmailConfirmeds = userob.getString("emailConfirmed");
								String EmailId = userob.getString("emailId");
								String ReferralCode = userob.getString("referralCode");
								String BalanceAmount = userob.getString("balanceAmount");
								String CurrentRewards = userob.getString("currentRewards");
								String City = userob.getString("city");
								String Gender = userob.getString("gender");
								String SponserCode = userob.getString("sponsorGiftCode");
								String RegistrationDate = userob.getString("registrationDate");
								String SponserGiftCodeActive = userob.getString("sponsorGiftCodeActive");
								String SocialNetWorkUserId = userob.getString("socialNetWorkUserId");
								String NoOfConfirmedBookings = userob.getString("noOfConfirmedBookings");
								String NoOfCancelledBookings = userob.getString("noOfCancelledBookings");
								String TotalCharityAmount = userob.getString("totalCharityAmount");
								String ClickCount = userob.getString("clickCount");
								String BookCount = userob.getString("bookCount");
								String Address = userob.getString("address");
								String Name = userob.getString("name");
								String State = userob.getString("state");
								String UserType = userob.getString("type");
								String country = userob.getString("country");

								// Arguments are positional and must stay in the parameter order of
								// insert_userprofile_Data; emailConfirmed and
								// sponsorGiftCodeActive are each passed twice.
								db.insert_userprofile_Data(
										EmailConfirmed,
										SponserGiftCodeActives, Passwords,
										EmergPhone, PhoneNumbers, SocialName,
										PassengerNames, PinCodes,
										IsSocialNetwork, DateOfBirthaa,
										SecureMobileNumbers, LastLogins,
										TotalRewardss, EmailConfirmeds,
										EmailId, ReferralCode, BalanceAmount,
										CurrentRewards, City, Gender,
										SponserCode, RegistrationDate,
										SponserGiftCodeActive,
										SocialNetWorkUserId,
										NoOfConfirmedBookings,
										NoOfCancelledBookings,
										TotalCharityAmount, ClickCount,
										BookCount, Address, Name, State,
										UserType, country);

								db.CloseDataBase();
								// The same preferences file and keys as logout; "emailid" stores
								// email_str, which IDRequestListener set to the Facebook email.
								loginflag = true;
								SharedPreferences share = mActivity.getSharedPreferences("",
										Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = share.edit();
								editor.putString("screentype", "");
								editor.putBoolean("loginflag", loginflag);
								editor.putString("emailid", email_str);
								editor.commit();
								Intent i_mainIntent = new Intent(
										mActivity,
										MainActivity.class);
								i_mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								// MainActivity is started without finishing the current activity,
								// unlike the logout path.
								i_mainIntent.putExtra("loginflag", "logins");
								mActivity.startActivity(i_mainIntent);
								mActivity.overridePendingTransition(
										R.anim.right_in, R.anim.left_out);
							}
						} else {
							// A lookup reported as failed stores the logged-out state before
							// showing the server's message.
							loginflag = false;
							SharedPreferences share = mActivity
									.getSharedPreferences("", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = share.edit();
							editor.putString("screentype", "");
							editor.putBoolean("loginflag", loginflag);
							editor.putString("emailid", email_str);
							editor.commit();
							AlertDialogsClasses.dialog(mActivity, message);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				if (dflag)
					;
				else
					AlertDialogsClasses.dialog(mActivity,
							AlertDialogsClasses.statuscodemessage(statusCode));
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Posts the user's attendance to the Graph object in fbPostId and reports the outcome to the
	 * callback. The isgoing argument is not read. Without a valid session it only starts
	 * authorization, whose success runs the profile and registration chain rather than this
	 * request, and the callback is not called.
	 */
	public void attendEvent(int isgoing, final AttendEventUpdate attendEventUpdate) {
		this.isFrom = FacebookController.FB_POST_ATTEND;
		this.attendEventUpdate = attendEventUpdate;

		if (mFacebook.isSessionValid()) {
			// When fbPostId is null nothing is sent and the callback is never called.
			if (fbPostId != null) {
				AsyncTask<Void, Void, Void> attendEvent = new AsyncTask<Void, Void, Void>() {
					String response = "";

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						// The dialog is kept in the outer progressDialog field, so a second
						// overlapping call would replace the reference the first one dismisses.
						progressDialog = new Dialog(mActivity);
						progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						progressDialog.setContentView(R.layout.popup_custom_progree);
						progressDialog.show();
					}

					@Override
					protected Void doInBackground(Void... params) {
						Facebook fb_api = getFacebook();
						try {
							// Facebook.request is a blocking network call, which is why it runs in
							// doInBackground; any I/O failure leaves response null.
							response = fb_api.request(fbPostId + "/attending",
									new Bundle(),
									"POST");
						} catch (FileNotFoundException e) {
							response = null;
						} catch (MalformedURLException e) {
							response = null;
						} catch (IOException e) {
							response = null;
						}

						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						if (progressDialog != null)
							progressDialog.dismiss();
						if (response != null) {
							// Any reply containing "true" counts as attending; every other reply,
							// or a null one from a failed request, reports false.
							if (response.trim().contains("true")) {
								Log.v("response : ", "" + response);
								attendEventUpdate.isGoing(true);
							} else
								attendEventUpdate.isGoing(false);
						} else
							attendEventUpdate.isGoing(false);
					}
				};
				attendEvent.execute();
			}
		} else {
			mFacebook.authorize(mActivity, mPermissions, -1,
					new LoginDialogListener());
		}
	}
}
