/*
 * Shows a write-to-us form for a complaint or feedback, prefills it from the locally stored user
 * profile, and posts what the user entered as JSON to the server. onCreateView builds the form and
 * calls getuserprofiledata. onClick checks the fields in a fixed order and then, through
 * loadData's connectivity check, starts a GetResult task. GetResult reads the strings captured by
 * onClick, plus category_str from the category dialog, and sends them off the UI thread. On a
 * parsed reply it clears the form and reloads the profile. mContext is set on attach and cleared
 * on detach, and the task checks it before touching any view.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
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
 * Both the category field and the submit button register this fragment as their click listener, so
 * every tap on either one goes through onClick.
 */
public class Fragment_New_Complaint extends Fragment implements View.OnClickListener
{

	private EditText writetous_username_edittext, writetous_email_edittext,
			writetous_mobileno_edittext, writetous_category_edittext,
			writetous_feedback_edittext;
	private Button writetous_submit_button;
	private Typeface fontEuphemia;
	/**
	 * These hold the trimmed form text captured when the user submits, and the background task
	 * reads them. category_str is set only by the category dialog and never read back from its
	 * field.
	 */
	private String username_str, email_str, mobileno_str, category_str,
			feedback_str;

	// User Profile Data
	private String isEmailConfirmed_str = "", isSponsorGiftCodeActive_str = "",
			password_str = "", emergencyPhNumber_str = "",
			phoneNumber_str = "", socialNetworkName_str = "",
			passengerInfoList_str = "", pinCode_str = "",
			isSocialNetwork_str = "", dateOfBirth_str = "",
			secureMobileNumber_str = "", lastLogin_str = "",
			totalRewards_str = "", emailConfirmed_str = "", emailId_str = "",
			referralCode_str = "", balanceAmount_str = "",
			currentRewards_str = "", city_str = "", gender_str = "",
			sponsorGiftCode_str = "", registrationDate_str = "",
			sponsorGiftCodeActive_str = "", socialNetWorkUserId_str = "",
			noOfConfirmedBookings_str = "", noOfCancelledBookings_str = "",
			totalCharityAmount_str = "", clickCount_str = "",
			bookCount_str = "", address_str = "", name_str = "",
			state_str = "", type_str = "", country_str = "";

	private String prefs_email_str;

	private ETravelSmartDataBase db;
	private boolean loginflag = false;

	private EasyTracker easyTracker = null;
	private Context mContext;

	/**
	 * These are shared with GetResult, which assigns them in doInBackground and closes both in its
	 * finally block.
	 */
	HttpURLConnection connection = null;
	InputStream stream = null;

	public Fragment_New_Complaint()
	{
		// A retained instance survives configuration changes, so the captured strings and
		// category_str persist, and a running GetResult still refers to the same fragment.
		setRetainInstance(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState)
	{
		final View rootView = inflater.inflate(R.layout.fragment_writetous,
				container, false);
		// onAttach already set this. It is reassigned here because the views, database and tracker
		// below all need a live context.
		mContext = getActivity();

		db = new ETravelSmartDataBase(mContext);

		easyTracker = EasyTracker.getInstance(mContext);
		// "&cd" is the Analytics screen-name parameter, so the app-view hit sent next is recorded
		// under this screen.
		easyTracker.set("&cd", "Android-WriteToUs Screen");
		easyTracker.send(MapBuilder.createAppView().build());

		SharedPreferences sprefrences = mContext.getSharedPreferences("",
				Context.MODE_PRIVATE);
		// When a key is absent, each getter falls back to the field's current value rather than to
		// a literal default.
		loginflag = sprefrences.getBoolean("loginflag", loginflag);
		// prefs_email_str decides at profile load whether the stored profile email is shown.
		prefs_email_str = sprefrences.getString("emailid", email_str);

		fontEuphemia = Typeface.createFromAsset(mContext.getAssets(),
				"Euphemia.ttf");

		writetous_username_edittext = (EditText) rootView
				.findViewById(R.id.writetous_username_edittext);
		writetous_email_edittext = (EditText) rootView
				.findViewById(R.id.writetous_email_edittext);
		writetous_mobileno_edittext = (EditText) rootView
				.findViewById(R.id.writetous_mobileno_edittext);
		writetous_category_edittext = (EditText) rootView
				.findViewById(R.id.writetous_category_edittext);
		writetous_feedback_edittext = (EditText) rootView
				.findViewById(R.id.writetous_feedback_edittext);
		writetous_submit_button = (Button) rootView
				.findViewById(R.id.writetous_submit_button);

		writetous_username_edittext.setTypeface(fontEuphemia);
		writetous_email_edittext.setTypeface(fontEuphemia);
		writetous_mobileno_edittext.setTypeface(fontEuphemia);
		writetous_category_edittext.setTypeface(fontEuphemia);
		writetous_feedback_edittext.setTypeface(fontEuphemia);

		// The username field capitalises each word and allows autocorrect. The other fields keep
		// the input types set in the layout.
		writetous_username_edittext.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_CAP_WORDS
				| InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);

		writetous_submit_button.setTypeface(fontEuphemia);
		writetous_submit_button.setOnClickListener(this);
		ArrayList<String> list = new ArrayList<String>();

		list.add("Select Category");
		list.add("General");
		list.add("Booking_Fail");
		list.add("Cancel_Related");
		list.add("Refund_Related");
		writetous_category_edittext.setOnClickListener(this);
		// This must run after the views are bound, because it writes the profile values straight
		// into the edit texts.
		getuserprofiledata();
		return rootView;
	}

