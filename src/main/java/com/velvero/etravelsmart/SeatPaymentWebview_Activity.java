/*
 * Hosts a payment gateway page in a WebView, captures the gateway's result page, and forwards the
 * outcome to a server booking call. onCreate posts the intent-supplied form body to the gateway.
 * When a response page finishes loading, webClient injects script that sends the page HTML through
 * MyJavaScriptInterface into resultPages. A background task then takes that HTML and reads named
 * hidden inputs into the status and amount fields; on "success" it fills the JSON objects and
 * calls loadData. GetResult POSTs the combined JSON to the booking endpoint and opens
 * SeatConformation_Activity with the parsed ticket details, or shows an alert. Back navigation
 * goes through a confirm dialog that returns to BusLayout_Activity using trip details kept in
 * shared preferences.
 */
package com.velvero.etravelsmart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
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
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.util.EncodingUtils;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Implements OnClickListener itself so one onClick serves the three toolbar buttons (back arrow,
 * previous, next).
 */
public class SeatPaymentWebview_Activity extends Activity implements
		OnClickListener {
	private EasyTracker easyTracker = null;
	private TransparentProgressDialog dialog;
	private WebView view;
	/**
	 * ORIG_APP_W is the reference width for the display scale computed in onCreate; for example, a
	 * 1536 px wide display gives floor(1536 / 768 * 100) = 200.
	 */
	protected float ORIG_APP_W = 768.0f, ORIG_APP_H = 1004.0f;
	private Typeface fontEuphemia;
	private Button pw_backarrow, pw_previous, pw_next;
	private String blockTicketKey;
	/**
	 * Both flags come from the intent and are passed unchanged to the confirmation screen.
	 */
	private boolean insurance_flag = false, paymentmode_flag = false;
	private String sc, dc, jd,email_str;

	/**
	 * These values are filled from the gateway page's hidden inputs. wallet_amount starts at "0.0"
	 * so it still has a value when the page lacks that input, and it is always forwarded to the
	 * confirmation screen.
	 */
	private String status = null, mihpayid = null, txnid = null, amount = null,
			mode = null, wallet_amount = "0.0", additionalCharges = null,
			net_amount_debit = null;
	/**
	 * seat_booking_jsonobejct holds the payment result fields. seat_booking_jsonobejct11 holds the
	 * wallet breakdown and is filled only in WALLET mode. seat_booking_jsonobejct2 wraps both as
	 * the body of the booking POST.
	 */
	private JSONObject seat_booking_jsonobejct = new JSONObject(),
			seat_booking_jsonobejct11 = new JSONObject(),
			seat_booking_jsonobejct2 = new JSONObject();
	private String etstnumber = "", browserkey,rewards_str=null;
	private boolean loginflag = false;
	private int totalfare11 = 0;
	/**
	 * Shared between GetResult's doInBackground and its finally block, which closes the stream and
	 * disconnects.
	 */
	HttpURLConnection connection = null;
	InputStream stream = null;
	/**
	 * Hands the page HTML from the JavaScript bridge thread (offer) to the background task (take
	 * blocks until HTML arrives). It is unbounded by default, so offer does not reject.
	 */
	private final BlockingQueue<String> resultPages = new LinkedBlockingQueue<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paymentwebview);

		easyTracker = EasyTracker.getInstance(SeatPaymentWebview_Activity.this);
		easyTracker.set("&cd",
				"Android-SeatBookingPaymentGateway Screen");
		easyTracker.send(MapBuilder.createAppView().build());

		SharedPreferences sp = getSharedPreferences("", Context.MODE_PRIVATE);
		// loginflag keeps its initial false when the preference is absent.
		loginflag = sp.getBoolean("loginflag", loginflag);
		email_str = sp.getString("emailid", email_str);
		fontEuphemia = Typeface.createFromAsset(getAssets(), "Euphemia.ttf");

		// The activity must be started with extras; getExtras() returns null otherwise and every
		// read here would throw.
		blockTicketKey = getIntent().getExtras().getString("blockTicketKey");
		browserkey = getIntent().getExtras().getString("browserkey");
		insurance_flag = getIntent().getExtras()
				.getBoolean("insurance_flag");
		paymentmode_flag = getIntent().getExtras().getBoolean("paymentmode_flag");
		sc = getIntent().getExtras().getString("sc");
		dc = getIntent().getExtras().getString("dc");
		jd = getIntent().getExtras().getString("jd");
		// Replaces the email read from preferences above; a missing extra makes it null.
		email_str = getIntent().getExtras().getString("email_str");
		// getInt yields 0 when the extra is missing. The value is forwarded as totalFare to the
		// confirmation screen.
		totalfare11 = getIntent().getExtras().getInt("totalFare");
		rewards_str = getIntent().getExtras().getString("rewards_str");
		pw_backarrow = (Button) findViewById(R.id.pw_backarrow);
		pw_previous = (Button) findViewById(R.id.pw_previous);
		pw_next = (Button) findViewById(R.id.pw_next);

		TextView tv = (TextView) findViewById(R.id.pw_title_text);
		tv.setText("Seat Booking Payment");
		tv.setTypeface(fontEuphemia);
		pw_backarrow.setTypeface(fontEuphemia);
		pw_previous.setTypeface(fontEuphemia);
		pw_next.setTypeface(fontEuphemia);

		pw_backarrow.setOnClickListener(this);
		pw_previous.setOnClickListener(this);
		pw_next.setOnClickListener(this);
		// The WebView is configured only when browserkey holds a usable value. Otherwise view
		// stays null, which onClick checks before navigating.
		if (browserkey != null && browserkey.length() > 0
				&& !browserkey.equals("null") && !browserkey.equals("")) {
			view = (WebView) findViewById(R.id.pw_webview);
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			double scaled = Math
					.floor((width / ORIG_APP_W) * 100);
			view.getSettings().setJavaScriptEnabled(true);
			view.getSettings().setAllowFileAccess(true);
			view.getSettings().setLoadWithOverviewMode(true);
			view.getSettings().setUseWideViewPort(true);
			view.getSettings().setDomStorageEnabled(true);
			view.setWebViewClient(new webClient());
			view.getSettings().setBuiltInZoomControls(true);
			// The spinner stays up until the first onPageFinished dismisses it.
			dialog = new TransparentProgressDialog(
					SeatPaymentWebview_Activity.this,
					R.drawable.spinner_loading_imag);
			dialog.show();

			// Exposes MyJavaScriptInterface to page script as window.HTMLOUT, which the script
			// injected in onPageFinished calls.
			view.addJavascriptInterface(new MyJavaScriptInterface(),
					"HTMLOUT");

			// browserkey becomes the form body of a POST to the gateway's /_payment endpoint.
			view.postUrl(CommonUtilities.PAYU_URL + "/_payment",
					EncodingUtils.getBytes(browserkey, "base64"));

		}

	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by identity against the fields assigned in onCreate.
		if (v == pw_backarrow) {
			backbuttonmethod();
		}

		if (v == pw_previous) {
			// Previous and next move through the WebView's own history and do nothing when there
			// is no entry in that direction.
			if (view != null && view.canGoBack()) {
				view.goBack();
			}
		}

		if (v == pw_next) {
			if (view != null && view.canGoForward()) {
				view.goForward();
			}
		}

	}

	@Override
	public void onBackPressed() {
		// Hardware back uses the same confirm dialog as the toolbar arrow, so it still works after
		// the arrow is hidden on the payment page.
		backbuttonmethod();
	}

	/**
	 * Hides the loading spinner, then asks for confirmation. Cancel only closes the popup; OK
	 * rebuilds the seat-layout screen from stored trip details and finishes this activity.
	 */
	private void backbuttonmethod() {
		if (dialog != null) {
			dialog.dismiss();
		}
		// This local dialog shadows the spinner field, so inside the listeners below dialog refers
		// to the popup.
		final Dialog dialog = new Dialog(SeatPaymentWebview_Activity.this,
				R.style.Theme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.popup_default_alert_okcancel);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		TextView title = (TextView) dialog.findViewById(R.id.copno_ttile);
		TextView message = (TextView) dialog.findViewById(R.id.cop_meassage);
		Button ok = (Button) dialog.findViewById(R.id.cop_ok_button);
		Button cancel = (Button) dialog.findViewById(R.id.cop_cancel_button);
		title.setTypeface(fontEuphemia);
		message.setTypeface(fontEuphemia);
		ok.setTypeface(fontEuphemia);
		cancel.setTypeface(fontEuphemia);

		message.setText("This will take you to NewSeatBooking page, and previously selected seat will be blocked for sometime.");

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (dialog != null) {
					dialog.dismiss();
				}
				// Trip details are read back from preferences; any missing key becomes an empty
				// string extra.
				SharedPreferences sp = getSharedPreferences("", Context.MODE_PRIVATE);
				Intent i = new Intent(SeatPaymentWebview_Activity.this,
						BusLayout_Activity.class);
				i.putExtra("depature_city_str",
						sp.getString("depature_city_str", ""));
				i.putExtra("arrival_city_str",
						sp.getString("arrival_city_str", ""));
				i.putExtra("travel_date_str",
						sp.getString("travel_date_str", ""));
				i.putExtra("commPCT", sp.getString("commPCT", ""));
				i.putExtra("partialCancellationAllowed",
						sp.getString("partialCancellationAllowed", ""));
				i.putExtra("cancellationPolicy",
						sp.getString("cancellationPolicy", ""));
				i.putExtra("mTicketAllowed",
						sp.getString("mTicketAllowed", ""));
				i.putExtra("idProofRequired",
						sp.getString("idProofRequired", ""));
				i.putExtra("serviceId", sp.getString("serviceId", ""));
				i.putExtra("boardingPoints",
						sp.getString("boardingPoints", ""));
				i.putExtra("droppingPoints",
						sp.getString("droppingPoints", ""));
				i.putExtra("operator_name", sp.getString("operator_name", ""));
				i.putExtra("operator_id", sp.getString("operator_id", ""));
				i.putExtra("bus_type", sp.getString("bus_type", ""));
				i.putExtra("rating", sp.getString("rating", ""));
				i.putExtra("promotionalCouponApplicable", sp.getString("promotionalCouponApplicable", ""));
				i.putExtra("etsGivenCommissionPrepaidRechargeUser", sp.getString("etsGivenCommissionPrepaidRechargeUser", ""));
				i.putExtra("fare", sp.getString("fare", ""));
				i.putExtra("dtime", sp.getString("dtime", ""));
				i.putExtra("atime", sp.getString("atime", ""));
				i.putExtra("seats", sp.getString("seats", ""));
				i.putExtra("inventoryType", sp.getString("inventoryType", ""));
				i.putExtra("routeScheduleId", sp.getString("routeScheduleId", ""));
				// CLEAR_TOP removes the activities above an existing BusLayout_Activity in the
				// back stack, and finish() also ends this one.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
				overridePendingTransition(R.anim.right_in, R.anim.left_out);

			}
		});

		dialog.show();

	}

	@SuppressWarnings({ "deprecation", "null" })
	private class webClient extends WebViewClient {
		// Returning false lets the WebView load the URL itself; the spinner is shown for each
		// navigation passed through here.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (dialog != null) {
				dialog.show();
			}
			return false;
		}

		@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
		@Override
		public void onPageFinished(WebView view, final String url) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// Once the URL carries paymentId, the toolbar back arrow is hidden.
			if (url.contains("paymentId")) {
				pw_backarrow.setVisibility(View.GONE);
			}
			// Result pages are recognised by URL fragment. Only these trigger HTML capture and
			// parsing; every other page only dismisses the spinner.
			if (url.contains("response.php") || url.contains("newResponse")) {
				// The script wraps the html element's innerHTML in head tags and passes it to
				// processHTML. That callback runs on another thread, so the HTML reaches the task
				// below only through resultPages.
				view.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
				try {

					// doInBackground blocks on take(), so the task waits for the HTML even though
					// the script runs asynchronously. If the bridge never delivers, the task waits
					// indefinitely.
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected void onPreExecute() {
							super.onPreExecute();

						}

						@Override
						protected Void doInBackground(Void... params) {
							try {
								Document doc = Jsoup.parse(resultPages.take());
								// Jsoup builds a body element even for fragments, so the hidden
								// inputs are searched under it.
								Element body = doc.select("body").first();
								Elements inputElements = body
										.select("input[type=hidden]");
								if (inputElements != null) {
									// Each hidden input is matched by name, ignoring case. When a
									// name appears twice, the later value overwrites the earlier
									// one.
									for (Element element : inputElements) {
										if (element.attr("name")
												.equalsIgnoreCase("mode")) {
											mode = element.attr("value");
										}
										if (element.attr("name")
												.equalsIgnoreCase(
														"wallet_amount")) {
											wallet_amount = element
													.attr("value");
										}
										if (element.attr("name")
												.equalsIgnoreCase(
														"additionalCharges")) {
											additionalCharges = element
													.attr("value");
										}
										if (element
												.attr("name")
												.equalsIgnoreCase(
														"net_amount_debit")) {
											net_amount_debit = element
													.attr("value");
										}
										if (element.attr("name")
												.equalsIgnoreCase("status")) {
											status = element.attr("value");
										}
										if (element.attr("name")
												.equalsIgnoreCase("mihpayid")) {
											mihpayid = element.attr("value");
										}
										if (element.attr("name")
												.equalsIgnoreCase("txnid")) {
											txnid = element.attr("value");
										}
										if (element.attr("name")
												.equalsIgnoreCase("amount")) {
											amount = element.attr("value");
										}
									}
								}

							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							super.onPostExecute(result);

							try {
								// A status of "success" maps to responseCode "0"; any other
								// non-empty status maps to "1".
								if (status != null && status.length() > 0
										&& !status.equals("")
										&& !status.equals("null")) {
									if (status.equals("success")) {
										seat_booking_jsonobejct.put(
												"responseCode", "0");
										seat_booking_jsonobejct.put(
												"responseMessage",
												"Transaction Successful");
									} else {
										seat_booking_jsonobejct.put(
												"responseCode", "1");
										seat_booking_jsonobejct.put(
												"responseMessage",
												"Transaction Failed");
									}
								}

								// For example, txnid "T1" adds paymentID "T1" and the gateway
								// type, and mihpayid "M9" adds merchantRefNo "M9".
								if (txnid != null && txnid.length() > 0
										&& !txnid.equals("")
										&& !txnid.equals("null")) {
									seat_booking_jsonobejct.put("paymentID",
											txnid);
									seat_booking_jsonobejct.put(
											"paymentGateWayType", "PAYU");
								}
								if (mihpayid != null && mihpayid.length() > 0
										&& !mihpayid.equals("")
										&& !mihpayid.equals("null")) {
									seat_booking_jsonobejct.put(
											"merchantRefNo", mihpayid);
								}
								if (amount != null && amount.length() > 0
										&& !amount.equals("")
										&& !amount.equals("null")) {
									seat_booking_jsonobejct.put("amount",
											amount);
								}
								// Wallet fields are written only when mode equals "WALLET"
								// exactly, and each missing value defaults to "0.0". For example,
								// mode WALLET with amount "500" and no wallet_amount input gives
								// amount "500" and wallet_amount "0.0", because the field's
								// initial value passes the check.
								if (mode != null && mode.length() > 0
										&& !mode.equals("null")
										&& !mode.equals("")) {
									if (mode.equals("WALLET")) {
										if (amount != null
												&& amount.length() > 0
												&& !amount.equals("")
												&& !amount.equals("null")) {
											seat_booking_jsonobejct11.put(
													"amount", amount);
										} else {
											seat_booking_jsonobejct11.put(
													"amount", "0.0");
										}

										if (wallet_amount != null
												&& wallet_amount.length() > 0
												&& !wallet_amount.equals("")
												&& !wallet_amount
														.equals("null")) {
											seat_booking_jsonobejct11.put(
													"wallet_amount",
													wallet_amount);
										} else {
											seat_booking_jsonobejct11.put(
													"wallet_amount", "0.0");
										}

										if (net_amount_debit != null
												&& net_amount_debit.length() > 0
												&& !net_amount_debit.equals("")
												&& !net_amount_debit
														.equals("null")) {
											seat_booking_jsonobejct11.put(
													"net_amount_debit",
													net_amount_debit);
										} else {
											seat_booking_jsonobejct11.put(
													"net_amount_debit", "0.0");
										}
										if (additionalCharges != null
												&& additionalCharges.length() > 0
												&& !additionalCharges
														.equals("")
												&& !additionalCharges
														.equals("null")) {
											seat_booking_jsonobejct11.put(
													"additionalCharges",
													additionalCharges);
										} else {
											seat_booking_jsonobejct11.put(
													"additionalCharges", "0.0");
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The booking call runs only when status is exactly "success"; any
							// other outcome leaves the user on the gateway page.
							if (seat_booking_jsonobejct.toString() != null
									&& seat_booking_jsonobejct.length() > 0

									&& status != null && status.length() > 0
									&& !status.equals("")
									&& !status.equals("null")
									&& status.equals("success")) {
								loadData();
							}
						}
					}.execute();

				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * processHTML is invoked from the WebView's JavaScript thread, not the UI thread, which is why
	 * it only queues the HTML.
	 */
	class MyJavaScriptInterface {

		@JavascriptInterface
		@SuppressWarnings("unused")
		public void processHTML(String html) {
			resultPages.offer(html);
		}
	}

	/**
	 * Without an active, available and connected network, it shows an alert and makes no booking
	 * request.
	 */
	private void loadData() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() == null
				|| !conMgr.getActiveNetworkInfo().isAvailable()
				|| !conMgr.getActiveNetworkInfo().isConnected()) {
			AlertDialogsClasses.dialog(SeatPaymentWebview_Activity.this,
					"No Intenet Connection.");
		} else {
			new GetResult().execute();
		}
	}

	/**
	 * Posts the payment result to the booking API off the UI thread, then, on the UI thread,
	 * parses the reply and navigates.
	 */
	public class GetResult extends AsyncTask<String, String, String> {
		/**
		 * responce is set in doInBackground and read in onPostExecute, since doInBackground always
		 * returns null.
		 */
		private String responce = null;
		private int statusCode;
		private boolean dflag = false;

		/**
		 * Replaces the spinner field with a new one, which onPostExecute dismisses.
		 */
		protected void onPreExecute() {
			dialog = new TransparentProgressDialog(
					SeatPaymentWebview_Activity.this,
					R.drawable.spinner_loading_imag);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String seatbooking = null;
			// blockTicketKey is sent in the query string, and the payment JSON is sent in the
			// body.
			String url = CommonUtilities.SERVER_URL + "/etsAPI/api/"
					+"seatBookingForMobileUsers"
					+ "?blockTicketKey=" + blockTicketKey;
			try {
				URL obj = new URL(url);
				connection = (HttpURLConnection) obj.openConnection();
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				connection.connect();
				// A non-200 answer to this first connect is handed to
				// HttpDigestAuth.tryDigestAuthentication with the "android" user. A 200 answer
				// reopens the URL, because an already-connected HttpURLConnection cannot be
				// switched to output.
				int code = connection.getResponseCode();
				if (code != 200) {
					connection = HttpDigestAuth.tryDigestAuthentication(connection, "android", CommonUtilities.DIGEST_PASSWORD);
				} else {
					connection = (HttpURLConnection) connection.getURL().openConnection();
					connection.setRequestMethod("POST");
				}
				connection.setDoInput(true);
				connection.setDoOutput(true);

				if (seat_booking_jsonobejct.toString() != null
						&& seat_booking_jsonobejct.length() > 0) {

					if (seat_booking_jsonobejct.toString() != null
							&& seat_booking_jsonobejct.length() > 0) {
						// The body takes the shape
						// {"paymentDetailsRespEBS":{...},"payuMoneyContribution":{...}}. Both
						// branches below add the wallet object, which is empty {} outside WALLET
						// mode.
						seat_booking_jsonobejct2.put("paymentDetailsRespEBS",
								seat_booking_jsonobejct);
					}
					if (seat_booking_jsonobejct11.toString() != null
							&& seat_booking_jsonobejct11.length() > 0) {
						seat_booking_jsonobejct2.put("payuMoneyContribution",
								seat_booking_jsonobejct11);
					} else {
						seat_booking_jsonobejct2.put("payuMoneyContribution",
								seat_booking_jsonobejct11);
					}

					if (seat_booking_jsonobejct2 != null
							&& seat_booking_jsonobejct2.length() > 0) {
						seatbooking = seat_booking_jsonobejct2.toString();
						// The fixed length is the default-charset byte count of seatbooking, and
						// the same getBytes() output is written below, so the declared and sent
						// lengths match.
						connection.setFixedLengthStreamingMode(seatbooking
								.getBytes().length);
						connection.setRequestProperty("Accept",
								"application/json");
						connection.setRequestProperty("Content-type",
								"application/json");
						connection.connect();
					}
				}
				OutputStream os = new BufferedOutputStream(
						connection.getOutputStream());
				os.write(seatbooking.getBytes());
				os.flush();

				// getInputStream throws IOException on an HTTP error status. responce then stays
				// null and onPostExecute shows the status-code alert.
				stream = connection.getInputStream();

				if (stream != null) {
					// Converting the above response to String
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
				if (connection != null) {
					connection.disconnect();
				}
			}
			return null;

		}

		/**
		 * Reads the whole reply as UTF-8 into a char buffer that doubles each time it fills (4096,
		 * 8192, 16384, ...), with both the total read and the buffer growth capped by actualSize.
		 */
		private String readStream(InputStream is) throws IOException {
			InputStreamReader isr = new InputStreamReader(is, "UTF-8");
			char[] inputBuffer = new char[4096];

			int actualSize = 16843104;
			int charRead, charReadTotal = 0;
			while (charReadTotal < actualSize
					&& (charRead = isr.read(inputBuffer, charReadTotal,
							inputBuffer.length - charReadTotal)) != -1) {
				charReadTotal += charRead;
				if (charReadTotal == inputBuffer.length) inputBuffer = Arrays.copyOf(inputBuffer, Math.min(actualSize, inputBuffer.length * 2));
				int progress = (charReadTotal * 100);
				progress /= actualSize;
			}
			String response = null;
			if (charReadTotal != -1) {
				charReadTotal = Math.min(charReadTotal,
						android.R.attr.maxLength);
				response = new String(inputBuffer, 0, charReadTotal);
			}
			return response;
		}

		/**
		 * Parses the reply with Jackson and reads apiStatus.success. On any parsed reply it opens
		 * the confirmation screen; a failed booking passes success false, etstnumber as left by
		 * earlier code and opPNR null.
		 */
		protected void onPostExecute(String result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			String opPNR = null;
			boolean success = false;
			if (responce != null && !responce.equals("")
					&& !responce.equals("null") && responce.length() != 0) {
				try {
					JsonParser jp = new JsonFactory().createJsonParser(responce);
					ObjectMapper mapper = new ObjectMapper();
					JsonNode rootNodejsonobject = mapper.readTree(jp);
					JsonNode apiStatusNode = rootNodejsonobject.path("apiStatus");
					success = apiStatusNode.path("success").getBooleanValue();
					String message = apiStatusNode.path("message").getTextValue();

					// etstnumber and opPNR are taken only from a successful reply.
					if (success) {
						etstnumber = rootNodejsonobject.path("etstnumber").getTextValue();
						String.valueOf(rootNodejsonobject.path("totalFare").getNumberValue());
						opPNR = rootNodejsonobject.path("opPNR").getTextValue();
					}
					Intent in = new Intent(
							SeatPaymentWebview_Activity.this,
							SeatConformation_Activity.class);
					in.putExtra("browserkey", browserkey);
					in.putExtra("insurance_flag", insurance_flag);
					in.putExtra("success", success);
					in.putExtra("sc", sc);
					in.putExtra("dc", dc);
					in.putExtra("jd", jd);
					in.putExtra("etstnumber", etstnumber);
					in.putExtra("opPNR", opPNR);
					in.putExtra("wallet_amount", wallet_amount);
					in.putExtra("rewards_str", rewards_str);
					in.putExtra("totalFare", totalfare11);
					in.putExtra("email_str", email_str);
					in.putExtra("paymentmode_flag", paymentmode_flag);
					startActivity(in);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);

				} catch (Exception e) {
					e.printStackTrace();
					AlertDialogsClasses.dialog(SeatPaymentWebview_Activity.this,
							"Oops something went wrong with the operator end please try again.");
				}

			} else {
				// A null, empty or "null" reply shows the message that statuscodemessage gives for
				// statusCode.
				if (!dflag) {
					AlertDialogsClasses.dialog(
							SeatPaymentWebview_Activity.this,
							AlertDialogsClasses.statuscodemessage(statusCode));
				}
			}
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Stops EasyTracker tracking for this activity; any exception from the tracker is
			// swallowed so teardown continues.
			easyTracker.activityStop(this);
		} catch (Exception e) {

		}
	}

}
