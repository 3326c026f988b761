/*
 * Shows a feedback form, fills in the name, email and phone fields from a locally stored user
 * profile, and sends what the user enters as JSON to the server's writeToUs endpoint. On submit,
 * onClick checks the fields in a fixed order and only then starts GetResult, which posts the form
 * in the background. The form values live in fragment fields: onClick and the category dialog set
 * them on the UI thread, and doInBackground reads them on a worker thread. After a reply is
 * parsed, the form is cleared, refilled from the profile and the server's message is shown.
 */
package com.velvero.etravelsmart.fragments;

import com.velvero.etravelsmart.CommonUtilities;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.velvero.etravelsmart.HttpDigestAuth;
import com.velvero.etravelsmart.R;
import com.velvero.etravelsmart.adapter.Popup_Adapter;
import com.velvero.etravelsmart.database.ETravelSmartDataBase;
import com.velvero.etravelsmart.util.AlertDialogsClasses;
import com.velvero.etravelsmart.util.FirstLetterUpperCase;
import com.velvero.etravelsmart.util.TransparentProgressDialog;
import com.velvero.etravelsmart.util.Validation;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single listener serves both the category field and the submit button, which are matched by
 * reference in onClick.
 */
public class Fragment_WriteToUs extends Fragment implements View.OnClickListener{

	private Context mContext;
	private EasyTracker easyTracker = null;
	private EditText writetous_username_edittext,writetous_email_edittext,writetous_mobileno_edittext,
	writetous_category_edittext,writetous_feedback_edittext;
	private Button writetous_submit_button;	
	private Typeface fontEuphemia;
	private ETravelSmartDataBase db;
	/**
	 * Copies of the form taken at submit time. category_str is set only by the category dialog,
	 * never read back from its EditText, so it stays null until the user picks an item.
	 */
	private String username_str,email_str,mobileno_str,category_str,feedback_str,prefs_email_str;



	/**
	 * Kept as fragment fields, so the finally block in doInBackground closes whichever connection
	 * was assigned last: the digest-auth one or the fresh one.
	 */
	HttpURLConnection connection = null;
	InputStream stream = null;

	public Fragment_WriteToUs(){
		// The instance is kept across configuration changes, so fields such as category_str
		// survive; onCreateView still runs again and rebuilds and refills the views.
		setRetainInstance(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_writetous, container, false);
		mContext = getActivity();
		db = new ETravelSmartDataBase(mContext);


		// Sends one screen-view hit to Google Analytics each time the view is created.
		easyTracker = EasyTracker.getInstance(mContext);
		easyTracker.set(Fields.SCREEN_NAME,"Android-WriteToUs Screen");
		easyTracker.send(MapBuilder.createAppView().build());

		@SuppressWarnings("static-access")
		SharedPreferences sp = mContext.getSharedPreferences("", mContext.MODE_PRIVATE);
		loginflag = sp.getBoolean("loginflag", loginflag);
		// prefs_email_str holds the email used at the profile check below to decide whether the stored
		// profile email is shown.
		prefs_email_str = sp.getString("emailid", email_str);

		fontEuphemia = Typeface.createFromAsset(mContext.getAssets(), "Euphemia.ttf");
		writetous_username_edittext = (EditText) mView.findViewById(R.id.writetous_username_edittext);
		writetous_email_edittext = (EditText) mView.findViewById(R.id.writetous_email_edittext);
		writetous_mobileno_edittext = (EditText) mView.findViewById(R.id.writetous_mobileno_edittext);
		writetous_category_edittext = (EditText) mView.findViewById(R.id.writetous_category_edittext);
		writetous_feedback_edittext = (EditText) mView.findViewById(R.id.writetous_feedback_edittext);
		writetous_submit_button = (Button) mView.findViewById(R.id.writetous_submit_button);

		writetous_username_edittext.setTypeface(fontEuphemia);
		writetous_email_edittext.setTypeface(fontEuphemia);
		writetous_mobileno_edittext.setTypeface(fontEuphemia);
		writetous_category_edittext.setTypeface(fontEuphemia);
		writetous_feedback_edittext.setTypeface(fontEuphemia);

		// Only the name field capitalises each word and auto-corrects.
		writetous_username_edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
		writetous_submit_button.setTypeface(fontEuphemia);

		writetous_submit_button.setOnClickListener(this);

		final ArrayList list = new ArrayList();
		list.add("Select Category");
		list.add("General");
		list.add("Booking_Fail");
		list.add("Cancel_Related");
		list.add("Refund_Related");

		// Tapping the category field opens the picker dialog through onClick.
		writetous_category_edittext.setOnClickListener(this);

		// Runs last because it writes into the EditTexts bound above.
		getuserprofiledata();

		return mView;
	}

