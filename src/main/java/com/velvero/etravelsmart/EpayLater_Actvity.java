/*
 * Summarises a bus booking, reserves its seats on the server and then offers four ways to pay.
 * onCreate reads the order, amount, customer and dropping-point values from the intent and fills
 * the summary from the shared TravellerDetails_Activity.mBlockTicketslist. It then builds the
 * block request in blockticketjson and, when connected, runs BlockTicketResult. That task posts
 * the request; on success it keeps blockTicketKey, stores it with the booking values through
 * keepblockTicket and reveals the payment buttons. Each button hands the order id and the amount
 * to one gateway: a PayU form in SeatPaymentWebview_Activity, Razorpay checkout whose success
 * callback opens RazorPayActivity1, the MobiKwik wallet SDK, or the EBS SDK.
 */
package com.velvero.etravelsmart;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ebs.android.sdk.EBSPayment;
import com.example.mymerchantapp.response.PaymentSuccessActivity;
import com.example.mymerchantapp.response.WalletResponseActivity;
import com.mobikwik.sdk.MobikwikSDK;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.velvero.etravelsmart.bean.BlockTicketBean;
import com.velvero.etravelsmart.util.AlertDialogsClasses;
import com.velvero.etravelsmart.util.TransparentProgressDialog;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * Shows the journey, the travellers and the amount, blocks the seats of
 * TravellerDetails_Activity.mBlockTicketslist on the server and then offers the payment ways.
 */
public class EpayLater_Actvity extends AppCompatActivity implements View.OnClickListener, PaymentResultListener {