	@Override
	public void onClick(View v)
	{
		if (v == writetous_category_edittext)
		{
			categoriesslistdialog();
		}
		if (v == writetous_submit_button)
		{
			// keyboard dismiss
			getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			username_str = writetous_username_edittext.getText().toString()
					.trim();
			email_str = writetous_email_edittext.getText().toString().trim();
			mobileno_str = writetous_mobileno_edittext.getText().toString()
					.trim();
			feedback_str = writetous_feedback_edittext.getText().toString()
					.trim();

			// The checks short-circuit, and only the first failing one shows an alert. The order
			// is username, email present, email format, mobile present, mobile prefix, mobile
			// length, category, then feedback.
			if (username_str != null && username_str.length() > 0
					&& !username_str.equals("null")
					&& !username_str.equals(""))
			{
				if (email_str != null && email_str.length() > 0
						&& !email_str.equals("null") && !email_str.equals(""))
				{
					if (checkValidation())
					{
						if (mobileno_str != null && mobileno_str.length() > 0
								&& !mobileno_str.equals("null")
								&& !mobileno_str.equals(""))
						{

							// For example, "9876543210" passes both checks, "6123456789" fails the
							// prefix check, and "98765" passes the prefix but fails the length
							// check.
							if (mobileno_str.startsWith("9")
									|| mobileno_str.startsWith("8")
									|| mobileno_str.startsWith("7"))
							{
								if (mobileno_str.length() == 10)
								{
									// category_str stays null until a category is picked, and it
									// is set back to null after a successful send, so a category
									// must be picked again before each submission.
									if (category_str != null
											&& category_str.length() > 0
											&& !category_str.equals("null")
											&& !category_str.equals(""))
									{
										if (!category_str
												.equals("Select Category"))
										{

											if (feedback_str != null
													&& feedback_str.length() > 0
													&& !feedback_str
															.equals("null")
													&& !feedback_str.equals(""))
											{
												// This runs only after every field check has passed.
												loadData();
											} else
											{
												AlertDialogsClasses.dialog(
														mContext,
														"Enter Feedback");
											}
										} else
										{
											AlertDialogsClasses.dialog(
													mContext, "Select Category");
										}
									} else
									{
										AlertDialogsClasses.dialog(mContext,
												"Select Category");
									}

								} else
								{
									AlertDialogsClasses.dialog(mContext,
											"Enter Valid Mobile Number");
								}

							} else
							{
								AlertDialogsClasses.dialog(mContext,
										"Enter Valid Mobile Number");
							}
						} else
						{
							AlertDialogsClasses.dialog(mContext,
									"Enter Mobile Number");
						}
					} else
					{
						AlertDialogsClasses.dialog(mContext,
								"Enter Valid Email Id");
					}
				} else
				{
					AlertDialogsClasses.dialog(mContext, "Enter Email Id ");
				}
			} else
			{
				AlertDialogsClasses.dialog(mContext, "Enter Username");
			}

		}
	}

	/**
	 * The check reads the email field directly instead of email_str. It returns false whenever
	 * Validation.isEmailAddress rejects the field.
	 */
	private boolean checkValidation()
	{
		boolean ret = true;

		if (!Validation.isEmailAddress(writetous_email_edittext, true))
			ret = false;

		return ret;
	}

	// ================ NETWORK CHECK ==============
	private void loadData()
	{
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// The network must report an active connection that is both available and connected before
		// anything is sent. Otherwise only an alert is shown.
		if (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected())
		{
			// A new task is created on each submit, because an AsyncTask instance can be executed
			// only once.
			new GetResult().execute();
		} else
		{
			AlertDialogsClasses.dialog(mContext, "No Intenet Connection.");
		}
	}