	@Override
	public void onClick(View v) {

		if(v == writetous_category_edittext){
			categoriesslistdialog();
		}

		if(v ==writetous_submit_button){

			// Hides the soft keyboard before any alert or progress dialog appears.
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			username_str = writetous_username_edittext.getText().toString().trim();
			email_str = writetous_email_edittext.getText().toString().trim();	
			mobileno_str = writetous_mobileno_edittext.getText().toString().trim();
			feedback_str = writetous_feedback_edittext.getText().toString().trim();

			// The checks run in order and stop at the first failure, showing its alert: name,
			// email present, email format, mobile present, first digit 9, 8 or 7, exactly 10
			// digits, category picked, then feedback. The literal text "null" counts as empty. For
			// example, "9123456789" passes, "6123456789" fails on the first digit and "98765"
			// fails on length.
			if (username_str!= null && username_str.length()>0 && !username_str.equals("null") && !username_str.equals("")) {
				if (email_str!= null && email_str.length()>0 && !email_str.equals("null") && !email_str.equals("")) {
					// checkValidation reads the email EditText itself, not email_str.
					boolean emailcheck =  checkValidation();
					if(emailcheck){
						if (mobileno_str!= null && mobileno_str.length()>0 && !mobileno_str.equals("null") && !mobileno_str.equals("")) {
							if (mobileno_str.startsWith("9") || mobileno_str.startsWith("8") || mobileno_str.startsWith("7")) {
								if (mobileno_str.length() == 10) {
									// Checks the value chosen in the dialog. It is null until a
									// pick and is reset to null after a reply is handled, so each
									// send needs a new pick.
									if (category_str!= null && category_str.length()>0 && !category_str.equals("null") && !category_str.equals("")) {
										if (!category_str.equals("Select Category")) {
											if (feedback_str!= null && feedback_str.length()>0 && !feedback_str.equals("null") && !feedback_str.equals("")) {
												loadData();
											}else {
												AlertDialogsClasses.dialog(mContext,"Enter Feedback");
											}
										}else {
											AlertDialogsClasses.dialog(mContext,"Select Category");
										}
									}else {
										AlertDialogsClasses.dialog(mContext,"Select Category");
									}
								}else {
									AlertDialogsClasses.dialog(mContext,"Enter Valid Mobile Number");
								}
							}else {
								AlertDialogsClasses.dialog(mContext,"Enter Valid Mobile Number");
							}
						}else {
							AlertDialogsClasses.dialog(mContext,"Enter Mobile Number");
						}
					}else {
						AlertDialogsClasses.dialog(mContext,"Enter Valid Email Id");
					}
				}else {
					AlertDialogsClasses.dialog(mContext,"Enter Email id ");
				}

			}else {
				AlertDialogsClasses.dialog(mContext,"Enter Username");
			}
		}

	}

	/**
	 * Returns whatever Validation.isEmailAddress reports for the email field.
	 */
	private boolean checkValidation(){
		boolean ret = true;
		if (!Validation.isEmailAddress(writetous_email_edittext, true)) 
			ret = false;

		return ret;
	}

	private void loadData(){
		ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Requires an active network that is both available and connected. Otherwise the user gets
		// an alert and no task starts.
		if (connMgr.getActiveNetworkInfo()!= null &&connMgr.getActiveNetworkInfo().isAvailable()&&connMgr.getActiveNetworkInfo().isConnected()) {
			// A new task is created on each submit because an AsyncTask instance can run only
			// once.
			new GetResult().execute();
		}else {
			AlertDialogsClasses.dialog(mContext,"No Intenet Connection.");
		}

	}

