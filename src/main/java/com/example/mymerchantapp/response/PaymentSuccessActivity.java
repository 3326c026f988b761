/*
 * Shows the outcome of a payment-gateway callback and, for an authorized payment, forwards it to
 * the server for the matching product. onCreate loads booking context from shared preferences,
 * then getJsonReport parses the JSON carried in the payment_id extra into fields, builds a
 * five-row summary table, and picks one of three load_* methods by the Description value. Each
 * load_* method checks connectivity and starts an AsyncTask that POSTs a JSON body, switches to
 * digest authentication when the first reply is not 200, and handles the reply on the UI thread.
 * The three tasks share the activity's progress dialog, connection and stream fields.
 */
package com.example.mymerchantapp.response;

import com.velvero.etravelsmart.CommonUtilities;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.velvero.etravelsmart.HttpDigestAuth;
import com.velvero.etravelsmart.MainActivity;
import com.velvero.etravelsmart.R;
import com.velvero.etravelsmart.SeatConformation_Activity;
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
import java.util.ArrayList;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentSuccessActivity extends Activity {

	
	/**
	 * Row holding the retry and cancel buttons; getJsonReport makes it visible only when the
	 * payment status is "failed" in any letter case.
	 */
	LinearLayout tryAgainLayout;
	
	/**
	 * These payment fields are filled by getJsonReport from the same-named keys of the callback
	 * JSON; Amount1 holds the "Amount" key.
	 */
	String PaymentId;
	String AccountId;
	String MerchantRefNo;
	String Amount1;
	String DateCreated;
	String Description;
	String  Mode;
	String IsFlagged;
	String BillingName;
	String BillingAddress;
	String BillingCity;
	String BillingState;
	String BillingPostalCode;
	String BillingCountry;
	String BillingPhone;
	String BillingEmail;
	String DeliveryName;
	String DeliveryAddress;
	String DeliveryCity;
	String DeliveryState;
	String DeliveryPostalCode;
	String DeliveryCountry;
	String DeliveryPhone;
	String PaymentStatus;
	String PaymentMode;
	String SecureHash;
	String email;
	String tickets;
	
	/**
	 * Progress spinner shared by all three tasks: each onPreExecute replaces it with a new one and
	 * each onPostExecute dismisses it.
	 */
	private TransparentProgressDialog dialog;
	private String SecretKey="";
	
	/**
	 * Booking context read in onCreate; the empty-string initial values are what getString returns
	 * when a key is absent.
	 */
	private String invetarytype="";
	private String etsnumber="";
	private String email_str="";
	private String blockTicketKey="";
	private String sc="";
	private String dc="";
	private String jd="";
	private String rewards_str="";
	/**
	 * Ticket number returned by a successful seat booking and passed on to the confirmation
	 * screen.
	 */
	private String etstnumber="";
	/**
	 * Ticket number read from the RECHARGEPREF file; the insurance request sends it as the
	 * ticketNo query parameter.
	 */
	String etsnumbers;
	private String intent_etstnumber_str="";
	/**
	 * Request bodies filled in getJsonReport before the matching task starts;
	 * seat_booking_jsonobejct2 wraps the seat body under one key when the ticket task sends it.
	 */
	private JSONObject recharge_wallet_jsonobejct= new JSONObject();
	private JSONObject seat_booking_jsonobejct=new JSONObject();
	private JSONObject seat_booking_jsonobejct11=new JSONObject();
	private JSONObject seat_booking_jsonobejct2=new JSONObject();
	private JSONObject insurance_booking_jsonobejct=new JSONObject();
	/**
	 * Flags read from PREF and forwarded unchanged to the confirmation screen.
	 */
	boolean paymentmode_flag;

	boolean insurance_flag;

	String tktbooking;

	/**
	 * Raw JSON text of the gateway result, not a bare id; getJsonReport parses it.
	 */
	String payment_id;

	/**
	 * Connection and response stream shared by the tasks: each doInBackground assigns them and its
	 * finally block closes the stream and disconnects.
	 */
	HttpURLConnection connection = null;	
    InputStream stream = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	setContentView(R.layout.activity_payment_success);
    	
    	
    	tryAgainLayout = (LinearLayout) findViewById(R.id.ll_button);
    	
    	payment_id=getIntent().getStringExtra("payment_id");
    	System.out.println("Success and Failure response to merchant app... "+payment_id); 
    	
    	
    	// Each getString/getBoolean below passes the field's current value as the default, so a
    	// missing key leaves the field unchanged.
    	SharedPreferences preference=getSharedPreferences("RECHARGEPREF",Activity.MODE_PRIVATE);
    	etsnumbers=preference.getString("etsnumber", etsnumbers);
    	
    	SharedPreferences preferences=getSharedPreferences("PREF",Activity.MODE_PRIVATE);
    	blockTicketKey=preferences.getString("blockTicketKey", blockTicketKey);
    	sc=preferences.getString("sc", sc);
    	dc=preferences.getString("dc", dc);
    	jd=preferences.getString("jd", jd);
    	SecretKey=preferences.getString("SecretKey", SecretKey);
    	tktbooking=preferences.getString("ticket", tktbooking);
    	paymentmode_flag=preferences.getBoolean("paymentmode_flag", paymentmode_flag);
    	insurance_flag=preferences.getBoolean("insurance_flag", insurance_flag);
    	email_str=preferences.getString("email_str", email_str);
    	rewards_str=preferences.getString("rewards_str", rewards_str);
    	intent_etstnumber_str=preferences.getString("intent_etstnumber_str", intent_etstnumber_str);
    	invetarytype=preferences.getString("invtype", invetarytype);
    	Log.d("DEBUG", "onCreate: "+invetarytype);
    	
    	// Re-reading blockTicketKey from a second preference file with the PREF value as default
    	// means this file's value wins only when it holds the key.
    	SharedPreferences preferencebk=getSharedPreferences("",Activity.MODE_PRIVATE);
    	blockTicketKey=preferencebk.getString("blockTicketKey", blockTicketKey);
    	
    	// Runs after all preferences are loaded because the task it may start builds its URL and
    	// extras from those fields.
    	getJsonReport();
    	
    	
    	
		 Button btn_retry=(Button) findViewById(R.id.btn_retry);
		 
		 Button btn_cancel=(Button) findViewById(R.id.btn_cancel);
		 // Cancel simply closes this screen.
		 btn_cancel.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	});
	}
    
    /**
     * Parses the callback JSON, toggles the retry row, starts the product-specific server call for
     * an authorized payment, then renders the summary table.
     */
    private void getJsonReport() {
		
		try {
			// getString throws JSONException for any missing key, which jumps to the catch at the
			// end, so neither the dispatch nor the table runs.
			JSONObject obj= new JSONObject(payment_id.toString());
			
			 PaymentId=obj.getString("PaymentId");
			 AccountId=obj.getString("AccountId");
			 MerchantRefNo=obj.getString("MerchantRefNo");
			 Amount1=obj.getString("Amount");
			 DateCreated=obj.getString("DateCreated");
			 Description=obj.getString("Description");
			 Mode=obj.getString("Mode");
			 IsFlagged=obj.getString("IsFlagged");
			 BillingName=obj.getString("BillingName");
			 BillingAddress=obj.getString("BillingAddress");
			 BillingCity=obj.getString("BillingCity");
			 BillingState=obj.getString("BillingState");
			 BillingPostalCode=obj.getString("BillingPostalCode");
			 BillingCountry=obj.getString("BillingCountry");
			 BillingPhone=obj.getString("BillingPhone");
			 BillingEmail=obj.getString("BillingEmail");
			 DeliveryName=obj.getString("DeliveryName");
			 DeliveryAddress=obj.getString("DeliveryAddress");
			 DeliveryCity=obj.getString("DeliveryCity");
			 DeliveryState=obj.getString("DeliveryState");
			 DeliveryPostalCode=obj.getString("DeliveryPostalCode");
			 DeliveryCountry=obj.getString("DeliveryCountry");
			 DeliveryPhone=obj.getString("DeliveryPhone");
			 PaymentStatus=obj.getString("PaymentStatus");
			 PaymentMode=obj.getString("PaymentMode");
			 SecureHash=obj.getString("SecureHash");
			 
			 System.out.println("paymentid_rsp"+PaymentId);
			 
			if(PaymentStatus.equalsIgnoreCase("failed")){
				tryAgainLayout.setVisibility(View.VISIBLE);
			}else{
				tryAgainLayout.setVisibility(View.GONE);
			}
			// Only an "Authorized" status (any letter case) triggers a server call; every other
			// status, including "failed", gets the generic alert instead.
			if(PaymentStatus.equalsIgnoreCase("Authorized"))
				{
						try {
							
							// Description is matched exactly and case-sensitively against three
							// tags; each branch fills its body with the same six keys,
							// responseCode "0" and a fixed gateway-type tag among them.
							if(Description.equals("Ticketbooking"))
				    		{
								
								seat_booking_jsonobejct.put("responseCode", "0");
								seat_booking_jsonobejct.put("responseMessage",PaymentStatus);
								seat_booking_jsonobejct.put("paymentID",PaymentId);
								seat_booking_jsonobejct.put("merchantRefNo",MerchantRefNo);
								seat_booking_jsonobejct.put("amount", Amount1);
								seat_booking_jsonobejct.put("paymentGateWayType", "EBS");
								
				    			Log.d("seat_booking_jsonobejct","PaymentObject: "+seat_booking_jsonobejct);
                                 
				    			load_Ticket_Data();
			
				    		}else if(Description.equals("Recharge")){
				    			
				    			recharge_wallet_jsonobejct.put("responseCode", "0");
				    			recharge_wallet_jsonobejct.put("responseMessage",PaymentStatus);
				    			recharge_wallet_jsonobejct.put("paymentID",PaymentId);
				    			recharge_wallet_jsonobejct.put("merchantRefNo",MerchantRefNo);
				    			recharge_wallet_jsonobejct.put("amount", Amount1);
				    			recharge_wallet_jsonobejct.put("paymentGateWayType", "EBS");
								
				    			load_Recharge_Data();
				    				
				    		}else if(Description.equals("Insurence")){
				    			insurance_booking_jsonobejct.put("responseCode", "0");
				    			insurance_booking_jsonobejct.put("responseMessage",PaymentStatus);
				    			insurance_booking_jsonobejct.put("paymentID",PaymentId);
				    			insurance_booking_jsonobejct.put("merchantRefNo",MerchantRefNo);
				    			// The insurance body carries the fixed amount "10" rather than the
				    			// paid Amount1.
				    			insurance_booking_jsonobejct.put("amount", "10");
				    			insurance_booking_jsonobejct.put("paymentGateWayType", "EBS");
								
				    			load_insurance_Data();
				    		}else{
				    			
				    			AlertDialogsClasses.dialog(PaymentSuccessActivity.this, "Oops Something Is Wrong");
				    		}
			    		
						}
						catch (Exception e) {
							// Errors while filling a body or starting a task are only printed, so
							// the summary table below is still built.
							e.printStackTrace();
						}
						
						
				}
			else{
				AlertDialogsClasses.dialog(PaymentSuccessActivity.this, "Oops Something Is Wrong");
			}
			
			TableLayout table=(TableLayout)findViewById(R.id.table_payment);
			
			// names and details are parallel lists read by the same index i, so their order must
			// stay aligned.
			ArrayList<String> names=new ArrayList<String>();			
			names.add("PaymentId");
			names.add("MerchantRefNo");
			names.add("Amount");
			names.add("DateCreated");
			names.add("PaymentStatus");
			
			
			ArrayList<String> details=new ArrayList<String>();			
			details.add(PaymentId);
			details.add(MerchantRefNo);
			details.add(Amount1);
			details.add(DateCreated);
			details.add(PaymentStatus);
						
			// Each pass adds one row of three cells, label, ":  " and the bold value, e.g.
			// "Amount", ":  ", "500".
			for (int i = 0; i < names.size(); i++) {
				
				TableRow tr = new TableRow(this);
				
				TextView col_1 = new TextView(this);
				TextView col_2 = new TextView(this);
				TextView col_3 = new TextView(this);
				
				col_1.setText(names.get(i));
				col_2.setText(":  ");
				col_3.setText(details.get(i));
				
				col_3.setTypeface(null, Typeface.BOLD);
				
				tr.addView(col_1);
				tr.addView(col_2);
				tr.addView(col_3);
				
				table.addView(tr);
			}
				
	} catch (JSONException e) {
				e.printStackTrace();
			}
		
	}

	/**
	 * Starts the seat-booking task only when an active network reports both available and
	 * connected; otherwise shows a no-connection alert.
	 */
	private void load_Ticket_Data() {
		ConnectivityManager cm=(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		
		if(cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && 
				cm.getActiveNetworkInfo().isConnected()) {
			
			new Get_Ticket_Result().execute();
    	}else {
			AlertDialogsClasses.dialog(PaymentSuccessActivity.this, "No Intenet Connection.");
		}
	}
	
	/**
	 * Sends the authorized payment for the blocked ticket to the seat-booking endpoint and opens
	 * the confirmation screen with the result.
	 */
	public class Get_Ticket_Result extends AsyncTask<String, String, String>
    {
    	/**
    	 * Set by doInBackground and read by onPostExecute; doInBackground always returns null, so
    	 * the result argument carries nothing.
    	 */
    	private String responce = null;
    	/**
    	 * Starts false and nothing in this task sets it, so the empty-response alert always
    	 * appears.
    	 */
    	private boolean dflag = false;
    	private int statusCode;
    	String bookdata;
    	@Override
    	protected void onPreExecute() {
    		
    		dialog=new TransparentProgressDialog(PaymentSuccessActivity.this,R.drawable.spinner_loading_imag);
			dialog.show();
    	}
    	
		@Override
		protected String doInBackground(String... params) {
			
			// blockTicketKey from preferences identifies the held seats and is appended to the
			// query string as it is.
			String seat_book_url=CommonUtilities.SERVER_URL + "/etsAPI/api/seatBookingForMobileUsers?blockTicketKey="+blockTicketKey;
			Log.d("DEBUS", "Ticketbooking APi: "+seat_book_url);
			
			
			try {
				URL url = new URL(seat_book_url);
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				// This first POST only probes the endpoint so its response code decides how the
				// real request is made.
				connection.connect();
				 
				// Fall back to digest authentication when the plain request is rejected
				int code = connection.getResponseCode();
			    // A non-200 probe hands the connection to HttpDigestAuth with user "android" and
			    // the password from CommonUtilities; a 200 opens a fresh connection to the same
			    // URL, because the probed one has already received its response.
			    if(code!=200){

			       connection = HttpDigestAuth.tryDigestAuthentication(connection, "android", CommonUtilities.DIGEST_PASSWORD);

			    } else {
			       connection = (HttpURLConnection) connection.getURL().openConnection();
			       connection.setRequestMethod("POST");
			    }
			
			    connection.setDoInput(true);
			    connection.setDoOutput(true);
			    // JSONObject.toString never returns null, so the length check alone decides
			    // whether the seat body gets wrapped.
			    if(seat_booking_jsonobejct.toString()!=null && seat_booking_jsonobejct.length()>0)
			    {
			       seat_booking_jsonobejct2.put("paymentDetailsRespEBS", seat_booking_jsonobejct);
			    }
			    if(seat_booking_jsonobejct2!=null && seat_booking_jsonobejct2.length()>0)
			   {
			    	   bookdata=seat_booking_jsonobejct2.toString(); 
			   		   // The fixed length is the byte count of the same getBytes() call used for
			   		   // writing, so the declared and written sizes match.
			   		   connection.setFixedLengthStreamingMode(bookdata.getBytes().length);
			   		   connection.setRequestProperty("Accept", "application/json");
			   		   connection.setRequestProperty("Content-type", "application/json");
			   		   connection.connect();
			   		 
			   }
			   
			   // The body is flushed before getInputStream so the whole request is sent before
			   // reading the reply.
			   OutputStream out = new BufferedOutputStream(connection.getOutputStream());
			   out.write(bookdata.getBytes());

			   out.flush();
			   
			   // getInputStream throws IOException on an error status; that is caught below and
			   // leaves responce null, which onPostExecute treats as failure.
			   stream = connection.getInputStream();
			   
				if (stream != null) {
					
					responce=readStream(stream);
					
					Log.d("BookingSummary", "Bookingsummary: "+responce);
				}
				
			} 
			catch (ProtocolException e) {
				e.printStackTrace();
			}
			
			  
			catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}catch (JSONException e) {
				e.printStackTrace();
			}
			finally {
				
				// Runs on success and on every caught error, closing the shared stream and
				// connection.
				if (stream != null) {
					
					try {
						stream.close();
					} catch (IOException e) {e.printStackTrace();}
				}
				
				if (connection != null) {
					connection.disconnect();
				}
			}
			return null;
		}

		/**
		 * Reads the whole reply as UTF-8 into a growing char array, stopping at end of stream or
		 * once bufferSize chars are read.
		 */
		private String readStream(InputStream is) throws IOException {
			
			InputStreamReader reader=null;
			int bufferSize=16843104;
			String output=null;
			reader = new InputStreamReader(is, "UTF-8");
			
			char[] buffer = new char[4096];
			int total = 0;
			int read = 0;
			int size = bufferSize;
			int progress=0;
			
			// Accumulate reads, growing the buffer, until size chars are read or the stream ends
			while (total < size && read != -1) {
				// The first pass adds 0; later passes add the previous read. Example with a
				// 5000-char reply: a read of 4096 fills the buffer, total becomes 4096, the buffer
				// doubles to 8192, the next read gets 904, and the following read returns -1 so
				// the loop exits with total 5000.
				total += read;
				
				progress=total*100/size;
				
				// Doubling is capped at size, so the buffer never exceeds the read limit.
				if (total == buffer.length) buffer = Arrays.copyOf(buffer, Math.min(size, buffer.length * 2));
				read = reader.read(buffer, total, buffer.length - total);
			}
			
			// total only sums non-negative counts, so this branch always runs; the min keeps the
			// String within the buffer bounds.
			if (total != -1) {
				int maxReadBytes = Math.min(total, buffer.length);
				output = new String(buffer, 0, maxReadBytes);
			}
			
			return output;
		}
		@Override
    	protected void onPostExecute(String result) {
			
    		dialog.dismiss();
    		
    		if (dialog !=null) {
				dialog.dismiss();
			}
    	
    	// Treats a null, empty or literal "null" body as failure.
    	if(responce!=null && !responce.equals("") && !responce.equals("null") && responce.length()!=0){
					
    		try {
    			String message = null;
    			boolean success=false;
    			String totalFare;
				 // Parses with the Jackson 1 tree API; any parse error falls into the catch below
				 // and shows the operator alert.
				 JsonParser jp1 = new JsonFactory().createJsonParser(responce);				 
				 ObjectMapper mapper1 = new ObjectMapper();
				 JsonNode rootNode1 = mapper1.readTree(jp1);	
				 
				 JsonNode apiStatus = null;
				
				String opPNR = null;
				
					apiStatus = rootNode1.path("apiStatus");
					success = apiStatus.path("success").getBooleanValue();
					message = apiStatus.path("message").getTextValue();
					
					// Ticket number, fare and operator PNR are read only for a successful booking;
					// otherwise they stay unset or null.
					if (success) {
						etstnumber = rootNode1.path("etstnumber").getTextValue();
						totalFare = String.valueOf(rootNode1.path("totalFare").getNumberValue());
						opPNR = rootNode1.path("opPNR").getTextValue();
					}
						
			 	 								
    				// The confirmation screen opens on both outcomes; its success extra tells it
    				// which one to show.
    				Intent i=new Intent(PaymentSuccessActivity.this,SeatConformation_Activity.class);	    				
							
						// Stores the paid amount in the PREFERENCE file for later screens.
						SharedPreferences preference=PaymentSuccessActivity.this.getSharedPreferences("PREFERENCE",Activity.MODE_PRIVATE);
			    		SharedPreferences.Editor editore=preference.edit();
			    		editore.putString("amountstrg", Amount1);
			    		editore.commit();
			    		
			    		// Records that the main screen should open on bookings for this billing
			    		// email.
			    		SharedPreferences preferencenew=getSharedPreferences("",Activity.MODE_PRIVATE);
			    		SharedPreferences.Editor editnew=preferencenew.edit();
			    		editnew.putString("screentype", "bookings");
			    		editnew.putString("emailid", BillingEmail);
			    		editnew.commit();

						i.putExtra("browserkey", "");
						i.putExtra("success", success);
						i.putExtra("sc", sc);
						i.putExtra("dc", dc);
						i.putExtra("jd", jd);
						i.putExtra("etstnumber", etstnumber);	
						Log.d("DEBUG", "etsnumber: "+etsnumber);
		    			i.putExtra("opPNR", opPNR);

						i.putExtra("rewards_str", rewards_str);
						// totalFare is sent as the paid Amount1, not the totalFare parsed from the
						// reply.
						i.putExtra("totalFare", Amount1);
						i.putExtra("email_str", BillingEmail);
						i.putExtra("paymentmode_flag", paymentmode_flag);
						i.putExtra("insurance_flag", insurance_flag);
						startActivity(i);
						overridePendingTransition(R.anim.right_in, R.anim.left_out);
			    	
					}catch (Exception e) {
						e.printStackTrace();
						AlertDialogsClasses.dialog(PaymentSuccessActivity.this,"Oops something went wrong with the operator end please try again.");
					}   		
		     	
		    	
		       }else{
		        	// With dflag always false here, an empty or failed reply shows the operator
		        	// alert.
		        	if(!dflag) {
		        		AlertDialogsClasses.dialog(PaymentSuccessActivity.this,"Oops something went wrong with the operator end please try again.");
		        	}
		     }
    	
    	 super.onPostExecute(result);
    	 
		}
    }
	
	/**
	 * Same connectivity gate as load_Ticket_Data, but starting the wallet-recharge task.
	 */
	private void load_Recharge_Data() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		
		if (cm.getActiveNetworkInfo() != null	&& cm.getActiveNetworkInfo().isAvailable()&& cm.getActiveNetworkInfo().isConnected()) {
			
			new GetRechargeResult().execute();
	   
		}else {
			AlertDialogsClasses.dialog(PaymentSuccessActivity.this, "No Intenet Connection.");
		}
	}
	
	/**
	 * Credits the authorized payment to the travel wallet of the billing email and reports the
	 * server message.
	 */
	public class GetRechargeResult extends AsyncTask<String, String, String> {

		private String responce = null;
		private boolean dflag = false;
		private int statusCode;
		String rechargedata;
		@Override
		protected void onPreExecute() {

			dialog = new TransparentProgressDialog(PaymentSuccessActivity.this,	R.drawable.spinner_loading_imag);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			
			// The recharge is tied to the account through the billing email in the query string.
			String recharge_url = CommonUtilities.SERVER_URL + "/etsAPI/api/travelRecharge?email="+BillingEmail;
			
			try {
				URL url = new URL(recharge_url);
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				connection.connect();
				 
				// Fall back to digest authentication when the plain request is rejected
				int code = connection.getResponseCode();
			    if(code!=200){

			       // Same probe-then-digest sequence as the ticket task, with the same
			       // credentials.
			       connection = HttpDigestAuth.tryDigestAuthentication(connection, "android", CommonUtilities.DIGEST_PASSWORD);

			    } else {
			       connection = (HttpURLConnection) connection.getURL().openConnection();
			       connection.setRequestMethod("POST");
			    }
			
			    connection.setDoInput(true);
			    connection.setDoOutput(true);
			    // The recharge body goes out unwrapped, with its length fixed from its byte count.
			    if(recharge_wallet_jsonobejct.toString()!=null && recharge_wallet_jsonobejct.length()>0)
			    {
			    	   rechargedata=recharge_wallet_jsonobejct.toString(); 
			    	   connection.setFixedLengthStreamingMode(rechargedata.getBytes().length);
			   		   connection.setRequestProperty("Accept", "application/json");
			   		   connection.setRequestProperty("Content-type", "application/json");
			   		   connection.connect();
			   }
			   
			   OutputStream out = new BufferedOutputStream(connection.getOutputStream());
			   out.write(rechargedata.getBytes());

			   out.flush();
			   
			   stream = connection.getInputStream();
			   
				if (stream != null) {
					
					responce=readStream(stream);
					
					Log.d("BookingSummary", "Bookingsummary: "+responce);
				}
				
			} 
			catch (ProtocolException e) {
				e.printStackTrace();
			}
			
			  
			catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			finally {
				
				if (stream != null) {
					
					try {
						stream.close();
					} catch (IOException e) {e.printStackTrace();}
				}
				
				if (connection != null) {
					connection.disconnect();
				}
			}
			return null;
		}

		/**
		 * Same reading logic as the ticket task's readStream: grow by doubling, stop at end of
		 * stream or the size cap.
		 */
		private String readStream(InputStream is) throws IOException {
			
			InputStreamReader reader=null;
			int bufferSize=16843104;
			String output=null;
			reader = new InputStreamReader(is, "UTF-8");
			
			char[] buffer = new char[4096];
			int total = 0;
			int read = 0;
			int size = bufferSize;
			int progress=0;
			
			// Accumulate reads, growing the buffer, until size chars are read or the stream ends
			while (total < size && read != -1) {
				total += read;
				
				progress=total*100/size;
				
				if (total == buffer.length) buffer = Arrays.copyOf(buffer, Math.min(size, buffer.length * 2));
				read = reader.read(buffer, total, buffer.length - total);
			}
			
			if (total != -1) {
				int maxReadBytes = Math.min(total, buffer.length);
				output = new String(buffer, 0, maxReadBytes);
			}
			
			return output;
		}

		@Override
		protected void onPostExecute(String result) {

			if (dialog != null) {
				dialog.dismiss();
			}

			if (responce != null && !responce.equals("") && !responce.equals("null") && responce.length()!=0) {
				
				try {
					
				JsonParser jp = new JsonFactory().createJsonParser(responce);
				ObjectMapper mapper = new ObjectMapper();
				JsonNode rootNode = mapper.readTree(jp);
			
				// Unlike the ticket reply, success and message sit at the top level of this reply,
				// not under apiStatus.
				boolean rechargeStatus = rootNode.path("success").getBooleanValue();
				String message = rootNode.path("message").getTextValue();
			
						
					if (rechargeStatus) {
					
						// A non-cancelable dialog, so the user must press OK to leave this screen.
						final Dialog successfulldialog = new Dialog(PaymentSuccessActivity.this, R.style.Theme_Dialog);
						successfulldialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						successfulldialog.setCancelable(false);
						successfulldialog.setContentView(R.layout.popup_default_alert_ok);
						successfulldialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

						TextView alert_title_tv = (TextView) successfulldialog.findViewById(R.id.op_alert_title);
						TextView alert_message_tv = (TextView) successfulldialog.findViewById(R.id.op_alert_meassage);
						Button alert_ok_btn = (Button) successfulldialog.findViewById(R.id.op_alert_ok);

						alert_message_tv.setText(message);

						// OK sets the main screen to open on the profile, launches MainActivity
						// with the billing email, and finishes this activity.
						alert_ok_btn.setOnClickListener(new View.OnClickListener() {
							
							@Override
				    		public void onClick(View v) {
				    			successfulldialog.dismiss();
				    			getSharedPreferences("", Activity.MODE_PRIVATE).edit().putString("screentype", "profile").commit();
				    			Intent intent = new Intent(PaymentSuccessActivity.this, MainActivity.class);
				    			intent.putExtra("emailid", BillingEmail);
				    			intent.putExtra("loginflag", "loginscree");				    			
				        		startActivity(intent);
				        		finish();
				          		overridePendingTransition(R.anim.right_in, R.anim.left_out);
				    					    		
				    		}
				    	});

						successfulldialog.show();
					} else {
						// A rejected recharge shows the server's own message.
						AlertDialogsClasses.dialog(PaymentSuccessActivity.this,message);
					}
				} catch (Exception e) {e.printStackTrace();}
		
				
	       }else{
	        	if(!dflag) {
	        		// An empty or failed reply shows a fixed "Recharge Failed" alert.
	        		AlertDialogsClasses.dialog(PaymentSuccessActivity.this,"Recharge Failed");
	        	}
	       }

			
			super.onPostExecute(result);
		}

	}
	
	/**
	 * Same connectivity gate again, starting the insurance task.
	 */
	private void load_insurance_Data() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		
		if (cm.getActiveNetworkInfo() != null	&& cm.getActiveNetworkInfo().isAvailable()&& cm.getActiveNetworkInfo().isConnected()) {
			
			new GetInsuranceResult().execute();
	   
		}else {
			AlertDialogsClasses.dialog(PaymentSuccessActivity.this, "No Intenet Connection.");
		}
	}
	
	/**
	 * Buys insurance for the ticket number from RECHARGEPREF and shows the issued policy figures.
	 */
	public class GetInsuranceResult extends AsyncTask<String, String, String> {

		private String responce = null;
		
		private boolean dflag = false;
		private int statusCode;
		String insurencedata;

		@Override
		protected void onPreExecute() {

			dialog = new TransparentProgressDialog(PaymentSuccessActivity.this,	R.drawable.spinner_loading_imag);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			
			// The request names both the billing email and the ticket number from the RECHARGEPREF
			// file.
			String insurance_url = CommonUtilities.SERVER_URL + "/etsAPI/api/insuranceFromTicketPage?email="+BillingEmail+"&ticketNo="+etsnumbers;
			
			try {
				URL url_http = new URL(insurance_url);
				
				connection = (HttpURLConnection) url_http.openConnection();
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				connection.connect();
				
				// Fall back to digest authentication when the plain request is rejected
				int code_http=connection.getResponseCode();
				
				if(code_http!=200){

				       // Same probe-then-digest sequence as the other two tasks.
				       connection = HttpDigestAuth.tryDigestAuthentication(connection, "android", CommonUtilities.DIGEST_PASSWORD);

				    } else {
				       connection = (HttpURLConnection) connection.getURL().openConnection();
				       connection.setRequestMethod("POST");
				    }
				
				connection.setDoInput(true);
				connection.setDoOutput(true);
				
				// If the insurance body is empty, no length or content headers are set before
				// writing.
				if(insurance_booking_jsonobejct.toString()!=null && insurance_booking_jsonobejct.length()>0)
			    {
			    	   insurencedata=insurance_booking_jsonobejct.toString(); 
			    	   connection.setFixedLengthStreamingMode(insurencedata.getBytes().length);
			    	   connection.setRequestProperty("Accept", "application/json");
					   connection.setRequestProperty("Content-type", "application/json");
					   connection.connect();
				}

				OutputStream out = new BufferedOutputStream(connection.getOutputStream());
			    out.write(insurencedata.getBytes());
			    out.flush();
			    
			    stream = connection.getInputStream();
				   
				if (stream != null) {
					
					responce=readStream(stream);
					
					Log.d("BookingSummary", "Bookingsummary: "+responce);
				}
			}
			catch (ProtocolException e) {
				e.printStackTrace();
			}
			
			  
			catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			finally {
				
				if (stream != null) {
					
					try {
						stream.close();
					} catch (IOException e) {e.printStackTrace();}
				}
				
				if (connection != null) {
					connection.disconnect();
				}
			}
			return null;
		}

		/**
		 * Same reading logic as the other tasks' readStream.
		 */
		private String readStream(InputStream is) throws IOException {
			
			InputStreamReader reader=null;
			int bufferSize=16843104;
			String output=null;
			reader = new InputStreamReader(is, "UTF-8");
			
			char[] buffer = new char[4096];
			int total = 0;
			int read = 0;
			int size = bufferSize;
			int progress=0;
			
			// Accumulate reads, growing the buffer, until size chars are read or the stream ends
			while (total < size && read != -1) {
				total += read;
				
				progress=total*100/size;
				
				if (total == buffer.length) buffer = Arrays.copyOf(buffer, Math.min(size, buffer.length * 2));
				read = reader.read(buffer, total, buffer.length - total);
			}
			
			if (total != -1) {
				int maxReadBytes = Math.min(total, buffer.length);
				output = new String(buffer, 0, maxReadBytes);
			}
			
			return output;
		}

		@Override
		protected void onPostExecute(String result) {

			if (dialog != null) {
				dialog.dismiss();
			}
			
			 if (responce != null && !responce.equals("") && !responce.equals("null") && responce.length()!=0) {
				
				try {
					
					// This reply is parsed with org.json rather than Jackson; a missing apiStatus
					// or success key throws and is only printed, so no dialog appears.
					JSONObject jobjm = new JSONObject(responce);
					JSONObject jsonobject = jobjm.getJSONObject("apiStatus");
					// getString turns a JSON boolean true into "true", so this string compare
					// handles both a boolean and a text value.
					String success=jsonobject.getString("success");	
			
			  if (success.equals("true"))
					 {
		String msg=null;
		// A reply missing booking, policies or policy throws JSONException, which is caught below
		// with nothing shown.
		JSONArray jarr=jobjm.getJSONObject("booking").getJSONObject("policies").getJSONArray("policy");
			
			if(jarr!=null && jarr.length()>0)
		      {
			  // Each pass replaces msg, so with two policies the dialog shows only the second
			  // one's figures.
			  for (int j = 0; j < jarr.length() ; j++) 
		         {
			   
			   JSONObject obj = jarr.getJSONObject(j);
			   
		 String basicPremium=obj.getString("basicPremium");
		 String serviceTax=obj.getString("serviceTax");
		 String netPremium=obj.getString("netPremium");   
		 String policyNumber=obj.getString("policyNumber");
		 String policyStartDate=obj.getString("policyStartDate");
		 String policyEndDate=obj.getString("policyEndDate");
		 
		 msg="BasicPremium : "+basicPremium
				 +" \n ServiceTax : "+serviceTax
				 +" \n NetPremium : "+netPremium
				 +" \n PolicyNumber : "+policyNumber
				 +" \n PolicyStartDate : "+policyStartDate
				 +" \n PolicyEndDate : "+policyEndDate;
						
				}
		      }
		 
			// An empty policy array leaves msg null, so neither the dialog nor the failure alert
			// is shown.
			if(msg!=null && msg.length()>0 && !msg.equals("") && !msg.equals("null")){	
					
					final Dialog successfulldialog = new Dialog(PaymentSuccessActivity.this, R.style.Theme_Dialog);
					successfulldialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					successfulldialog.setCancelable(false);
					successfulldialog.setContentView(R.layout.popup_default_alert_ok);
					successfulldialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

								TextView alert_title_tv = (TextView) successfulldialog.findViewById(R.id.op_alert_title);
								TextView alert_message_tv = (TextView) successfulldialog.findViewById(R.id.op_alert_meassage);
								Button alert_ok_btn = (Button) successfulldialog.findViewById(R.id.op_alert_ok);

								alert_message_tv.setText(msg);

								// OK sets the main screen to bookings for the billing email and
								// opens MainActivity; this activity stays in the back stack.
								alert_ok_btn.setOnClickListener(new View.OnClickListener() {
									
									@Override
						    		public void onClick(View v) {
						    			successfulldialog.dismiss();
						    				
						    			SharedPreferences preferencenew = PaymentSuccessActivity.this.getSharedPreferences("",Activity.MODE_PRIVATE);
							    		SharedPreferences.Editor editnew = preferencenew.edit();
							    		editnew.putString("screentype", "bookings");
							    		editnew.putString("emailid", BillingEmail);
							    		editnew.commit();
							    		
							    		Intent intent = new Intent(PaymentSuccessActivity.this, MainActivity.class);
							    		intent.putExtra("loginflag", "loginscree");
						        		startActivity(intent);
						          		overridePendingTransition(R.anim.right_in, R.anim.left_out);
						    					    		
						    		}
						    	});

								successfulldialog.show();
			}
					 }
			else{
				// A success value other than "true" shows a fixed failure alert.
				AlertDialogsClasses.dialog(PaymentSuccessActivity.this,"Insurance Failed ");
			}
		
			} catch (Exception e) {
				e.printStackTrace();
			}
				
			
			}else {
				
				if(! dflag){
					
					// An empty reply shows the text that AlertDialogsClasses.statuscodemessage
					// gives for this task's statusCode field.
					AlertDialogsClasses.dialog(PaymentSuccessActivity.this, AlertDialogsClasses.statuscodemessage(statusCode));
				}
			}
			
			super.onPostExecute(result);
		}

	}
	
}