	private void getuserprofiledata()
	{
		Cursor cursor;
		// The database is opened here and closed at the end of this method on every path,
		// including when the cursor is null.
		db.OpenDataBase();
		cursor = db.read_userprofile_data();
		if (cursor != null)
		{
			if (cursor.getCount() != 0)
			{
				/* Read user profile data into the profile Strings */
				if (cursor.moveToFirst())
				{
					// Column positions 0 to 33 must match the column order returned by
					// read_userprofile_data. If there are several rows, the values from the last
					// row are the ones kept.
					do
					{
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

					} while (cursor.moveToNext());
				}

				// The name is lowercased before UppercaseFirstLetters is applied. Empty, blank or
				// "null" names clear the field.
				if(name_str!=null && !name_str.equals("null") && !name_str.equals("") && !name_str.equals(" ") && name_str.length()>0){
					String firstcapital=FirstLetterUpperCase.UppercaseFirstLetters(name_str.toLowerCase());
					writetous_username_edittext.setText(firstcapital);
				}else{
					writetous_username_edittext.setText("");
				}
				if (emailId_str != null && !emailId_str.equals("null")
						&& !emailId_str.equals("")
						&& !emailId_str.equals(" ") && emailId_str.length() > 0)
				{
					// The profile email is shown only when it equals the email saved in
					// preferences. Otherwise the field is cleared.
					if(emailId_str.equals(prefs_email_str))
					{
						writetous_email_edittext.setText(emailId_str);
					}
					else
					{
						writetous_email_edittext.setText("");
					}

				} else
				{
					writetous_email_edittext.setText("");
				}
				// The stored phone number is copied as it is. It is validated only later, by
				// onClick, when the user submits.
				if (phoneNumber_str != null && !phoneNumber_str.equals("null")
						&& !phoneNumber_str.equals("")
						&& !phoneNumber_str.equals(" ")
						&& phoneNumber_str.length() > 0)
				{
					writetous_mobileno_edittext.setText(phoneNumber_str);
				} else
				{
					writetous_mobileno_edittext.setText("");
				}

			}
			cursor.close();
		}
		db.CloseDataBase();
	}

	private void categoriesslistdialog() {
		// Each tap on the category field builds a fresh full-width dialog, which is dismissed
		// after an item is tapped.
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.popup_listview);