	/**
	 * Hold one profile row, column by column, as read by getuserprofiledata. They keep their
	 * empty-string defaults when the table has no rows.
	 */
	private String isEmailConfirmed_str = "",isSponsorGiftCodeActive_str = "",password_str = "";
	private String emergencyPhNumber_str = "",phoneNumber_str = "",socialNetworkName_str = "";
	private String passengerInfoList_str = "",pinCode_str = "",isSocialNetwork_str = "";
	private String dateOfBirth_str = "",secureMobileNumber_str = "",lastLogin_str = "";
	private String totalRewards_str = "",emailConfirmed_str = "",emailId_str = "";
	private String referralCode_str = "",balanceAmount_str = "",currentRewards_str = "";
	private String city_str = "",gender_str = "",sponsorGiftCode_str = "";
	private String registrationDate_str = "",sponsorGiftCodeActive_str= "",socialNetWorkUserId_str= "";
	private String noOfConfirmedBookings_str= "",noOfCancelledBookings_str= "",totalCharityAmount_str= "";
	private String clickCount_str= "",bookCount_str= "",address_str= "";
	private String name_str = "",state_str = "",type_str = "",country_str = "";
	private boolean loginflag = false;

	private void getuserprofiledata(){

		db.OpenDataBase();
		Cursor cursor = db.read_userprofile_data();
		if (cursor!=null) {
			// With no rows the form fields are left as they are, so after a send that cleared them
			// they stay blank.
			if (cursor.getCount() == 0) {

			}else {
				if (cursor.moveToFirst()) {
					// Every row overwrites the same fields, so the last row's values win.
					do{

						// Columns are read by position, so the column order of
						// read_userprofile_data must match these indexes.
						isEmailConfirmed_str = cursor.getString(0);
						isSponsorGiftCodeActive_str = cursor.getString(1);
						password_str = cursor.getString(2);
						emergencyPhNumber_str = cursor.getString(3);
						phoneNumber_str = cursor.getString(4);
						socialNetworkName_str = cursor.getString(5);
						passengerInfoList_str = cursor.getString(6);
						pinCode_str = cursor.getString(7);
						isSocialNetwork_str = cursor.getString(8);
						dateOfBirth_str = cursor.getString(9);
						secureMobileNumber_str = cursor.getString(10);
						lastLogin_str = cursor.getString(11);
						totalRewards_str = cursor.getString(12);
						emailConfirmed_str = cursor.getString(13);
						emailId_str = cursor.getString(14);
						referralCode_str = cursor.getString(15);
						balanceAmount_str = cursor.getString(16);
						currentRewards_str = cursor.getString(17);
						city_str = cursor.getString(18);
						gender_str = cursor.getString(19);
						sponsorGiftCode_str = cursor.getString(20);
						registrationDate_str = cursor.getString(21);
						sponsorGiftCodeActive_str = cursor.getString(22);
						socialNetWorkUserId_str = cursor.getString(23);
						noOfConfirmedBookings_str = cursor.getString(24);
						noOfCancelledBookings_str = cursor.getString(25);
						totalCharityAmount_str = cursor.getString(26);
						clickCount_str = cursor.getString(27);
						bookCount_str = cursor.getString(28);
						address_str = cursor.getString(29);
						name_str = cursor.getString(30);
						state_str = cursor.getString(31);
						type_str = cursor.getString(32);
						country_str = cursor.getString(33);
					} while(cursor.moveToNext());  
				}

				// The values "null", "" and " " count as absent. The name is lowercased before
				// FirstLetterUpperCase formats it.
				if (name_str != null && !name_str.equals("null") && !name_str.equals("") && !name_str.equals(" ") && name_str.length()>0) {
					writetous_username_edittext.setText(FirstLetterUpperCase.UppercaseFirstLetters(name_str.toLowerCase()));
				}else{
					writetous_username_edittext.setText("");
				}

				if (emailId_str != null && !emailId_str.equals("null") && !emailId_str.equals("") && !emailId_str.equals(" ") && emailId_str.length()>0) {
					if (emailId_str.equals(prefs_email_str)) {
						writetous_email_edittext.setText(emailId_str);
					}else{
						writetous_email_edittext.setText("");
					}
				}else{
					writetous_email_edittext.setText("");
				}

				if (phoneNumber_str != null && !phoneNumber_str.equals("null") && !phoneNumber_str.equals("") && !phoneNumber_str.equals(" ") && phoneNumber_str.length()>0) {
					writetous_mobileno_edittext.setText(phoneNumber_str);
				}
				else{
					writetous_mobileno_edittext.setText("");
				}
			}

			// The cursor is closed only when one was returned, but the database is closed in every
			// case.
			cursor.close();
		}

		db.CloseDataBase();
	}

