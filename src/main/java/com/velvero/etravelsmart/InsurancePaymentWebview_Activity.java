/*
 * Shows a payment gateway page in a WebView by posting the form body passed in the launching
 * intent, then watches each finished page for a result page. On such a page, injected JavaScript
 * passes the page HTML to a JavaScript interface, which queues it in resultPages. A background
 * task takes that HTML, reads the hidden status, txnid, mihpayid and amount inputs, and builds
 * insurance_booking_jsonobejct from them. Only a status of "success" leads to loadData, which runs
 * GetResult to POST that JSON to the server and show the returned policy details; leaving the
 * screen returns result code 565.
 */
package com.velvero.etravelsmart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.velvero.etravelsmart.util.AlertDialogsClasses;
import com.velvero.etravelsmart.util.TransparentProgressDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class InsurancePaymentWebview_Activity extends Activity implements OnClickListener {

	/**
	 * Read from preferences in onCreate and written back unchanged when the user confirms the
	 * policy popup.
	 */
	private boolean loginflag = false;

	protected float ORIG_APP_W = (float) 768;
	protected float ORIG_APP_H = (float) 1004;
	/**
	 * Set on a background thread from the result page's hidden inputs and read later on the UI
	 * thread in onPostExecute; each stays null when its input is missing.
	 */
	private String amount = null, txnid = null, mihpayid = null, status = null;
	private Button pw_backarrow, pw_previous, pw_next;
	private WebView view;
	private EasyTracker easyTracker = null;
	private Typeface fontEuphemia;
	private TransparentProgressDialog dialog;

	private String browserkey, intent_etstnumber_str, email_str;

	private JSONObject insurance_booking_jsonobejct = new JSONObject();
	/**
	 * Carries result page HTML from the JavaScript interface thread to the parsing task: take()
	 * blocks until an item arrives, and offer() does not block because the queue has no size
	 * limit.
	 */
	private final BlockingQueue<String> resultPages = new LinkedBlockingQueue<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paymentwebview);
		easyTracker = EasyTracker.getInstance(this);
		easyTracker.set(Fields.SCREEN_NAME,
				"Android-InsurancePaymentGateway Screen");
		easyTracker.send(MapBuilder.createAppView().build());
		fontEuphemia = Typeface.createFromAsset(getAssets(), "Euphemia.ttf");

		// browserkey is the body posted to the gateway; intent_etstnumber_str later becomes the
		// ticketNo query parameter in GetResult.
		browserkey = getIntent().getExtras().getString("browserkey");
		intent_etstnumber_str = getIntent().getExtras().getString(
				"intent_etstnumber_str");
		// Same preferences file, opened the same way, that the popup's OK handler writes to; the
		// current field values act as defaults.
		SharedPreferences pref_arrivals = getSharedPreferences("", Context.MODE_PRIVATE);
		loginflag = pref_arrivals.getBoolean("loginflag", loginflag);
		email_str = pref_arrivals.getString("emailid", email_str);

		pw_backarrow = (Button) findViewById(R.id.pw_backarrow);
		pw_previous = (Button) findViewById(R.id.pw_previous);
		pw_next = (Button) findViewById(R.id.pw_next);
		TextView pw_title_text = (TextView) findViewById(R.id.pw_title_text);
		pw_title_text.setText("Travel Insurance Payment");
		pw_title_text.setTypeface(fontEuphemia);
		pw_backarrow.setTypeface(fontEuphemia);
		pw_previous.setTypeface(fontEuphemia);
		pw_next.setTypeface(fontEuphemia);

		pw_backarrow.setOnClickListener(this);
		pw_previous.setOnClickListener(this);
		pw_next.setOnClickListener(this);

		// With an empty browserkey, or the text "null", the WebView is never set up, view stays
		// null and the previous/next buttons do nothing.
		if (browserkey != null && browserkey.length() > 0
				&& !browserkey.equals("null") && !browserkey.equals("")) {
			view = (WebView) findViewById(R.id.pw_webview);

			WindowManager window_manager = (WindowManager) getSystemService(WINDOW_SERVICE);
			Display display = window_manager.getDefaultDisplay();

			int ui_width = display.getWidth();
			int ui_height = display.getHeight();
			double scale = Math.floor(ui_width / ORIG_APP_W * 100);

			view.getSettings().setJavaScriptEnabled(true);
			view.getSettings().setPluginState(WebSettings.PluginState.ON);
			view.getSettings().setAllowFileAccess(true);
			view.getSettings().setLoadWithOverviewMode(true);
			view.getSettings().setUseWideViewPort(true);
			view.getSettings().setDomStorageEnabled(true);
			// The client shows the spinner on each navigation, dismisses it when a page finishes,
			// and spots the result page.
			view.setWebViewClient(new webClient());
			view.getSettings().setBuiltInZoomControls(true);
			view.getSettings().setLoadWithOverviewMode(true);
			dialog = new TransparentProgressDialog(
					InsurancePaymentWebview_Activity.this,
					R.drawable.spinner_loading_imag);
			dialog.show();
			// Registered before postUrl so that the script injected in onPageFinished can reach
			// window.HTMLOUT.processHTML.
			view.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
			// Post the payment form data to the PayU gateway
			view.postUrl(CommonUtilities.PAYU_URL + "/_payment",
					EncodingUtils.getBytes(browserkey, "base64"));
		}
	}

	class MyJavaScriptInterface {
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void processHTML(final String html) {
			// Runs on a WebView background thread rather than the UI thread, so it only queues the
			// HTML and touches no views.
			resultPages.offer(html);
		}
	}

	@Override
	public void onBackPressed() {
		onbackmethod();

	}

	/**
	 * Dismisses the spinner before finishing so it does not outlive the activity, then returns
	 * code 565 with an empty intent.
	 */
	private void onbackmethod() {
		if (dialog != null) {
			dialog.dismiss();
		}

		Intent intent = new Intent();
		setResult(565, intent);
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	private class webClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view,
				final String url) {
			if (dialog != null) {
				dialog.show();
			}
			// Returning false lets the WebView load the URL itself; the spinner stays up until
			// onPageFinished.
			return false;
		}

		@Override
		public void onPageFinished(final WebView view, final String url) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// After a URL containing paymentId loads, the on-screen back arrow is hidden; the
			// hardware back key still reaches onbackmethod.
			if (url.contains("paymentId")) {
				pw_backarrow.setVisibility(View.GONE);
			}
			// The script wraps the document's html innerHTML in head tags and hands it to
			// processHTML; the task below blocks in take() until that string is queued, so it may
			// start before the script has run.
			if (url.contains("response.php") || url.contains("newResponse")) {
				InsurancePaymentWebview_Activity.this.view.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
				try {
					new AsyncTask<Void, Void, Void>() {

						@Override
						protected void onPreExecute() {
							super.onPreExecute();
						}

						@Override
						protected Void doInBackground(Void... params) {
							try {
								// Read the hidden payment result fields from the result page the WebView shows
								Document doc = Jsoup.parse(resultPages.take());

								// Only hidden inputs are read, names are matched ignoring case,
								// and a later input with the same name overwrites an earlier
								// value.
								Element body = doc.select("body").first();
								Elements elements = body
										.select("input[type=hidden]");

								if (elements != null) {
									for (Element e : elements) {

										if (e.attr("name")
												.equalsIgnoreCase("status")) {
											status = e.attr("value");
										}

										if (e.attr("name").equalsIgnoreCase(
												"mihpayid")) {
											mihpayid = e.attr("value");
										}
										if (e.attr("name").equalsIgnoreCase(
												"txnid")) {
											txnid = e.attr("value");
										}

										if (e.attr("name").equalsIgnoreCase(
												"amount")) {
											amount = e.attr("value");
										}

									}
								}
							} catch (InterruptedException ie) {
								ie.printStackTrace();
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							super.onPostExecute(result);
							try {
								// A status of "success" maps to responseCode 0 and any other
								// non-empty status to 1, so "failure" gives code 1 and
								// "Transaction Failed".
								if (status != null && status.length() > 0
										&& !status.equals("")
										&& !status.equals("null")) {

									if (status.equals("success")) {
										insurance_booking_jsonobejct.put(
												"responseCode", "0");
										insurance_booking_jsonobejct
												.put("responseMessage",
														"Transaction Successful");
									} else {
										insurance_booking_jsonobejct.put(
												"responseCode", "1");
										insurance_booking_jsonobejct
												.put("responseMessage",
														"Transaction Failed");
									}
								}
								// txnid is sent as paymentID with gateway type PAYU, and mihpayid
								// as merchantRefNo; each key is added only when its value is
								// present.
								if (txnid != null && txnid.length() > 0
										&& !txnid.equals("")
										&& !txnid.equals("null")) {
									insurance_booking_jsonobejct.put(
											"paymentID", txnid);
									insurance_booking_jsonobejct
											.put("paymentGateWayType", "PAYU");
								}
								if (mihpayid != null && mihpayid.length() > 0
										&& !mihpayid.equals("")
										&& !mihpayid.equals("null")) {
									insurance_booking_jsonobejct.put(
											"merchantRefNo", mihpayid);
								}

								if (amount != null && amount.length() > 0
										&& !amount.equals("")
										&& !amount.equals("null")) {
									insurance_booking_jsonobejct.put("amount",
											amount);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Only a successful transaction triggers the server call; after a
							// failure the JSON is built but never sent, and the user stays on the
							// gateway page.
							if (insurance_booking_jsonobejct.toString() != null
									&& insurance_booking_jsonobejct.length() > 0) {
								if (status != null && status.length() > 0
										&& !status.equals("")
										&& !status.equals("null")) {
									if (status.equals("success")) {
										loadData();
									}
								}
							}
						}
					}.execute();
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == pw_backarrow) {
			onbackmethod();
		}
		if (v == pw_previous) {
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

	/**
	 * GetResult runs only with an active network that is both available and connected; otherwise
	 * an alert is shown and nothing is sent.
	 */
	private void loadData() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm.getActiveNetworkInfo() != null
				&& (cm.getActiveNetworkInfo().isAvailable())
				&& (cm.getActiveNetworkInfo().isConnected())) {
			new GetResult().execute();
		} else {
			AlertDialogsClasses.dialog(
					InsurancePaymentWebview_Activity.this,
					"No Intenet Connection.");
		}
	}

	/**
	 * Posts the booking JSON to the insurance endpoint with username and password credentials,
	 * then turns the reply into a popup of policy details or an alert.
	 */
	public class GetResult extends AsyncTask<String, String, String> {

		/**
		 * responce stays null when an exception is thrown and becomes an empty string for a
		 * non-200 reply; dflag marks a timeout that has already been reported.
		 */
		private String responce = null;
		private int statusCode;
		private boolean dflag = false;

		@Override
		protected void onPreExecute() {
			// Replaces the page spinner with a new one; the field now points here, so onbackmethod
			// and onPostExecute dismiss this one.
			dialog = new TransparentProgressDialog(
					InsurancePaymentWebview_Activity.this,
					R.drawable.spinner_loading_imag);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... urls) {

			// The email and ticket number go in the query string, while the payment result JSON
			// goes in the body.
			String insurance_url = CommonUtilities.SERVER_URL + "/etsAPI/api/insuranceFromTicketPage"
					+ "?email="
					+ email_str
					+ "&ticketNo="
					+ intent_etstnumber_str;

			try {
				BasicHttpParams httpParams = new BasicHttpParams();
				// 2 * 60 * 1000 = 120000 ms, two minutes each for connecting and for waiting on
				// socket reads.
				HttpConnectionParams.setConnectionTimeout(httpParams, 2 * 60
						* 1000);
				HttpConnectionParams.setSoTimeout(httpParams, 2 * 60 * 1000);
				HttpClient httpclient = new DefaultHttpClient(httpParams);
				Credentials credentials = new UsernamePasswordCredentials(
						"android", CommonUtilities.DIGEST_PASSWORD);

				((AbstractHttpClient) httpclient).getCredentialsProvider()
						.setCredentials(new AuthScope(null, -1), credentials);

				HttpPost httppost = new HttpPost(insurance_url);
				if (insurance_booking_jsonobejct.toString() != null
						&& insurance_booking_jsonobejct.length() > 0) {
					StringEntity se = new StringEntity(
							insurance_booking_jsonobejct.toString(), "UTF-8");
					se.setContentType("application/json");
					httppost.setEntity(se);
				}
				httppost.setHeader("Accept", "application/json");
				httppost.setHeader("Content-type", "application/json");

				HttpResponse response = httpclient.execute(httppost);
				statusCode = response.getStatusLine().getStatusCode();

				StringBuilder builder = new StringBuilder();
				// The body is read only for status 200; for any other code, for example 500,
				// builder stays empty, responce becomes "" and onPostExecute shows the message for
				// that code.
				if (statusCode == 200) {

					HttpEntity entity = response.getEntity();
					InputStream content = entity.getContent();

					BufferedReader reader = new BufferedReader(
							new InputStreamReader(content));

					String line;
					while ((line = reader.readLine()) != null) {
						builder.append(line);
					}
				}
				responce = builder.toString();
			} catch (ConnectTimeoutException e) {
				dflag = true;
				runOnUiThread(new Runnable() {

					public void run() {
						if (dialog != null) {
							dialog.dismiss();
						}
						AlertDialogsClasses.dialog(
								InsurancePaymentWebview_Activity.this,
								"Connection Timeout!");
					}
				});

			} catch (Exception e) {
				// Other exceptions leave responce null, so onPostExecute reports statusCode, which
				// is still 0 when no response arrived.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (responce != null && !responce.equals("")
					&& !responce.equals("null") && responce.length() != 0) {
				try {
					JSONObject responce_jsonobect = new JSONObject(responce);
					JSONObject api_status = responce_jsonobect
							.getJSONObject("apiStatus");
					// getString turns a JSON boolean true into "true", so both a boolean and a
					// string value pass this check.
					String status = api_status.getString("success");
					if (status.equals("true")) {
						String policies_msg = null;
						JSONObject booking_jsonobject = responce_jsonobect
								.getJSONObject("booking");
						JSONObject policies_jsonobject = booking_jsonobject
								.getJSONObject("policies");
						JSONArray policy_jsonarray = policies_jsonobject
								.getJSONArray("policy");
						if (policy_jsonarray != null
								&& policy_jsonarray.length() > 0) {
							for (int i = 0; i < policy_jsonarray.length(); i++) {
								// policies_msg is reset on each pass, so after the loop it holds
								// only the last policy: with two policies, only the second is
								// shown.
								policies_msg = null;

								JSONObject policy_jsonobject = policy_jsonarray
										.getJSONObject(i);
								String basicPremium = policy_jsonobject
										.getString("basicPremium");
								String serviceTax = policy_jsonobject
										.getString("serviceTax");
								String netPremium = policy_jsonobject
										.getString("netPremium");
								String policyNumber = policy_jsonobject
										.getString("policyNumber");
								String policyStartDate = policy_jsonobject
										.getString("policyStartDate");
								String policyEndDate = policy_jsonobject
										.getString("policyEndDate");
								policies_msg = "BasicPremium : " + basicPremium
										+ " \n " + "ServiceTax : " + serviceTax
										+ " \n " + "NetPremium : " + netPremium
										+ " \n " + "PolicyNumber : "
										+ policyNumber + " \n "
										+ "PolicyStartDate : "
										+ policyStartDate + " \n "
										+ "PolicyEndDate : " + policyEndDate;
							}

						}

						// An empty policy array leaves policies_msg null, so no popup appears and
						// no alert is shown either.
						if (policies_msg != null && policies_msg.length() > 0
								&& !policies_msg.equals("")
								&& !policies_msg.equals("null")) {
							// This local popup shadows the spinner field, so dismiss() in the OK
							// handler closes the popup and not the spinner.
							final Dialog dialog = new Dialog(
									InsurancePaymentWebview_Activity.this,
									R.style.Theme_Dialog);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setCancelable(false);
							dialog.setContentView(R.layout.popup_default_alert_ok);
							dialog.getWindow().setLayout(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT);
							TextView op_alert_title = (TextView) dialog
									.findViewById(R.id.op_alert_title);
							TextView op_alert_meassage = (TextView) dialog
									.findViewById(R.id.op_alert_meassage);
							Button op_alert_ok = (Button) dialog
									.findViewById(R.id.op_alert_ok);
							op_alert_title.setTypeface(fontEuphemia);
							op_alert_meassage.setTypeface(fontEuphemia);
							op_alert_ok.setTypeface(fontEuphemia);
							op_alert_meassage.setText(policies_msg);
							op_alert_ok
									.setOnClickListener(new OnClickListener() {
										public void onClick(View v) {
											dialog.dismiss();

											// Stores screentype "bookings", the unchanged login
											// flag and the email before starting MainActivity;
											// this activity is not finished here.
											SharedPreferences pref_splash = getSharedPreferences(
													"", Context.MODE_PRIVATE);
											Editor editor = pref_splash.edit();
											editor.putString("screentype",
													"bookings");
											editor.putBoolean("loginflag",loginflag);
											editor.putString("emailid",
													email_str);
											editor.commit();

											Intent i = new Intent(
													InsurancePaymentWebview_Activity.this,
													MainActivity.class);
											i.putExtra("loginflag",
													"loginscree");

											startActivity(i);
											overridePendingTransition(
													R.anim.right_in,
													R.anim.left_out);
										}
									});
							dialog.show();
						}
					} else {
						AlertDialogsClasses
								.dialog(InsurancePaymentWebview_Activity.this,
										("Insurance Failed "));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Skipped after a timeout, since that alert was already shown from doInBackground.
				if (!dflag) {

					AlertDialogsClasses
							.dialog(InsurancePaymentWebview_Activity.this,
									AlertDialogsClasses
											.statuscodemessage(statusCode));
				}
			}

			super.onPostExecute(result);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Any exception from stopping the tracker is swallowed so that onDestroy always
			// completes.
			easyTracker.activityStop(this);
		}catch(Exception e){}
	}
}