	private Typeface fontEuphemia;
	private TransparentProgressDialog dialog;
	private TextView ep_journey_text, ep_operator_text, ep_bpdp_text, ep_travellers_text, ep_amount_text;
	private LinearLayout ep_payment_ll;
	private Button ep_payu_button, ep_razorpay_button, ep_wallet_button, ep_ebs_button;
	private String orderid_str, totalamount_str, email_str, phone_str, firstname_str, address_str, sc, dc, jd,
			rewards_str, couponcode_str, dp_location_str, dp_id_str, dp_time_str, blockTicketKey;
	/**
	 * Whole-rupee total taken from the amount string; the fraction is dropped, so 499.75 becomes
	 * 499.
	 */
	private int totalfare;
	/**
	 * The list held by TravellerDetails_Activity at the moment this screen is created; each entry
	 * is one seat, and the first also carries the journey and customer values.
	 */
	private ArrayList<BlockTicketBean> mBlockTicketslist = TravellerDetails_Activity.mBlockTicketslist;
	/**
	 * Filled once by blockticketjson and sent as the block request body.
	 */
	private JSONObject block_ticket_jsonobejct = new JSONObject();
	/**
	 * Shared with BlockTicketResult's background thread, which sets and closes them.
	 */
	HttpURLConnection connection = null;
	InputStream stream = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_epaylater);
		fontEuphemia = Typeface.createFromAsset(getAssets(), "Euphemia.ttf");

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

		Bundle extras = getIntent().getExtras();
		orderid_str = extras.getString("orderid");
		totalamount_str = extras.getString("totalamount");
		// The cast truncates toward zero, so it is the whole-rupee part of the amount.
		totalfare = (int) Double.parseDouble(totalamount_str);
		email_str = extras.getString("emailid_epaylater");
		phone_str = extras.getString("number_epaylater");
		firstname_str = extras.getString("firstname_epaylater");
		address_str = extras.getString("address");
		sc = extras.getString("sourcelocation");
		dc = extras.getString("destinationlocation");
		jd = extras.getString("journeydate");
		rewards_str = extras.getString("rewards_str");
		dp_location_str = extras.getString("dp_location");
		dp_id_str = extras.getString("dp_id");
		dp_time_str = extras.getString("dp_time");
		couponcode_str = extras.getString("couponcode_str");

		ep_journey_text = (TextView) findViewById(R.id.ep_journey_text);
		ep_operator_text = (TextView) findViewById(R.id.ep_operator_text);
		ep_bpdp_text = (TextView) findViewById(R.id.ep_bpdp_text);
		ep_travellers_text = (TextView) findViewById(R.id.ep_travellers_text);
		ep_amount_text = (TextView) findViewById(R.id.ep_amount_text);
		ep_payment_ll = (LinearLayout) findViewById(R.id.ep_payment_ll);
		ep_payu_button = (Button) findViewById(R.id.ep_payu_button);
		ep_razorpay_button = (Button) findViewById(R.id.ep_razorpay_button);
		ep_wallet_button = (Button) findViewById(R.id.ep_wallet_button);
		ep_ebs_button = (Button) findViewById(R.id.ep_ebs_button);
		ep_journey_text.setTypeface(fontEuphemia);
		ep_operator_text.setTypeface(fontEuphemia);
		ep_bpdp_text.setTypeface(fontEuphemia);
		ep_travellers_text.setTypeface(fontEuphemia);
		ep_amount_text.setTypeface(fontEuphemia);
		ep_payu_button.setOnClickListener(this);
		ep_razorpay_button.setOnClickListener(this);
		ep_wallet_button.setOnClickListener(this);
		ep_ebs_button.setOnClickListener(this);

		ep_journey_text.setText(sc + " to " + dc + " , " + jd);
		ep_operator_text.setText(extras.getString("operatorname") + " , " + extras.getString("bus_type_str"));
		String bpdp = "Boarding : " + extras.getString("bordingpoint") + "/" + extras.getString("time");
		// The dropping line is added only when a dropping location was given.
		if (dp_location_str != null && dp_location_str.length() > 0) {
			bpdp = bpdp + "\nDropping : " + dp_location_str + "/" + dp_time_str;
		}
		ep_bpdp_text.setText(bpdp);
		String travellers = "";
		// One line per seat: title, name, age and seat number.
		for (int i = 0; i < mBlockTicketslist.size(); i++) {
			BlockTicketBean bean = mBlockTicketslist.get(i);
			travellers = travellers + (i > 0 ? "\n" : "") + bean.gettitle() + " " + bean.getname() + " , " + bean.getage()
					+ " , Seat " + bean.getseatNbr();
		}
		ep_travellers_text.setText(travellers);
		ep_amount_text.setText("Total Amount : ₹ " + totalamount_str);

		try {
			// blockticketjson throws on an empty list or a JSON error; the catch then skips the
			// block request, so the payment buttons are never made visible.
			blockticketjson();
			ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if ((connec.getActiveNetworkInfo() == null) || (!connec.getActiveNetworkInfo().isConnected())) {
				AlertDialogsClasses.dialog(EpayLater_Actvity.this, "No Internet Connection.");
			} else {
				new BlockTicketResult().execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The block-ticket request: the journey, the customer and one entry per seat */
	private void blockticketjson() throws Exception {
		// Journey, boarding point and customer values are taken from the first seat only.
		BlockTicketBean bean = mBlockTicketslist.get(0);
		block_ticket_jsonobejct.put("sourceCity", bean.getsourceCity());
		block_ticket_jsonobejct.put("destinationCity", bean.getdestinationCity());
		block_ticket_jsonobejct.put("doj", bean.getdoj());
		block_ticket_jsonobejct.put("routeScheduleId", bean.getrouteScheduleId());
		block_ticket_jsonobejct.put("inventoryType", bean.getinventoryType());
		JSONObject boardingPoint = new JSONObject();
		boardingPoint.put("id", bean.getid());
		boardingPoint.put("location", bean.getlocation());
		boardingPoint.put("time", bean.gettime());
		block_ticket_jsonobejct.put("boardingPoint", boardingPoint);
		JSONObject droppingPoint = new JSONObject();
		// putOpt leaves out null values, so a missing dropping point is sent as an empty object.
		droppingPoint.putOpt("id", dp_id_str);
		droppingPoint.putOpt("location", dp_location_str);
		droppingPoint.putOpt("time", dp_time_str);
		block_ticket_jsonobejct.put("droppingPoint", droppingPoint);
		block_ticket_jsonobejct.put("customerName", bean.getcustomerName());
		block_ticket_jsonobejct.put("customerLastName", bean.getcustomerLastName());
		block_ticket_jsonobejct.put("customerEmail", bean.getcustomerEmail());
		block_ticket_jsonobejct.put("customerPhone", bean.getcustomerPhone());
		block_ticket_jsonobejct.put("emergencyPhNumber", bean.getemergencyPhNumber());
		block_ticket_jsonobejct.put("customerAddress", bean.getcustomerAddress());
		// org.json removes the key when the value is null, so with no coupon the request has no
		// couponCode.
		block_ticket_jsonobejct.put("couponCode", couponcode_str);
		block_ticket_jsonobejct.put("insurance", false);
		JSONArray paxDetails = new JSONArray();
		// One pax entry per seat, each with its own fare, taxes and identity details.
		for (int i = 0; i < mBlockTicketslist.size(); i++) {
			BlockTicketBean tb = mBlockTicketslist.get(i);
			JSONObject pax = new JSONObject();
			pax.put("seatNbr", tb.getseatNbr());
			pax.put("name", tb.getname());
			pax.put("sex", tb.getsex());
			pax.put("age", tb.getage());
			pax.put("fare", tb.getfare());
			pax.put("ladiesSeat", tb.getladiesSeat());
			pax.put("title", tb.gettitle());
			pax.put("mobile", tb.getmobile());
			pax.put("email", tb.getemail());
			pax.put("idType", tb.getidType());
			pax.put("idNumber", tb.getidNumber());
			pax.put("nameOnId", tb.getnameOnId());
			pax.put("primary", tb.getprimary());
			pax.put("totalFareWithTaxes", tb.getTotalFareWithTaxes());
			pax.put("serviceTaxAmount", tb.getServiceTaxAmount());
			pax.put("operatorServiceChargeAbsolute", tb.getOperatorServiceChargeAbsolute());
			paxDetails.put(pax);
		}
		block_ticket_jsonobejct.put("blockSeatPaxDetails", paxDetails);
	}

	@Override
	public void onClick(View v) {
		if (v == ep_payu_button) {
			Intent intent = new Intent(EpayLater_Actvity.this, SeatPaymentWebview_Activity.class);
			intent.putExtra("blockTicketKey", blockTicketKey);
			// The form is built at tap time from the order id, amount and customer fields.
			intent.putExtra("browserkey", payuformdata());
			intent.putExtra("insurance_flag", false);
			intent.putExtra("paymentmode_flag", false);
			intent.putExtra("sc", sc);
			intent.putExtra("dc", dc);
			intent.putExtra("jd", jd);
			intent.putExtra("email_str", email_str);
			intent.putExtra("totalFare", totalfare);
			intent.putExtra("rewards_str", rewards_str);
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
		if (v == ep_razorpay_button) {
			try {
				JSONObject options = new JSONObject();
				options.put("description", "Bus Ticket " + orderid_str);
				options.put("currency", "INR");
				// Razorpay takes the amount in paise: "499.50" × 100 gives 49950.
				options.put("amount", String.valueOf(Math.round(Double.parseDouble(totalamount_str) * 100)));
				JSONObject prefill = new JSONObject();
				prefill.put("email", email_str);
				prefill.put("contact", phone_str);
				options.put("prefill", prefill);
				new Checkout().open(EpayLater_Actvity.this, options);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (v == ep_wallet_button) {
			// Marks the wallet payment as a ticket payment under mobikwik_screen_type before the
			// SDK takes over.
			SharedPreferences.Editor editor = getSharedPreferences("", 0).edit();
			editor.putString("mobikwik_screen_type", "ticket");
			editor.commit();
			MobikwikSDK.performTransaction(EpayLater_Actvity.this, WalletResponseActivity.class, orderid_str,
					totalamount_str);
		}
		if (v == ep_ebs_button) {
			try {
				JSONObject request = new JSONObject();
				request.put("MerchantRefNo", orderid_str);
				request.put("Amount", totalamount_str);
				request.put("Description", "Ticketbooking");
				request.put("BillingName", firstname_str);
				request.put("BillingAddress", address_str);
				request.put("BillingCity", address_str);
				request.put("BillingState", "");
				request.put("BillingPostalCode", "");
				request.put("BillingCountry", "IND");
				request.put("BillingPhone", phone_str);
				request.put("BillingEmail", email_str);
				// The EBS SDK opens its payment flow and sends its result to
				// PaymentSuccessActivity.
				EBSPayment.pay(EpayLater_Actvity.this, PaymentSuccessActivity.class, request);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** Razorpay checkout paid: RazorPayActivity1 captures the payment and books */
	@Override
	public void onPaymentSuccess(String razorpayPaymentID) {
		Intent intent = new Intent(EpayLater_Actvity.this, com.velvero.RazorPayActivity1.class);
		intent.putExtra("paymentId", razorpayPaymentID);
		intent.putExtra("blockTicketKey", blockTicketKey);
		intent.putExtra("email_str", email_str);
		intent.putExtra("sc", sc);
		intent.putExtra("dc", dc);
		intent.putExtra("jd", jd);
		intent.putExtra("id", orderid_str);
		intent.putExtra("responcemessage", "Payment Successful");
		// The amount goes on as the original string, unlike the whole-rupee int the PayU path
		// passes.
		intent.putExtra("totalfare1", totalamount_str);
		startActivity(intent);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}

	@Override
	public void onPaymentError(int code, String response) {
		// Any Razorpay failure only shows the response text; the block stays in place.
		AlertDialogsClasses.dialog(EpayLater_Actvity.this, response);
	}

	/** The PayU form body; its surl and furl lead to the result page the payment screen reads */
	private String payuformdata() {
		String key = "YOUR_PAYU_KEY";
		String productinfo = "Bus Ticket";
		// The hash covers key, txnid, amount, productinfo, firstname and email joined by "|", then
		// empty optional fields and the salt; these are the same values that go into the form, and
		// they must match for the hash to verify.
		String hash = getHash512(key + "|" + orderid_str + "|" + totalamount_str + "|" + productinfo + "|" + firstname_str
				+ "|" + email_str + "|||||||||||" + "YOUR_PAYU_SALT");
		String resultUrl = CommonUtilities.PAYU_URL + "/response.php";
		try {
			return "key=" + URLEncoder.encode(key, "UTF-8")
					+ "&txnid=" + URLEncoder.encode(orderid_str, "UTF-8")
					+ "&amount=" + URLEncoder.encode(totalamount_str, "UTF-8")
					+ "&productinfo=" + URLEncoder.encode(productinfo, "UTF-8")
					+ "&firstname=" + URLEncoder.encode(firstname_str, "UTF-8")
					+ "&email=" + URLEncoder.encode(email_str, "UTF-8")
					+ "&phone=" + URLEncoder.encode(phone_str, "UTF-8")
					+ "&surl=" + URLEncoder.encode(resultUrl, "UTF-8")
					+ "&furl=" + URLEncoder.encode(resultUrl, "UTF-8")
					+ "&hash=" + hash;
		} catch (IOException e) {
			e.printStackTrace();
			// An encoding failure yields an empty form body.
			return "";
		}
	}

	/** Lower-case hex SHA-512 of the text */
	private String getHash512(String text) {
		StringBuilder hash = new StringBuilder();
		try {
			for (byte b : MessageDigest.getInstance("SHA-512").digest(text.getBytes("UTF-8"))) {
				// %02x writes each signed byte as two hex digits, giving 128 characters for the
				// 64-byte digest.
				hash.append(String.format("%02x", b));
			}
		} catch (Exception e) {
			// On failure the hash may be empty or partial.
			e.printStackTrace();
		}
		return hash.toString();
	}

	@Override
	public void onBackPressed() {
		onbackmethod();
	}

	/**
	 * The toolbar arrow and the back key both finish the screen with the reverse slide.
	 */
	private void onbackmethod() {
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	/**
	 * Blocks the seats; the blockTicketKey is kept as the payment screens read it and the payment
	 * ways are shown.
	 */
	public class BlockTicketResult extends AsyncTask<String, String, String> {

		/**
		 * The body and the outcome are kept in fields for onPostExecute; statusCode picks the
		 * alert text when there is no body.
		 */
		String responce = null, blockdata;
		int statusCode;

		@Override
		protected void onPreExecute() {
			dialog = new TransparentProgressDialog(EpayLater_Actvity.this, R.drawable.spinner_loading_imag);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// The first POST is connected without a body; a non-200 answer is retried through
			// HttpDigestAuth, a 200 answer gets a fresh connection to the same URL, and the JSON
			// body is sent on whichever connection results.
			try {
				URL url = new URL(CommonUtilities.SERVER_URL + "/etsAPI/api/blockTicket");
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				connection.connect();
				if (connection.getResponseCode() != 200) {
					connection = HttpDigestAuth.tryDigestAuthentication(connection, CommonUtilities.DIGEST_USER,
							CommonUtilities.DIGEST_PASSWORD);
				} else {
					connection = (HttpURLConnection) connection.getURL().openConnection();
					connection.setRequestMethod("POST");
				}
				connection.setDoInput(true);
				connection.setDoOutput(true);
				blockdata = block_ticket_jsonobejct.toString();
				// The fixed length is the UTF-8 byte count, not the character count, and it has to
				// be set before connect.
				connection.setFixedLengthStreamingMode(blockdata.getBytes("UTF-8").length);
				connection.setRequestProperty("Accept", "application/json");
				connection.setRequestProperty("Content-type", "application/json");
				connection.connect();
				OutputStream outputStream = new BufferedOutputStream(connection.getOutputStream());
				outputStream.write(blockdata.getBytes("UTF-8"));
				outputStream.flush();
				stream = connection.getInputStream();
				// Reads the full response body; an error status makes getInputStream throw,
				// leaving responce null.
				responce = readStream(stream);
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
				if (connection != null) {
					connection.disconnect();
				}
			}
			return null;
		}

		/**
		 * Reads characters in 4096-character blocks until the end of the stream and joins them.
		 */
		private String readStream(InputStream stream) throws IOException {
			InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
			StringBuilder result = new StringBuilder();
			char[] buffer = new char[4096];
			int amountRead;
			while ((amountRead = reader.read(buffer)) != -1) {
				result.append(buffer, 0, amountRead);
			}
			return result.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// A null or empty body shows the status-code message instead of parsing.
			if (responce == null || responce.length() == 0) {
				AlertDialogsClasses.dialog(EpayLater_Actvity.this, AlertDialogsClasses.statuscodemessage(statusCode));
				return;
			}
			try {
				JsonParser jp = new JsonFactory().createJsonParser(responce);
				JsonNode root = new ObjectMapper().readTree(jp);
				JsonNode apistatus = root.path("apiStatus");
				// Only on success is the key kept, stored and the payment ways shown; otherwise
				// the server's message is shown.
				if (apistatus.path("success").getBooleanValue()) {
					blockTicketKey = root.path("blockTicketKey").getTextValue();
					keepblockTicket();
					ep_payment_ll.setVisibility(View.VISIBLE);
				} else {
					AlertDialogsClasses.dialog(EpayLater_Actvity.this, apistatus.path("message").getTextValue());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** Stores the block and the booking values where the payment and confirmation screens read them */
	private void keepblockTicket() {
		// The default preference file gets the key and the trip values; "PREF" gets the key again;
		// "SEATCONF" gets the points, seats and rewards; "PREFERENCE" gets the amount string.
		SharedPreferences.Editor editor = getSharedPreferences("", 0).edit();
		editor.putString("blockTicketKey", blockTicketKey);
		editor.putBoolean("insurance_flag", false);
		editor.putBoolean("paymentmode_flag", false);
		editor.putString("sc", sc);
		editor.putString("dc", dc);
		editor.putString("jd", jd);
		editor.putInt("totalFare", totalfare);
		editor.putString("rewards_str", rewards_str);
		editor.commit();
		getSharedPreferences("PREF", 0).edit().putString("blockTicketKey", blockTicketKey).commit();
		String seats = "";
		for (int i = 0; i < mBlockTicketslist.size(); i++) {
			// Seat numbers are joined with commas and no spaces, for example "12,13".
			seats = seats + (i > 0 ? "," : "") + mBlockTicketslist.get(i).getseatNbr();
		}
		// The boarding point and its time come from the first seat, as in the block request.
		BlockTicketBean bean = mBlockTicketslist.get(0);
		SharedPreferences.Editor seatconf = getSharedPreferences("SEATCONF", 0).edit();
		seatconf.putString("boardingPoint", bean.getlocation());
		seatconf.putString("bp_time", bean.gettime());
		seatconf.putString("dropingpoint", dp_location_str);
		seatconf.putString("dp_time", dp_time_str);
		seatconf.putString("selectedseats", seats);
		seatconf.putString("rewards_str", rewards_str);
		seatconf.commit();
		getSharedPreferences("PREFERENCE", 0).edit().putString("amountstrg", totalamount_str).commit();
	}
}