	private void categoriesslistdialog(){

		final Dialog dialog = new Dialog(mContext,R.style.Theme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.popup_listview);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		TextView title_textview = (TextView) dialog.findViewById(R.id.popup_list_title);
		title_textview.setTypeface(fontEuphemia);
		title_textview.setText("Categories");

		ListView popup_listview = (ListView) dialog.findViewById(R.id.popup_list);

		// This list has no "Select Category" entry, so positions 0 to 3 map straight onto the four
		// categories shown.
		final ArrayList list = new ArrayList();
		list.add("General");
		list.add("Booking_Fail");
		list.add("Cancel_Related");
		list.add("Refund_Related");		

		if (list != null && list.size() > 0) {
			popup_listview.setAdapter(new Popup_Adapter(mContext, list));
		}

		popup_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {

				if (list != null && list.size() > 0) {
					// Stores the item at the tapped position. For example, position 2 sets
					// category_str and the field to "Cancel_Related".
					for (int i = 0; i < list.size(); i++) {
						if (i == position) {
							category_str = (String) list.get(position);
							writetous_category_edittext.setText(category_str);
						}
					}
					dialog.dismiss();
				}
			}
		});

		dialog.show();
	}


	/**
	 * Posts the form and shows the reply. The result travels through the field responce, not
	 * through the return value, which is always null.
	 */
	public class GetResult extends AsyncTask<String, String, String>{

		/**
		 * Written on the worker thread in doInBackground and read on the UI thread in
		 * onPostExecute.
		 */
		private String responce = null;
		private TransparentProgressDialog dialog;
		private int statusCode;
		private boolean dflag = false;
		String write;

		@Override
		protected void onPreExecute() {
			// The spinner is shown before the background work starts and dismissed first thing in
			// onPostExecute.
			dialog = new TransparentProgressDialog(mContext,R.drawable.spinner_loading_imag );
			dialog.show();
		}

		@Override
		protected String doInBackground(String... aurl) {

			try {

				URL url = new URL(CommonUtilities.SERVER_URL + "/etsAPI/api/writeToUs");
				JSONObject jsonParam = new JSONObject();

				// The body carries the form values plus a fixed productType of "BUS", e.g.
				// {"customerName":"…","typeOfTicket":"General",…}.
				jsonParam.put("customerName", username_str);
				jsonParam.put("mobileNumber", mobileno_str);
				jsonParam.put("customerEmailId",email_str);
				jsonParam.put("typeOfTicket",category_str);
				jsonParam.put("ticketDescription",feedback_str);
				jsonParam.put("productType","BUS");


				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				// This first connect() sends no body. A non-200 status here starts a digest-auth
				// retry, and the connection HttpDigestAuth returns is the one used for the real
				// request; after a 200 a fresh connection carries it.
				connection.connect();

				int state = connection.getResponseCode();
				if (state != 200) {
					// Retries using user "android" and CommonUtilities.DIGEST_PASSWORD. The
					// connection it returns becomes the one the body is sent on.
					connection = HttpDigestAuth.tryDigestAuthentication(connection,"android",CommonUtilities.DIGEST_PASSWORD);
				} else {
					connection = (HttpURLConnection) connection.getURL().openConnection();
					connection.setRequestMethod("POST");
				}

				connection.setDoInput(true);
				connection.setDoOutput(true);

				write = jsonParam.toString();

				// The declared length and the bytes written both come from write.getBytes() with
				// the same default charset, so they match. This must be set before connect().
				connection.setFixedLengthStreamingMode(write.getBytes().length);
				connection.setRequestProperty("Accept", "application/json");
				connection.setRequestProperty("Content-type", "application/json");

				// The headers and streaming mode above must all be set before this call.
				connection.connect();

				// The body goes out after connect(), and flush pushes any bytes still held in the
				// buffer.
				OutputStream out = new BufferedOutputStream(connection.getOutputStream());
				out.write(write.getBytes());
				out.flush();

				// For error statuses HttpURLConnection throws an IOException here. It is caught
				// below, so responce stays null.
				stream = connection.getInputStream();

				if (stream != null) {
					responce = readStream(stream);
					Log.d("BookingSummary", "Bookingsummary: "+responce);
				}

			} catch (ProtocolException e1) {
				e1.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} 
			catch (JSONException e){
				e.printStackTrace();
			}
			finally{
				// Runs on every path, closing the last stream and disconnecting the last
				// connection.
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(connection != null)
					connection.disconnect(); 
			}

			return null;
		}

		/**
		 * Reads characters, not bytes, into one array, grown as it fills up to BUFFER_SIZE, until
		 * that fills or the reader returns -1. Longer responses are cut to BUFFER_SIZE characters.
		 */
		private String readStream(InputStream in) throws IOException {

			// ... Read the contents of an InputStream into a String.
			InputStreamReader sr = new InputStreamReader(in,"UTF-8");

			final int BUFFER_SIZE = 16843104;
			char[] buffer = new char[4096];
			int bytesReadTotal = 0, bytesRead, i;
			// bytesRead starts at 0, so the first pass adds nothing, and a -1 is tested before it
			// can be added. Each read fills the space left in the buffer, and a full buffer
			// doubles up to BUFFER_SIZE. For example, reads of 4096 and then 904 characters grow
			// the buffer from 4096 to 8192, and the next -1 ends the loop with 5000 characters.
			for (bytesRead = 0; bytesReadTotal < BUFFER_SIZE && bytesRead != -1; bytesRead = sr.read(buffer, bytesReadTotal, buffer.length - bytesReadTotal)) {
				bytesReadTotal += bytesRead;
				if (bytesReadTotal == buffer.length) buffer = Arrays.copyOf(buffer, Math.min(BUFFER_SIZE, buffer.length * 2));
			}
			String out = null;
			if (bytesReadTotal != -1){
				i = Math.min(bytesReadTotal, BUFFER_SIZE);
				out = new String(buffer, 0, i);

			}
			return out;
		}


		@Override
		protected void onPostExecute(String result) {

			if(dialog != null)
				dialog.dismiss();
			// mContext is null once onDetach has run, so no dialog is shown against a detached
			// fragment.
			if (mContext == null)
				return;

			if (responce != null && !responce.equals("") && !responce.equals("null") && responce.length() != 0) { 
				try {
					JSONObject obj = new JSONObject(responce);
					// The key "success" only has to exist, since a missing key throws and skips
					// the clearing. Its value is never compared.
					obj.getString("success");
					String message = obj.getString("message");

					writetous_username_edittext.setText("");
					writetous_email_edittext.setText("");
					writetous_mobileno_edittext.setText("");
					writetous_feedback_edittext.setText("");
					writetous_category_edittext.setText("Select Category");
					// Resets the picked category so the next submit needs a new pick, then reloads
					// the profile to refill the name, email and phone fields.
					category_str = null;
					getuserprofiledata();

					AlertDialogsClasses.dialog(mContext, message);
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
			else if (!dflag) {
				// Reached when no response text was read, for example after any exception in
				// doInBackground.
				String message = AlertDialogsClasses.statuscodemessage(statusCode);
				AlertDialogsClasses.dialog(mContext, message);
			}

			super.onPostExecute(result);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		/** GA Analytics**/
		try {
			// Exceptions from the analytics stop call are swallowed so that teardown carries on.
			easyTracker.activityStop(getActivity());
		} catch (Exception e) {}

	}	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// mContext follows attachment: it is set here and cleared in onDetach, which onPostExecute
		// relies on.
		mContext = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mContext = null;
	}
}