		dialog.getWindow().setLayout(
		ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView title_textview = (TextView) dialog.findViewById(R.id.popup_list_title);
		title_textview.setTypeface(fontEuphemia);
		title_textview.setText("Categories");
		ListView popup_listview = (ListView) dialog.findViewById(R.id.popup_list);
		
		// These are the only category labels the user can pick. None of them equals "Select
		// Category", so any pick passes that check in onClick.
		final ArrayList<String> list = new ArrayList<String>();
		list.add("General");
		list.add("Feedback");
		list.add("Booking_Fail");
		list.add("Cancel_Related");
		list.add("Refund_Related");
		
		if (list != null && list.size() > 0)
		{
			popup_listview.setAdapter(new Popup_Adapter(mContext, list));
		}
		popup_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				if (list != null && list.size() > 0)
				{
					for (int i = 0; i < list.size(); i++)
					{
						// Only the tapped index matches, so category_str becomes the tapped label
						// and is mirrored into the category field.
						if (i == position)
						{
							category_str = "";
							category_str = list.get(position);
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
	 * Submits the complaint to the write-to-us service
	 */

	public class GetResult extends AsyncTask<String, String, String>
	{

		/**
		 * This holds the serialized JSON body. It is set just before the request headers are
		 * configured and written after them.
		 */
		String complaints;
		private String responce = null;
		private TransparentProgressDialog dialog;
		private int statusCode;
		private boolean dflag = false;

		@Override
		protected void onPreExecute() {
			// The spinner shown here is dismissed in onPostExecute before the mContext check, so
			// it closes even if the fragment has detached.
			dialog = new TransparentProgressDialog(mContext,R.drawable.spinner_loading_imag);
			dialog.show();
		};
		
		@Override
		protected String doInBackground(String... params)
		{
			try
			{
				// The keys are the field names the server's writeToUs endpoint receives.
				// productType is always "BUS".
				JSONObject jsonParam = new JSONObject();
				jsonParam.put("customerName",username_str);
				jsonParam.put("mobileNumber",mobileno_str);
				jsonParam.put("customerEmailId",email_str);
				jsonParam.put("typeOfTicket",category_str);
				jsonParam.put("ticketDescription",feedback_str);
				jsonParam.put("productType","BUS");

				URL url = new URL(CommonUtilities.SERVER_URL + "/api/writeToUs");
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				// This first connect, together with getResponseCode, sends a request that has no
				// body, and the status decides which connection is used afterwards.
				connection.connect();
				// Retry with digest authentication when the plain request is refused
				if (connection.getResponseCode() != 200)
					connection = HttpDigestAuth.tryDigestAuthentication(connection,CommonUtilities.DIGEST_USER ,CommonUtilities.DIGEST_PASSWORD);
				else
				{
					// The first connection has already completed its exchange, so a new connection
					// to the same URL is opened to carry the POST body.
					connection = (HttpURLConnection) connection.getURL().openConnection();
					connection.setRequestMethod("POST");
				}

				connection.setDoInput(true);
				connection.setDoOutput(true);
				if (jsonParam.toString() != null	&& jsonParam.length() > 0)
				{
					complaints = jsonParam.toString();
					byte[] bytes = complaints.getBytes();
					// The fixed length is the byte count of the encoded body. For non-ASCII input
					// this can exceed the character count.
					connection.setFixedLengthStreamingMode(bytes.length);
					connection.setRequestProperty("Accept", "application/json");
					connection.setRequestProperty("Content-type", "application/json");
				    connection.connect();
				}
				OutputStream os = new BufferedOutputStream(connection.getOutputStream());
				os.write(complaints.getBytes());
				os.flush();
				// The reply is read only after the body has been flushed. Any IOException skips
				// straight to the finally block and leaves responce null.
				stream = connection.getInputStream();
				if (stream != null)
				{
					responce = readStream(stream);
					
					Log.d("BookingSummary", "Bookingsummary: " + responce);
				}
			} catch (ProtocolException e)
			{
				e.printStackTrace();
			} catch (MalformedURLException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			} catch (JSONException e)
			{
				e.printStackTrace();
			} finally
			{
				// Cleanup runs whether the request succeeds or fails, closing the shared stream
				// and disconnecting the shared connection.
				if (stream != null)
				{
					try
					{
						stream.close();
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				if (connection != null)
					connection.disconnect();
			}
			// The reply travels through the responce field rather than through the return value,
			// and onPostExecute reads that field on the UI thread.
			return null;
		}

		// Reads the whole response into a string
		private String readStream(InputStream is) throws IOException
		{
			InputStreamReader input = new InputStreamReader(is, "UTF-8");
			int ctr;
			// android.R.attr.maxLength caps how much of the reply is kept. The buffer grows up to it
			// and reading stops there, so any longer response is cut to that many characters.
			char[] buffer = new char[4096];
			int rd = 0;
			ctr = 0;
			// A single read may return fewer characters than requested, so each read continues at
			// offset ctr until the cap is reached or the stream ends.
			while ((ctr < android.R.attr.maxLength) && ((rd = input.read(buffer, ctr,
					buffer.length - ctr)) != -1))
			{
				ctr += rd;
				// When the buffer fills, it doubles up to the cap. For example, once 4096
				// characters have been read it grows to min(cap, 8192), and reading resumes at
				// offset 4096.
				if (ctr == buffer.length)
					buffer = Arrays.copyOf(buffer, Math.min(android.R.attr.maxLength, buffer.length * 2));
			}
			final int read = ctr;
			if (read != -1)
			{
				int len = Math.min(ctr, android.R.attr.maxLength);
				return new String(buffer, 0, len);
			} else
			{
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if(dialog !=null)
			{
				dialog.dismiss();
			}
			// mContext is null after onDetach. In that case the views belong to a detached
			// fragment, so no result is shown.
			if (mContext == null)
				return;
			if (responce != null && !responce.equals("")
					&& !responce.equals("null") && responce.length() != 0)
			{
				try{
					JSONObject json = new JSONObject(responce);
					// getString throws if "success" or "message" is missing. The exception is
					// caught below, so the form is left as it was and no message appears.
					json.getString("success");
					String message=json.getString("message");
					
					
					writetous_username_edittext.setText("");
					writetous_email_edittext.setText("");
					writetous_mobileno_edittext.setText("");
					writetous_feedback_edittext.setText("");
					writetous_category_edittext.setText("Select Category");
					// Clearing category_str forces the user to pick a category again before the
					// next submission passes the category check.
					category_str = null;
					// After the form is cleared, the profile is reloaded so the name, email and
					// mobile fields are prefilled again.
					getuserprofiledata();
					
					AlertDialogsClasses.dialog(mContext, message);
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			} else if (!dflag)
			{
				// When the reply is empty or "null", the alert text comes from
				// AlertDialogsClasses.statuscodemessage using the statusCode field.
				AlertDialogsClasses.dialog(mContext,AlertDialogsClasses.statuscodemessage(statusCode));
			}
			super.onPostExecute(result);

		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		try
		{
			// Any exception thrown while stopping the tracker is ignored, so destroying the
			// fragment always completes.
			easyTracker.activityStop(getActivity());
		} catch (Exception e)
		{
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The context is refreshed on every attach. This matters because the retained fragment can
		// be reattached to a new activity.
		mContext = activity;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Clearing the context here is what the guard in onPostExecute relies on to tell that the
		// fragment has detached.
		mContext = null;
	}

}
