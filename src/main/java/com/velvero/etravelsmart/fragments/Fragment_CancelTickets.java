/*
 * Lets a user cancel a booked ticket in three server round trips, each started only after the user
 * approves a dialog shown by the one before. GetResult1 looks up the ticket by number and email,
 * GetResult posts the ticket number and seats to fetch a fare and refund quote, and GetResult2
 * posts the same body to perform the cancellation. The outer fields etstnumber and seatNos are
 * filled by the lookup and read by both POST tasks, while the stream and connection fields are
 * assigned and closed by whichever task runs. The email box is prefilled and locked from saved
 * preferences, and every dialog exit restores it the same way. After a successful cancellation the
 * preferences are written back and MainActivity is opened in place of this screen.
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
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.velvero.etravelsmart.HttpDigestAuth;
import com.velvero.etravelsmart.MainActivity;
import com.velvero.etravelsmart.R;
import com.velvero.etravelsmart.util.AlertDialogsClasses;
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
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An AppCompatActivity that is its own click listener; onClick acts only on the cancel button,
 * while the toolbar arrow has a separate listener.
 */
public class Fragment_CancelTickets extends AppCompatActivity implements
		OnClickListener {
	/**
	 * Loaded from the app assets in onCreate and applied to the form and to every dialog's title,
	 * message and buttons.
	 */
	private Typeface fontEuphemia;
	private EditText canceltickets_ticketno_edittext,
			canceltickets_emailid_edittext;
	/**
	 * Trimmed input captured on each click; GetResult1 reads both on its background thread to
	 * build the query, and ticketnumber_str is later compared with the server's etstnumber.
	 */
	private String emailid_str, ticketnumber_str;
	private Button canceltickets_canceltixket_button;
	/**
	 * Read from saved preferences; when true and a usable email is saved, the email box is filled
	 * with email_str and disabled.
	 */
	private boolean loginflag = false;
	/**
	 * Saved email that is put back into the email box each time a dialog clears the form.
	 */
	private String email_str;
	private String commPCT;
	private String cancellationPolicy;
	private String departureTime;
	private String service_type;
	private String serviceId;
	/**
	 * Ticket number returned by the lookup; sent as etsTicketNo in both POST bodies and must equal
	 * the typed number exactly for the first confirmation dialog to appear.
	 */
	private String etstnumber;
	private String sourceCity;
	private String destinationCity;
	private String boardingPoint;
	private String routeScheduleId;
	private String droppingPoint;
	private String serviceProvider;
	private String refundAmount;
	private String journeyDate;
	private String cancelDate;
	private String bookingDate;
	/**
	 * First traveler's seat; used only as a non-empty check before the first confirmation dialog.
	 */
	private String seatNo;
	/**
	 * All travelers' seats, cleared and refilled on each successful lookup and copied into
	 * seatNbrsToCancel by both POST tasks.
	 */
	private ArrayList<String> seatNos = new ArrayList<String>();
	private String gender;
	private String fare;
	private String lastName;
	private String age;
	private String name;
	private String ticketStatus;
	private String inventoryType;
	private String serviceProviderContact;
	private String opPNR;
	private Context mContext;
	private EasyTracker easyTracker = null;
	/**
	 * Outer fields so each task's finally block can close the stream and disconnect whatever
	 * connection the task last assigned, including one replaced by the digest helper.
	 */
	InputStream stream = null;
	HttpURLConnection connection = null;
	/**
	 * Builds the form, sends one analytics screen view per creation, and sets up the email box
	 * from the saved login state before wiring the cancel button.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.fragment_canceltickets);
		mContext = this;
		easyTracker = EasyTracker.getInstance(mContext);  
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// The title is hidden, and the navigation arrow takes the same exit path as the back key.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationIcon(getResources().getDrawable(
						R.drawable.backarrow));
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onbackmethod();
			}
		});
		easyTracker.set(Fields.SCREEN_NAME, "Android-CancelTickets Screen");
		easyTracker.send(MapBuilder.createAppView().build());
		// The same preferences file that GetResult2 rewrites after a successful cancellation.
		SharedPreferences sharedPreferences = mContext
				.getSharedPreferences("", Context.MODE_PRIVATE);
		// When a key is absent, the current field values (false and null) are returned unchanged.
		loginflag = sharedPreferences.getBoolean("loginflag", loginflag);
		email_str = sharedPreferences.getString("emailid", email_str);
		fontEuphemia = Typeface.createFromAsset(mContext.getAssets(),
				"Euphemia.ttf");

		canceltickets_ticketno_edittext = (EditText) findViewById(R.id.canceltickets_ticketno_edittext);
		canceltickets_emailid_edittext = (EditText) findViewById(R.id.canceltickets_emailid_edittext);
		canceltickets_canceltixket_button = (Button) findViewById(R.id.canceltickets_canceltixket_button);

		canceltickets_ticketno_edittext.setTypeface(fontEuphemia);
		canceltickets_emailid_edittext.setTypeface(fontEuphemia);
		canceltickets_canceltixket_button.setTypeface(fontEuphemia);
		// The box is locked only when the user is logged in and the saved email is non-empty and
		// not the literal text "null"; otherwise it is cleared and editable. The dialog handlers
		// repeat this block.
		if (loginflag) {
			if (email_str != null && email_str.length() > 0
					&& !email_str.equals("null") && !email_str.equals("")) {
				canceltickets_emailid_edittext.setText(email_str);
				canceltickets_emailid_edittext.setEnabled(false);
			} else {
				canceltickets_emailid_edittext.setText("");
				canceltickets_emailid_edittext.setEnabled(true);
			}
		} else {
			canceltickets_emailid_edittext.setText("");
			canceltickets_emailid_edittext.setEnabled(true);
		}

		canceltickets_canceltixket_button.setOnClickListener(this);
	}

	
	/**
	 * The super call finishes the activity; onbackmethod then adds the left-in/right-out slide
	 * transition.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		onbackmethod();
	}
	/**
	 * Shared exit for the toolbar arrow and the back key.
	 */
	private void onbackmethod()
	{
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
	/**
	 * Checks run in order: ticket number present, then email present, then email format. Only the
	 * first failing check shows its message, so a blank ticket and a blank email show just "Enter
	 * TripDesk Ticket No". Only input that passes all three checks starts the lookup.
	 */
	@Override
	public void onClick(View view) {
		if (view == canceltickets_canceltixket_button) {
			// Hides the soft keyboard so it does not cover the progress dialog or alerts.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			emailid_str = canceltickets_emailid_edittext.getText().toString()
					.trim();
			ticketnumber_str = canceltickets_ticketno_edittext.getText()
					.toString().trim();
			// Because the text is trimmed, input made only of spaces counts as empty; the literal
			// word "null" is also rejected.
			if (ticketnumber_str != null && ticketnumber_str.length() > 0
					&& !ticketnumber_str.equals("null")
					&& !ticketnumber_str.equals("")) {
				if (emailid_str != null && emailid_str.length() > 0
						&& !emailid_str.equals("null")
						&& !emailid_str.equals("")) {
					if (checkValidation()) {
						loadData1();
					} else {
						AlertDialogsClasses.dialog(mContext,
								"Enter Valid Email Id");
					}
				} else {
					AlertDialogsClasses.dialog(mContext, "Enter Email Id");
				}
			} else {
				AlertDialogsClasses.dialog(mContext,
						"Enter TripDesk Ticket No");
			}
		}
	}

	/**
	 * Returns whatever Validation.isEmailAddress reports for the email box, called with true as
	 * its second argument.
	 */
	private boolean checkValidation() {

		if (Validation.isEmailAddress(canceltickets_emailid_edittext, true))
			return true;

		return false;
	}

	/**
	 * Lookup step: sends a GET with the ticket number and email, copies the ticket details into
	 * the outer fields and, when the server's ticket number matches the typed one, asks the user
	 * to confirm before starting GetResult.
	 */
	public class GetResult1 extends AsyncTask<String, String, String> {
		/**
		 * Filled by readStream and returned from doInBackground, so onPostExecute receives it as
		 * its parameter.
		 */
		private String result = null;
		private TransparentProgressDialog dialog;
		private String line = "";
		private boolean dflag = false;
		private int statusCode;

		@Override
		protected void onPreExecute() {
			dialog = new TransparentProgressDialog(mContext,
					R.drawable.spinner_loading_imag);
			dialog.show();
		}

		/**
		 * A field rather than a local so the dialog check after the parsing block can see it; it
		 * stays null if the response was empty or parsing failed before the success flag was read.
		 */
		private String status;

		@Override
		protected String doInBackground(String... params) {
			String buildURL = CommonUtilities.SERVER_URL + "/etsAPI/api/getTicketByTnoEmail?"
					+ "ETSTNumber=";
			try {
				buildURL += URLEncoder.encode(ticketnumber_str, "UTF-8") + "&email=" + URLEncoder.encode(emailid_str, "UTF-8");
				URL url = new URL(buildURL);
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.setDoInput(true);
				connection.connect();
				// Asking for the response code sends the request and waits for the status line.
				int code = connection.getResponseCode();
				// Retry with digest authentication when the plain request is rejected
				if (code != HttpURLConnection.HTTP_OK) {
					connection = HttpDigestAuth.tryDigestAuthentication(
							connection, "android", CommonUtilities.DIGEST_PASSWORD);
				}

				// HttpURLConnection throws IOException here for error statuses; that is caught
				// below and leaves result null, so onPostExecute shows the generic status alert.
				stream = connection.getInputStream();
				if (stream != null) {
					result = readStream(stream);
					Log.d("SIGNUP", "useAppContext: " + result);
				} else {
				}
			} catch (ProtocolException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (connection != null)
					connection.disconnect();
			}
			// Null when an exception was caught before readStream ran.
			return result;
		}

		/**
		 * Reads the body as UTF-8 into a char buffer that starts at 4096 and doubles when full,
		 * for example 4096 to 8192 to 16384 while the cap allows. read starts at 0, so the first
		 * pass adds nothing, and each read fills from totalRead to the end of the buffer. The text
		 * is also stored in the task's result field.
		 */
		private String readStream(InputStream stream) throws IOException {
			InputStreamReader reader = null;
			reader = new InputStreamReader(stream, "UTF-8");
			int size = android.R.attr.maxLength;
			char buffer[] = new char[4096];
			int totalRead = 0;
			int read = 0;
			// Reads until size characters are in the buffer (which grows as it fills) or the stream
			// ends. Characters beyond size are never read, so a longer response is cut off before
			// JSON parsing.
			while (totalRead < size && read != -1) {
				totalRead += read;
				if (totalRead == buffer.length)
					buffer = Arrays.copyOf(buffer, Math.min(size, buffer.length * 2));
				read = reader.read(buffer, totalRead, buffer.length - totalRead);
			}
			// Taking the smaller of totalRead and the cap keeps the string within the characters
			// actually filled.
			if (totalRead != -1) {
				read = Math.min(totalRead, android.R.attr.maxLength);
				result = new String(buffer, 0, read);
			}
			return result;
		}

		/**
		 * Dismisses the spinner, parses the lookup response into the outer fields, and then
		 * decides separately whether to show the confirmation dialog.
		 */
		@Override
		protected void onPostExecute(String result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// Stops before any dialog is attached to a window that is closing.
			if (isFinishing())
				return;
			// A null result, an empty one, or the literal text "null" all lead to the status alert
			// instead of parsing.
			if (result != null && !result.equals("")
					&& !result.equals("null") && result.length() != 0) {
				try {
					JSONObject object = new JSONObject(result);
					JSONObject apiStatus = object
							.getJSONObject("apiStatus");
					// org.json's getString turns a JSON boolean true into "true", so the check
					// passes whether the server sends true as a boolean or as a string.
					status = apiStatus.getString("success");
					String message = apiStatus.getString("message");
					if (status.equals("true")) {

						// getString throws when a key is missing; that jumps to the catch below,
						// and fields assigned before the missing key keep their new values.
						commPCT = object.getString("commPCT");
						cancellationPolicy = object
								.getString("cancellationPolicy");
						departureTime = object.getString("departureTime");
						service_type = object.getString("service_type");
						serviceId = object.getString("serviceId");

						etstnumber = object.getString("etstnumber");
						sourceCity = object.getString("sourceCity");
						destinationCity = object.getString("destinationCity");
						boardingPoint = object.getString("boardingPoint");
						routeScheduleId = object.getString("routeScheduleId");

						droppingPoint = object.getString("droppingPoint");
						serviceProvider = object.getString("serviceProvider");
						refundAmount = object.getString("refundAmount");
						journeyDate = object.getString("journeyDate");
						cancelDate = object.getString("cancelDate");

						bookingDate = object.getString("bookingDate");

						JSONArray travelerDetailsArray = object
								.getJSONArray("travelerDetails");
						// Cleared first so a second lookup does not add to the previous ticket's
						// seats; an empty traveler array leaves it empty and the first-traveler
						// fields unchanged.
						seatNos.clear();
						if (travelerDetailsArray != null
								&& travelerDetailsArray.length() > 0) {
							for (int i = 0; i < travelerDetailsArray.length(); i++) {
								// Every traveler's seat is sent in seatNbrsToCancel; the other
								// fields are read from the first traveler.
								seatNos.add(travelerDetailsArray.getJSONObject(i).getString("seatNo"));
								if (i == 0) {
									JSONObject explrObject1 = travelerDetailsArray
											.getJSONObject(i);
									seatNo = explrObject1.getString("seatNo");
									gender = explrObject1.getString("gender");
									fare = explrObject1.getString("fare");
									lastName = explrObject1
											.getString("lastName");
									age = explrObject1.getString("age");
									name = explrObject1.getString("name");
								}
							}
						}

						ticketStatus = object.getString("ticketStatus");
						inventoryType = object.getString("inventoryType");
						serviceProviderContact = object
								.getString("serviceProviderContact");
						opPNR = object.getString("opPNR");

					} else {
						// The server reported failure, and its own message is shown as is.
						AlertDialogsClasses.dialog(mContext, message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (dflag) {

				} else {
					// Reached when there was no usable response body, such as after a caught
					// network exception.
					AlertDialogsClasses.dialog(mContext, AlertDialogsClasses.statuscodemessage(statusCode));
				}
			}

			super.onPostExecute(result);
			
			// The dialog appears only when the lookup succeeded, the typed number equals
			// etstnumber exactly, and seatNo is non-empty. The comparison is case-sensitive, so
			// typed "abc123" against "ABC123" shows nothing at all.
			if (status!=null && status.length()>0 && !status.equals("null") && !status.equals("") && status.equals("true")) {
			if (ticketnumber_str != null && ticketnumber_str.length() > 0
					&& !ticketnumber_str.equals("null")
					&& !ticketnumber_str.equals("")) {
				if (etstnumber != null && etstnumber.length() > 0
						&& !etstnumber.equals("null")
						&& !etstnumber.equals("")) {
					if (ticketnumber_str.equals(etstnumber)) {
						if (seatNo != null && seatNo.length() > 0
								&& !seatNo.equals("null")
								&& !seatNo.equals("")) {

							// Not cancelable, so the user must leave through one of the two
							// buttons.
							final Dialog dialog = new Dialog(mContext,
									R.style.Theme_Dialog);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setCancelable(false);
							dialog.setContentView(R.layout.popup_default_alert_okcancel);
							dialog.getWindow().setLayout(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							TextView copno_ttile = (TextView) dialog
									.findViewById(R.id.copno_ttile);
							TextView cop_meassage = (TextView) dialog
									.findViewById(R.id.cop_meassage);
							Button cop_ok_button = (Button) dialog
									.findViewById(R.id.cop_ok_button);
							Button cop_cancel_button = (Button) dialog
									.findViewById(R.id.cop_cancel_button);
							copno_ttile.setTypeface(fontEuphemia);
							cop_meassage.setTypeface(fontEuphemia);
							cop_ok_button.setTypeface(fontEuphemia);
							cop_cancel_button.setTypeface(fontEuphemia);
							cop_meassage
									.setText("Are you sure want to Cancel your Ticket?");
							// Declining clears the ticket number and restores the email box in the
							// same way as onCreate.
							cop_cancel_button
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View view) {
											dialog.dismiss();
											canceltickets_ticketno_edittext
													.setText("");
											canceltickets_emailid_edittext
													.setText("");
											if (loginflag) {
												if (email_str != null
														&& email_str.length() > 0
														&& !email_str
																.equals("null")
														&& !email_str
																.equals("")) {
													canceltickets_emailid_edittext
															.setText(email_str);
													canceltickets_emailid_edittext
															.setEnabled(false);
												} else {
													canceltickets_emailid_edittext
															.setText("");
													canceltickets_emailid_edittext
															.setEnabled(true);
												}

											} else {
												canceltickets_emailid_edittext
														.setText("");
												canceltickets_emailid_edittext
														.setEnabled(true);
											}

										}
									});

							// Approving moves on to the quote step, which reuses the etstnumber
							// and seatNos that this lookup stored.
							cop_ok_button.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View view) {
									dialog.dismiss();
									loadData();
								}
							});
							dialog.show();
						}
					}
				}
			}
			}
		}

	}

	/**
	 * Starts the lookup only when an active network reports that it is both available and
	 * connected; loadData and loadData2 use the same check for the later steps.
	 */
	private void loadData1() {
		ConnectivityManager connection = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connection.getActiveNetworkInfo() != null
				&& connection.getActiveNetworkInfo().isAvailable()
				&& connection.getActiveNetworkInfo().isConnected()) {
			new GetResult1().execute();
		} else {
			AlertDialogsClasses.dialog(mContext, "No Intenet Connection.");
		}

	}

	/**
	 * Entry to the quote step, called only from the first confirmation dialog.
	 */
	private void loadData() {
		ConnectivityManager connection = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connection.getActiveNetworkInfo() != null
				&& connection.getActiveNetworkInfo().isAvailable()
				&& connection.getActiveNetworkInfo().isConnected()) {
			new GetResult().execute();
		} else {
			AlertDialogsClasses.dialog(mContext, "No Intenet Connection.");
		}

	}

	/**
	 * Quote step: posts the ticket number and seats to cancelTicketConfirmation and shows the
	 * total fare, refund and cancel percentage, with OK leading to the final cancellation.
	 */
	public class GetResult extends AsyncTask<String, String, String> {
		/**
		 * Set by readStream; onPostExecute reads this field because doInBackground returns null.
		 */
		private String responce = null;
		private TransparentProgressDialog dialog;
		private String line = "";
		private boolean dflag = false;
		private int statusCode;

		@Override
		protected void onPreExecute() {
			dialog = new TransparentProgressDialog(mContext,
					R.drawable.spinner_loading_imag);
			dialog.show();
		}

		/**
		 * JSON body text, also used to set the fixed streaming length.
		 */
		String canceltkt = "";

		@Override
		protected String doInBackground(String... params) {
			try {
				URL url = new URL(
						CommonUtilities.SERVER_URL + "/etsAPI/api/cancelTicketConfirmation");
				JSONObject postDataParams = new JSONObject();
				postDataParams.put("etsTicketNo", etstnumber);
				ArrayList<String> ar = new ArrayList<String>();
				ar.addAll(seatNos);
				JSONArray jarray = new JSONArray(ar);
				// Body sent to the server, e.g.
				// {"etsTicketNo":"<etstnumber>","seatNbrsToCancel":["<seatNo>", ...]}.
				postDataParams.put("seatNbrsToCancel", jarray);
				// The first connection is sent with no body only to learn the status. On 200 a
				// fresh connection to the same URL is opened, because a connected
				// HttpURLConnection rejects setDoOutput. Otherwise the connection returned by the
				// digest helper is used, and the body is written to whichever connection results.
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				connection.connect();
				int code = connection.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK) {
					connection = HttpDigestAuth.tryDigestAuthentication(
							connection, "android", CommonUtilities.DIGEST_PASSWORD);
				} else {
					connection = (HttpURLConnection) connection.getURL().openConnection();
					connection.setRequestMethod("POST");
				}
				connection.setDoInput(true);
				connection.setDoOutput(true);
				canceltkt = postDataParams.toString();
				// The declared length must equal the bytes written below, and both use the same
				// getBytes call. For example, {"etsTicketNo":"T1","seatNbrsToCancel":["5","6"]} is
				// 49 bytes.
				connection.setFixedLengthStreamingMode(canceltkt.getBytes().length);
				connection.setRequestProperty("Accept", "application/json");
				connection.setRequestProperty("Content-type", "application/json");
				connection.connect();
				OutputStream os = new BufferedOutputStream(
						connection.getOutputStream());
				os.write(canceltkt.getBytes());
				os.flush();
				// Getting the input stream completes the request and gives the response body.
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
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (connection != null)
					connection.disconnect();
			}
			// The response reaches onPostExecute through responce, not through this return value.
			return null;
		}

		/**
		 * Same capped, growing read as in GetResult1, but it stores the text in responce.
		 */
		private String readStream(InputStream stream) throws IOException {
			InputStreamReader reader = null;
			reader = new InputStreamReader(stream, "UTF-8");
			int size = android.R.attr.maxLength;
			char buffer[] = new char[4096];
			int totalRead = 0;
			int read = 0;
			while (totalRead < size && read != -1) {
				totalRead += read;
				if (totalRead == buffer.length)
					buffer = Arrays.copyOf(buffer, Math.min(size, buffer.length * 2));
				read = reader.read(buffer, totalRead, buffer.length - totalRead);
			}
			if (totalRead != -1) {
				read = Math.min(totalRead, android.R.attr.maxLength);
				responce = new String(buffer, 0, read);

			}
			return responce;
		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (isFinishing())
				return;

			// Tests the responce field because the result parameter is always null.
			if (responce != null && !responce.equals("")
					&& !responce.equals("null") && responce.length() != 0) {
				try {

					JSONObject object = new JSONObject(responce);
					JSONObject apiStatus = object
							.getJSONObject("apiStatus");
					String status = apiStatus.getString("success");
					String message = apiStatus.getString("message");
					if (status.equals("true")) {

						// All three values are read as strings; a missing key throws into the
						// catch below, and no dialog is shown.
						String tottalfare = object
								.getString("totalTicketFare");
						String tottalrefund = object
								.getString("totalRefundAmount");
						String cancelChar = object
								.getString("cancelChargesPercentage");
						String fares = "TotalFare: \u20B9 "
								+ tottalfare.toString();
						String refunds = "Toatl Refund: \u20B9 "
								+ tottalrefund.toString();
						String cps = "Cancel Percentage: "
								+ cancelChar.toString();
						final Dialog dialog = new Dialog(mContext,
								R.style.Theme_Dialog);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setCancelable(false);
						dialog.setContentView(R.layout.popup_default_alert_okcancel);
						dialog.getWindow().setLayout(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						TextView copno_ttile = (TextView) dialog
								.findViewById(R.id.copno_ttile);
						TextView cop_meassage = (TextView) dialog
								.findViewById(R.id.cop_meassage);
						Button cop_ok_button = (Button) dialog
								.findViewById(R.id.cop_ok_button);
						Button cop_cancel_button = (Button) dialog
								.findViewById(R.id.cop_cancel_button);
						copno_ttile.setTypeface(fontEuphemia);
						cop_meassage.setTypeface(fontEuphemia);
						cop_ok_button.setTypeface(fontEuphemia);
						cop_cancel_button.setTypeface(fontEuphemia);
						// For example, a total of 500, a refund of 450 and a percentage of 10 give
						// three lines with the rupee sign before each amount, followed by the
						// fixed charges note.
						cop_meassage
								.setText(fares
										+ "\n"
										+ refunds
										+ "\n"
										+ cps
										+ "\noperator charges + discount (if any) + bank charges + processing charges");
						// Declining at the quote step also resets the form, and nothing is
						// cancelled.
						cop_cancel_button
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View view) {
										dialog.dismiss();
										canceltickets_ticketno_edittext
												.setText("");
										canceltickets_emailid_edittext
												.setText("");
										if (loginflag) {
											if (email_str != null
													&& email_str
															.length() > 0
													&& !email_str
															.equals("null")
													&& !email_str
															.equals("")) {
												canceltickets_emailid_edittext
														.setText(email_str);
												canceltickets_emailid_edittext
														.setEnabled(false);
											} else {
												canceltickets_emailid_edittext
														.setText("");
												canceltickets_emailid_edittext
														.setEnabled(true);
											}

										} else {
											canceltickets_emailid_edittext
													.setText("");
											canceltickets_emailid_edittext
													.setEnabled(true);
										}

									}
								});

						// Approving the quote starts the final cancellation request.
						cop_ok_button.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								dialog.dismiss();
								loadData2();
							}
						});
						dialog.show();

					} else {
						AlertDialogsClasses.dialog(mContext, message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (dflag) {

				} else {
					AlertDialogsClasses.dialog(mContext, AlertDialogsClasses.statuscodemessage(statusCode));
				}
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Entry to the final step, called only from the quote dialog.
	 */
	private void loadData2() {
		ConnectivityManager connection = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connection.getActiveNetworkInfo() != null
				&& connection.getActiveNetworkInfo().isAvailable()
				&& connection.getActiveNetworkInfo().isConnected()) {
			new GetResult2().execute();
		} else {
			AlertDialogsClasses.dialog(mContext, "No Intenet Connection.");
		}

	}

	/**
	 * Final step: posts the same ticket number and seat body to cancelTicket and, on success,
	 * shows a one-button dialog that leads back to MainActivity.
	 */
	public class GetResult2 extends AsyncTask<String, String, String> {
		private String responce = null;
		private TransparentProgressDialog dialog;
		private String line = "";
		private boolean dflag = false;
		private int statusCode;

		@Override
		protected void onPreExecute() {
			dialog = new TransparentProgressDialog(mContext,
					R.drawable.spinner_loading_imag);
			dialog.show();
		}

		String canceltkt = "";

		@Override
		protected String doInBackground(String... params) {
			try {
				URL url = new URL(
						CommonUtilities.SERVER_URL + "/etsAPI/api/cancelTicket");
				JSONObject postDataParams = new JSONObject();
				postDataParams.put("etsTicketNo", etstnumber);
				ArrayList<String> ar = new ArrayList<String>();
				ar.addAll(seatNos);
				JSONArray jarray = new JSONArray(ar);
				// Same body as the confirmation request. The cancel endpoint receives the ticket
				// number and seats that the lookup step stored.
				postDataParams.put("seatNbrsToCancel", jarray);
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				connection.connect();
				// The same probe pattern as GetResult: an empty first request to read the status,
				// then a fresh or digest-authenticated connection that carries the body.
				int code = connection.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK) {
					connection = HttpDigestAuth.tryDigestAuthentication(
							connection, "android", CommonUtilities.DIGEST_PASSWORD);
				} else {
					connection = (HttpURLConnection) connection.getURL().openConnection();
					connection.setRequestMethod("POST");
				}
				connection.setDoInput(true);
				connection.setDoOutput(true);
				canceltkt = postDataParams.toString();
				connection.setFixedLengthStreamingMode(canceltkt.getBytes().length);
				connection.setRequestProperty("Accept", "application/json");
				connection.setRequestProperty("Content-type", "application/json");
				connection.connect();
				OutputStream os = new BufferedOutputStream(
						connection.getOutputStream());
				os.write(canceltkt.getBytes());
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
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (connection != null)
					connection.disconnect();
			}
			return null;
		}

		/**
		 * Identical capped read, storing the text in this task's responce field.
		 */
		private String readStream(InputStream stream) throws IOException {
			InputStreamReader reader = null;
			reader = new InputStreamReader(stream, "UTF-8");
			int size = android.R.attr.maxLength;
			char buffer[] = new char[4096];
			int totalRead = 0;
			int read = 0;
			while (totalRead < size && read != -1) {
				totalRead += read;
				if (totalRead == buffer.length)
					buffer = Arrays.copyOf(buffer, Math.min(size, buffer.length * 2));
				read = reader.read(buffer, totalRead, buffer.length - totalRead);
			}
			if (totalRead != -1) {
				read = Math.min(totalRead, android.R.attr.maxLength);
				responce = new String(buffer, 0, read);

			}
			return responce;
		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (isFinishing())
				return;

			// The outcome is carried by responce, since doInBackground returns null.
			if (responce != null && !responce.equals("")
					&& !responce.equals("null") && responce.length() != 0) {
				try {

					JSONObject object = new JSONObject(responce);
					JSONObject apiStatus = object
							.getJSONObject("apiStatus");
					String status = apiStatus.getString("success");
					String message = apiStatus.getString("message");
					if (status.equals("true")) {

						// Uses the single-button layout with its own view ids and cannot be
						// cancelled, so OK is the only way out.
						final Dialog dialog = new Dialog(mContext,
								R.style.Theme_Dialog);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setCancelable(false);
						dialog.setContentView(R.layout.popup_default_alert_ok);
						dialog.getWindow().setLayout(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						TextView copno_ttile = (TextView) dialog
								.findViewById(R.id.op_alert_title);
						TextView cop_meassage = (TextView) dialog
								.findViewById(R.id.op_alert_meassage);
						Button cop_ok_button = (Button) dialog
								.findViewById(R.id.op_alert_ok);

						copno_ttile.setTypeface(fontEuphemia);
						cop_meassage.setTypeface(fontEuphemia);
						cop_ok_button.setTypeface(fontEuphemia);

						cop_meassage.setText("Sucessfully Cancelled.");
						// Resets the form, dismisses the dialog, writes the preferences back,
						// opens MainActivity, and finishes this screen.
						cop_ok_button.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								canceltickets_ticketno_edittext.setText("");
								canceltickets_emailid_edittext.setText("");
								if (loginflag) {
									if (email_str != null
											&& email_str.length() > 0
											&& !email_str.equals("null")
											&& !email_str.equals("")) {
										canceltickets_emailid_edittext
												.setText(email_str);
										canceltickets_emailid_edittext
												.setEnabled(false);
									} else {
										canceltickets_emailid_edittext
												.setText("");
										canceltickets_emailid_edittext
												.setEnabled(true);
									}

								} else {
									canceltickets_emailid_edittext.setText("");
									canceltickets_emailid_edittext
											.setEnabled(true);
								}

								dialog.dismiss();
								// screentype is cleared, while loginflag and emailid are rewritten
								// with the values loaded in onCreate, so the saved login state is
								// unchanged.
								SharedPreferences.Editor editor = mContext
										.getSharedPreferences("", Context.MODE_PRIVATE).edit();
								editor.putString("screentype", "");
								editor.putBoolean("loginflag", loginflag);
								editor.putString("emailid", email_str);
								editor.commit();
								Intent main_intent = new Intent(
										mContext, MainActivity.class);
								// Passed as a String extra, separate from the boolean preference
								// of the same name.
								main_intent.putExtra("loginflag",
										"logins");
								startActivity(main_intent);
								overridePendingTransition(R.anim.right_in,
										R.anim.left_out);
								// Finishing removes this screen from the back stack, so pressing
								// back in MainActivity does not return to the cancelled ticket.
								finish();
							}
						});
						dialog.show();
					} else {
						AlertDialogsClasses.dialog(mContext, message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (dflag) {

				} else {
					AlertDialogsClasses.dialog(mContext, AlertDialogsClasses.statuscodemessage(statusCode));
				}
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Stops analytics tracking for this activity; any exception from the tracker is ignored so
	 * destruction still completes.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try { 
			easyTracker.activityStop(this); 
		} catch (Exception e) {

		} 
	}
}
