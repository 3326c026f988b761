/*
 * Completes a purchase after an external wallet payment returns to the app. It reads the gateway
 * result (orderid, statuscode, statusmessage, amount) from the launching intent and the purchase
 * context from shared preferences. On status code "0" it builds a success payload and posts it to
 * one of three server endpoints, chosen by the stored mobikwik_screen_type: recharge, ticket or
 * insurance. Each call passes a connectivity check and then runs in its own AsyncTask, which reads
 * the body of a 200 reply and then shows a result popup, opens another screen or shows an error.
 * Failure popups and the back key both go through backbuttonmethod, which branches on the same
 * screen type; the HMAC helpers near the end are not called within this class.
 */
package com.example.mymerchantapp.response;

import com.velvero.etravelsmart.CommonUtilities;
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
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.velvero.etravelsmart.BusLayout_Activity;
import com.velvero.etravelsmart.MainActivity;
import com.velvero.etravelsmart.R;
import com.velvero.etravelsmart.SeatConformation_Activity;
import com.velvero.etravelsmart.util.AlertDialogsClasses;
import com.velvero.etravelsmart.util.TransparentProgressDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.SAXException;

/**
 * Flow state lives in fields set once in onCreate; the inner tasks read them from their background
 * threads after that.
 */
public class WalletResponseActivity extends Activity implements OnClickListener{
	private String LOG_TAG = "WalletResponseActivity msg";
	/**
	 * Single progress spinner shared by all three AsyncTasks and by backbuttonmethod; each task
	 * replaces it in onPreExecute and dismisses it in onPostExecute or, on a connect timeout, from
	 * the UI thread. Local Dialog variables named dialog inside the popups shadow this field.
	 */
	private TransparentProgressDialog dialog=null; 
	/**
	 * Restored from shared preferences in onCreate. mobikwik_screen_type selects which endpoint is
	 * called after a successful payment and how back navigation behaves, and it stays null if the
	 * preference is absent.
	 */
	private String mobikwik_screen_type=null,email_str="",blockTicketKey="";
	private String sc="",dc="",jd="";

	private Typeface fontEuphemia;
	/**
	 * etstnumber is filled only from a successful ticket response; wallet_amount keeps its "0.0"
	 * start value in this class and is passed to the confirmation screen unchanged.
	 */
	private String rewards_str="", etstnumber = "", wallet_amount="0.0";
	private String intent_etstnumber_str="";
	private boolean loginflag=false,insurance_flag=false,paymentmode_flag = false;
	private int totalfare11 = 0;
	/**
	 * Each payload below is filled in onCreate and read by the matching AsyncTask.
	 * seat_booking_jsonobejct11 receives no entries in this class, so it is sent as an empty
	 * object; seat_booking_jsonobejct2 is the envelope posted by the ticket task.
	 */
	private JSONObject recharge_wallet_jsonobejct=new JSONObject();
	private JSONObject seat_booking_jsonobejct=new JSONObject();
	private JSONObject seat_booking_jsonobejct11=new JSONObject();
	private JSONObject seat_booking_jsonobejct2=new JSONObject();
	private JSONObject insurance_booking_jsonobejct=new JSONObject();
	/**
	 * Gateway result values read from the launching intent; any of them is null when its extra is
	 * absent.
	 */
	private String  orderid="", statuscode="", statusmessage="", amount="";
	/**
	 * Called when the activity is first created. 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_generalwebview);
		fontEuphemia = Typeface.createFromAsset(getAssets(),"Euphemia.ttf");
		// Same preferences file that the recharge and insurance popups later write to and the
		// ticket back-navigation reads from.
		SharedPreferences prefs = getSharedPreferences("", Activity.MODE_PRIVATE);
		loginflag= prefs.getBoolean("loginflag", loginflag);
		email_str= prefs.getString("emailid", email_str);
		mobikwik_screen_type = prefs.getString("mobikwik_screen_type", mobikwik_screen_type);
		blockTicketKey = prefs.getString("blockTicketKey", blockTicketKey);
		insurance_flag = prefs.getBoolean("insurance_flag", insurance_flag);
		sc= prefs.getString("sc", sc);
		dc = prefs.getString("dc", dc);
		jd = prefs.getString("jd", jd);
		// Kept as an int and passed through unchanged as the totalFare extra when the ticket task
		// opens the confirmation screen.
		totalfare11 = prefs.getInt("totalFare", totalfare11);
		rewards_str = prefs.getString("rewards_str",rewards_str);
		paymentmode_flag = prefs.getBoolean("paymentmode_flag", paymentmode_flag);
		intent_etstnumber_str = prefs.getString("intent_etstnumber_str", intent_etstnumber_str);
		Intent i=getIntent();
		
		//To find all data which is saved in i
		Bundle data = i.getExtras();
		String s;
		// Writes every extra key and value to the error log, one line per key; it does not affect
		// the flow.
		if (data != null) {
			Set<String> ks = data.keySet();
			Iterator<String> iterator = ks.iterator();

			Log.e(LOG_TAG,
					"Dumping Intent start");
			while (iterator.hasNext()) {
				String key = iterator.next();
				s = "[" + key + "=" + data.get(key) + "]";
				Log.e(LOG_TAG,s );
			}
			Log.e(LOG_TAG,
					"Dumping Intent end");
		}
	    // get response
		orderid=i.getStringExtra("orderid");
		// get response
		statuscode=i.getStringExtra("statuscode");    
		
		// get response
		statusmessage=i.getStringExtra("statusmessage");
		// get response
		amount=i.getStringExtra("amount");
		
		
		// Example: statuscode "0" with screen type "ticket" fills seat_booking_jsonobejct and
		// starts Get_Ticket_Result; statuscode "1" shows whatever statusmessage the gateway sent,
		// which may be null.
		if(statuscode!=null && statuscode.length()>0 && !statuscode.equals("null") && !statuscode.equals("")){
			if(statuscode.equals("0")){
				if(mobikwik_screen_type!=null && mobikwik_screen_type.length()>0 && !mobikwik_screen_type.equals("null") && !mobikwik_screen_type.equals("")){
					if(mobikwik_screen_type.equals("recharge") ){
						try {
							// The same six fields are built for all three screen types. orderid is
							// used as both paymentID and merchantRefNo, and amount is passed
							// through as the gateway's string.
							recharge_wallet_jsonobejct.put("responseCode","0");
							recharge_wallet_jsonobejct.put("responseMessage","Transaction Successful");
							recharge_wallet_jsonobejct.put("paymentID", orderid);
							recharge_wallet_jsonobejct.put("merchantRefNo", orderid);
							recharge_wallet_jsonobejct.put("amount", amount );
							recharge_wallet_jsonobejct.put("paymentGateWayType", "MOBIKWIK");
							
							// Called inside the try, so any exception thrown while filling the
							// payload or starting the task only prints a stack trace and no
							// request is sent.
							load_Recharge_Data();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if(mobikwik_screen_type.equals("ticket") ){
						try {
							seat_booking_jsonobejct.put("responseCode","0");
							seat_booking_jsonobejct.put("responseMessage","Transaction Successful");
							seat_booking_jsonobejct.put("paymentID", orderid);
							seat_booking_jsonobejct.put("merchantRefNo", orderid);
							seat_booking_jsonobejct.put("amount", amount);
							seat_booking_jsonobejct.put("paymentGateWayType", "MOBIKWIK");
							
							
							load_Ticket_Data();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if(mobikwik_screen_type.equals("insurance") ){
						
						try {
							insurance_booking_jsonobejct.put("responseCode","0");
							insurance_booking_jsonobejct.put("responseMessage","Transaction Successful");
							insurance_booking_jsonobejct.put("paymentID", orderid);
							insurance_booking_jsonobejct.put("merchantRefNo", orderid);
							insurance_booking_jsonobejct.put("amount", amount );
							insurance_booking_jsonobejct.put("paymentGateWayType", "MOBIKWIK");
							
							load_insurance_Data();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			}else{// statuscode not 0: show the gateway's status message
				alertdialog(statusmessage);
			}
		}else{//statuscode missing
			alertdialog("Transaction Failed");
		}
	}

	/**
	 * Blocking one-button popup; setCancelable(false) forces the user through OK, which then runs
	 * the same routing as the back key.
	 */
	private void alertdialog(String msg){
		Typeface fontro =  Typeface.createFromAsset(getAssets(),"Euphemia.ttf");
        // custom dialog
        final Dialog dialog = new Dialog(this,R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.popup_default_alert_ok);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView title = (TextView) dialog.findViewById(R.id.op_alert_title);
        TextView textview_message = (TextView) dialog.findViewById(R.id.op_alert_meassage);
        Button ok_Button=(Button)dialog.findViewById(R.id.op_alert_ok);
        
        //set fonts face
        title.setTypeface(fontro);
        textview_message.setTypeface(fontro);
        ok_Button.setTypeface(fontro);
        
        textview_message.setText(msg);
        
        //ok dialog button
        ok_Button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// For recharge and insurance this finishes the activity with a result; for ticket
				// it opens a second confirmation dialog; for any other screen type the activity
				// stays open.
				backbuttonmethod();
			}
		});
        
        
    	dialog.show();
	}

	// URL-encodes a query parameter value; null becomes "null" as in plain concatenation
	private static String encodeQueryValue(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}
////////////////////////////////////////////////////////////
	private void load_Recharge_Data(){
	// Starts the recharge post only when an active network reports itself both available and
	// connected; otherwise it shows a popup, makes no request and leaves this screen open.
	ConnectivityManager cmg = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	if(cmg.getActiveNetworkInfo() != null && cmg.getActiveNetworkInfo().isAvailable() && cmg.getActiveNetworkInfo().isConnected()) 
	{
		new GetRechargeResult().execute();
	}
	else
	{
		AlertDialogsClasses.dialog(WalletResponseActivity.this, "No Intenet Connection.");
	}
}
	
	/**
	 * Posts the recharge payload to travelRecharge with the user's email in the query.
	 * doInBackground always returns null; the body reaches onPostExecute through the responce
	 * field, and statusCode and dflag carry the failure cases.
	 */
	public class GetRechargeResult extends AsyncTask<String, String, String> {
		private String responce=null;
		private int statusCode;
		private boolean dflag=false;

		@Override
		protected void onPreExecute() {
			// Assigns the shared field so that the timeout handler and backbuttonmethod can
			// dismiss this spinner.
			dialog=new TransparentProgressDialog(WalletResponseActivity.this, R.drawable.spinner_loading_imag);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

				
				// Built outside the try, so it cannot fail into the catch blocks; email_str is
				// encoded because it can hold characters such as @ that have meaning in a URL.
				String url=CommonUtilities.SERVER_URL + "/etsAPI/api/travelRecharge?email="+encodeQueryValue(email_str);
			try{	
					BasicHttpParams params_timeout = new BasicHttpParams();
				    HttpConnectionParams.setConnectionTimeout(params_timeout,120000);//120sec
				    HttpConnectionParams.setSoTimeout(params_timeout,120000);//120sec

				    DefaultHttpClient httpClient = new DefaultHttpClient(params_timeout);
				    // The credentials apply to any host and port (null host, port -1 in the
				    // scope); DefaultHttpClient answers a server authentication challenge with
				    // them.
				    UsernamePasswordCredentials creds = new UsernamePasswordCredentials("android", CommonUtilities.DIGEST_PASSWORD);
				    httpClient.getCredentialsProvider().setCredentials(new AuthScope((String) null, -1), creds);
				    HttpPost httppost = new HttpPost(url);
				   
				 //set Entity
				    if(recharge_wallet_jsonobejct.toString()!=null && recharge_wallet_jsonobejct.length()>0){
				    	// recharge_wallet_jsonobejct holds six fields by the time onCreate starts
				    	// this task, so a JSON body is attached on that path.
				    	StringEntity se = new StringEntity(recharge_wallet_jsonobejct.toString(), "UTF-8");
				    	se.setContentType("application/json");//@ set the data format of your message body
				    	httppost.setEntity(se);
				    }  
				   //set head element
				    httppost.setHeader("Accept","application/json");
				    httppost.setHeader("Content-type","application/json");
				    HttpResponse response = httpClient.execute(httppost);
				    
				    // Only a 200 reply has its body read; any other code leaves the builder empty,
				    // so responce becomes "" and onPostExecute reports statusCode instead.
				    statusCode=response.getStatusLine().getStatusCode();
				    
				    StringBuilder builder = new StringBuilder();
					InputStream inputStream = null;
					BufferedReader reader =null;
					if(statusCode==200){

				       inputStream = response.getEntity().getContent();                
				       reader = new BufferedReader(new InputStreamReader(inputStream));

					    String line;
					    while ((line = reader.readLine()) != null) {
					        builder.append(line);
					    }
					}
					
				    // responce stays null if an exception is thrown before this point; statusCode
				    // then keeps 0 if execute itself failed.
				    responce = builder.toString();
						
			}catch(ConnectTimeoutException e){
				// dflag records that the timeout popup was already shown, so onPostExecute skips
				// the status-code popup. Only connect timeouts land here; a read timeout falls
				// into the general catch below and ends in the status-code popup with whatever
				// statusCode was set.
				dflag=true;
				runOnUiThread(new Runnable() {
				      @Override
				      public void run() {
				    	  if (dialog != null)
				    		  dialog.dismiss();
				    	  
				    	  AlertDialogsClasses.dialog(WalletResponseActivity.this, "Connection Timeout!");
				      }
				});
			}catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String jsonResult) {
			if (dialog != null)
				dialog.dismiss();
			
			// A non-empty body is parsed as JSON with success and message at the top level. A
			// missing success field reads as false through JsonNode's default, and a parse error
			// is only printed, so no popup appears.
			if(	responce!=null && !responce.equals("") && !responce.equals("null") && responce.length()!=0){
				try {	
					JsonParser jsonParser = new JsonFactory().createJsonParser(responce);
					ObjectMapper objectMapper = new ObjectMapper();
					JsonNode jsonNode = objectMapper.readTree(jsonParser);
					
					boolean success=jsonNode.path("success").getBooleanValue();
					String message=jsonNode.path("message").getTextValue();
					// On success the popup's OK saves screentype "profile" with the login flag and
					// email, then opens MainActivity without finishing this activity.
					if(success){
						
			              // custom dialog
			              final Dialog dialog = new Dialog(WalletResponseActivity.this,R.style.Theme_Dialog);
			              dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			              dialog.setCancelable(false);
			              dialog.setContentView(R.layout.popup_default_alert_ok);
			              dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			              TextView title = (TextView) dialog.findViewById(R.id.op_alert_title);
			              TextView textview_message = (TextView) dialog.findViewById(R.id.op_alert_meassage);
			              Button ok_Button=(Button)dialog.findViewById(R.id.op_alert_ok);
			              
			              //set fonts face
			              title.setTypeface(fontEuphemia);
			              textview_message.setTypeface(fontEuphemia);
			              ok_Button.setTypeface(fontEuphemia);
			              
			              textview_message.setText(message);
			              
			              //ok dialog button
			              ok_Button.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								
								dialog.dismiss();
								
								// commit writes synchronously, so the values are stored before
								// MainActivity is started on the next line.
								Editor ed = getSharedPreferences("", Activity.MODE_PRIVATE).edit();
								ed.putString("screentype", "profile");
								ed.putBoolean("loginflag", loginflag);
								ed.putString("emailid", email_str);
								ed.commit();
								
								Intent intent=new Intent(WalletResponseActivity.this,MainActivity.class);
								startActivity(intent);
								overridePendingTransition(R.anim.right_in, R.anim.left_out);
							}
						});
			              
						
				    	dialog.show();
					
					}else{
						
						// Failure shows the server's message, which is null if the field is
						// missing or not text.
						AlertDialogsClasses.dialog(WalletResponseActivity.this, message);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// Reached for a non-200 reply, an empty body or an exception before the body was
				// read. statuscodemessage turns the code into text, and the code is 0 when no
				// response arrived at all.
				if(!dflag){
					AlertDialogsClasses.dialog(WalletResponseActivity.this, AlertDialogsClasses.statuscodemessage(statusCode));	
				}
			}
			
			
			super.onPostExecute(jsonResult);
		}

	}
	//////////////////////////////////////
	private void load_Ticket_Data(){
		// Same connectivity gate as load_Recharge_Data, here guarding the seat booking request.
		ConnectivityManager cmg = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cmg.getActiveNetworkInfo() != null && cmg.getActiveNetworkInfo().isAvailable() && cmg.getActiveNetworkInfo().isConnected()) 
		{
			new Get_Ticket_Result().execute();
		}
		else
		{
			AlertDialogsClasses.dialog(WalletResponseActivity.this, "No Intenet Connection.");
		}
	}
	
	/**
	 * Confirms a seat booking by posting the payment result for the ticket held under
	 * blockTicketKey. Whenever the reply parses, it opens SeatConformation_Activity and passes
	 * success, so that screen receives both outcomes.
	 */
	public class Get_Ticket_Result extends AsyncTask<String, String, String> {
		private String responce=null;
		private int statusCode;
		private boolean dflag=false;

		@Override
		protected void onPreExecute() {
			dialog=new TransparentProgressDialog(WalletResponseActivity.this, R.drawable.spinner_loading_imag);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

				
				// blockTicketKey comes from preferences and is encoded the same way as the email
				// in the other tasks.
				String url=CommonUtilities.SERVER_URL + "/etsAPI/api/seatBookingForMobileUsers?blockTicketKey="+encodeQueryValue(blockTicketKey);
				
			try{	
				 	BasicHttpParams params_timeout = new BasicHttpParams();
				    HttpConnectionParams.setConnectionTimeout(params_timeout,120000);//120sec
				    HttpConnectionParams.setSoTimeout(params_timeout,120000);//120sec

				    DefaultHttpClient httpClient = new DefaultHttpClient(params_timeout);
				    UsernamePasswordCredentials creds = new UsernamePasswordCredentials("android", CommonUtilities.DIGEST_PASSWORD);
				    httpClient.getCredentialsProvider().setCredentials(new AuthScope((String) null, -1), creds);
				    HttpPost httppost = new HttpPost(url);
				   
					 //set Entity
				    if(seat_booking_jsonobejct.toString()!=null && seat_booking_jsonobejct.length()>0){
				    	
				    	// The payment object is always wrapped under paymentDetailsRespEBS, and
				    	// payuMoneyContribution is added in both branches. This gives a body such
				    	// as
				    	// {"paymentDetailsRespEBS":{"responseCode":"0","amount":...},"payuMoneyContribution":{}}.
				    	if(seat_booking_jsonobejct.toString()!=null && seat_booking_jsonobejct.length()>0){
				    		seat_booking_jsonobejct2.put("paymentDetailsRespEBS", seat_booking_jsonobejct);
				    	}  
				    	if(seat_booking_jsonobejct11.toString()!=null && seat_booking_jsonobejct11.length()>0){
				    		seat_booking_jsonobejct2.put("payuMoneyContribution", seat_booking_jsonobejct11);
				    	}else{
				    		seat_booking_jsonobejct2.put("payuMoneyContribution", seat_booking_jsonobejct11);
				    	}
				    	
				    	if(seat_booking_jsonobejct2!=null && seat_booking_jsonobejct2.length()>0){
					    	StringEntity se = new StringEntity(seat_booking_jsonobejct2.toString(), "UTF-8");
					    	se.setContentType("application/json");//@ set the data format of your message body
					    	httppost.setEntity(se);
					    }
						
				    }  
				   //set head element
				    httppost.setHeader("Accept","application/json");
				    httppost.setHeader("Content-type","application/json");
				    HttpResponse response = httpClient.execute(httppost);
				    // Same read rule as the recharge task: only a 200 body is kept, otherwise
				    // responce is empty.
				    statusCode=response.getStatusLine().getStatusCode();
				    
				    StringBuilder builder = new StringBuilder();
					InputStream inputStream = null;
					BufferedReader reader =null;
					if(statusCode==200){
				       inputStream = response.getEntity().getContent();                
				       reader = new BufferedReader(new InputStreamReader(inputStream));
					    String line;
					    while ((line = reader.readLine()) != null) {
					        builder.append(line);
					    }
					    
					}
					
				    responce = builder.toString();
						
			}catch(ConnectTimeoutException e){
				dflag=true;
				runOnUiThread(new Runnable() {
				      @Override
				      public void run() {
				    	  if (dialog != null)
				    		  dialog.dismiss();
				    	  
				    	  AlertDialogsClasses.dialog(WalletResponseActivity.this, "Connection Timeout!");
				      }
				});
			}catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String jsonResult) {
			if (dialog != null)
				dialog.dismiss();
			
			// Here success and message sit under apiStatus, unlike the recharge reply; a missing
			// apiStatus yields a missing node whose success reads as false rather than an
			// exception.
			if(	responce!=null && !responce.equals("") && !responce.equals("null") && responce.length()!=0){
				try {	
					JsonParser jsonParser = new JsonFactory().createJsonParser(responce);
					ObjectMapper objectMapper = new ObjectMapper();
					JsonNode jsonNode = objectMapper.readTree(jsonParser);
					
					boolean success=false;
					JsonNode apiStatusElement = jsonNode.path("apiStatus");
					
					 success=apiStatusElement.path("success").getBooleanValue();
					String message=apiStatusElement.path("message").getTextValue();
					String totalFare=null;
					String opPNR=null;
					if(success){
						
						  // On failure etstnumber keeps its earlier value and opPNR stays null in
						  // the intent built below.
						  etstnumber=jsonNode.path("etstnumber").getTextValue();
						  totalFare=String.valueOf(jsonNode.path("totalFare").getNumberValue());
					      opPNR=jsonNode.path("opPNR").getTextValue();
					       
					}
					// Runs for both outcomes. sc, dc, jd, insurance_flag, rewards_str and
					// paymentmode_flag come straight from preferences, and the totalFare extra is
					// the int stored there, not a value from this reply.
					Intent intent = new Intent(WalletResponseActivity.this,SeatConformation_Activity.class);
		    		intent.putExtra("browserkey", "");
		    		intent.putExtra("insurance_flag", insurance_flag);
		    		intent.putExtra("success", success);
		    		intent.putExtra("sc", sc);
		    		intent.putExtra("dc", dc);
		    		intent.putExtra("jd", jd);
		    		intent.putExtra("etstnumber", etstnumber);
		    		intent.putExtra("opPNR", opPNR);
		    		intent.putExtra("wallet_amount", wallet_amount);
		    		intent.putExtra("rewards_str", rewards_str);
		    		intent.putExtra("totalFare", totalfare11);
		    		intent.putExtra("email_str", email_str);
		    		intent.putExtra("paymentmode_flag", paymentmode_flag);
		    		startActivity(intent);
		    		overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				if(!dflag){
					AlertDialogsClasses.dialog(WalletResponseActivity.this, AlertDialogsClasses.statuscodemessage(statusCode));	
				}
			}
			
			
			super.onPostExecute(jsonResult);
		}

	}
	/////////////////////////////////insurance_booking_jsonobejct
		private void load_insurance_Data(){
			// Same connectivity gate, guarding the insurance request.
			ConnectivityManager cmg = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			if(cmg.getActiveNetworkInfo() != null && cmg.getActiveNetworkInfo().isAvailable() && cmg.getActiveNetworkInfo().isConnected()) 
			{
				new GetInsuranceResult().execute();
			}
			else
			{
				AlertDialogsClasses.dialog(WalletResponseActivity.this, "No Intenet Connection.");
			}
		}
		
		/**
		 * Buys insurance for an already booked ticket: posts the payment result with email and
		 * ticket number in the query, then shows the policy details. This task parses with
		 * org.json instead of Jackson, so a missing field throws and ends in the catch with no
		 * popup.
		 */
		public class GetInsuranceResult extends AsyncTask<String, String, String> {
			private String responce=null;
			private int statusCode;
			private boolean dflag=false;

			@Override
			protected void onPreExecute() {
				dialog=new TransparentProgressDialog(WalletResponseActivity.this, R.drawable.spinner_loading_imag);
				dialog.show();
			}

			@Override
			protected String doInBackground(String... params) {
				
					// Both query values come from preferences and are encoded;
					// intent_etstnumber_str is sent as ticketNo.
					String url=CommonUtilities.SERVER_URL + "/etsAPI/api/insuranceFromTicketPage?email="+encodeQueryValue(email_str)+"&ticketNo="+encodeQueryValue(intent_etstnumber_str);
				try{	
					BasicHttpParams params_timeout = new BasicHttpParams();
				    HttpConnectionParams.setConnectionTimeout(params_timeout,120000);//120sec
				    HttpConnectionParams.setSoTimeout(params_timeout,120000);//120sec

				    DefaultHttpClient httpClient = new DefaultHttpClient(params_timeout);
				    UsernamePasswordCredentials creds = new UsernamePasswordCredentials("android", CommonUtilities.DIGEST_PASSWORD);
				    httpClient.getCredentialsProvider().setCredentials(new AuthScope((String) null, -1), creds);
				    HttpPost httppost = new HttpPost(url);
				   
				 //set Entity
				    if(insurance_booking_jsonobejct.toString()!=null && insurance_booking_jsonobejct.length()>0){
				    	StringEntity se = new StringEntity(insurance_booking_jsonobejct.toString(), "UTF-8");
				    	se.setContentType("application/json");//@ set the data format of your message body
				    	httppost.setEntity(se);
				    }  
				   //set head element
				    httppost.setHeader("Accept","application/json");
				    httppost.setHeader("Content-type","application/json");
				    HttpResponse response = httpClient.execute(httppost);
				    statusCode=response.getStatusLine().getStatusCode();
				    StringBuilder builder = new StringBuilder();
					InputStream inputStream = null;
					BufferedReader reader =null;
					if(statusCode==200){

				       inputStream = response.getEntity().getContent();                
				       reader = new BufferedReader(new InputStreamReader(inputStream));

					    String line;
					    while ((line = reader.readLine()) != null) {
					        builder.append(line);
					    }
					}
					
				    responce = builder.toString();
						
				}catch(ConnectTimeoutException e){
					dflag=true;
					runOnUiThread(new Runnable() {
					      @Override
					      public void run() {
					    	  if (dialog != null)
					    		  dialog.dismiss();
					    	  
					    	  AlertDialogsClasses.dialog(WalletResponseActivity.this, "Connection Timeout!");
					      }
					});
				}catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(String jsonResult) {
				if (dialog != null)
					dialog.dismiss();
				
				if(	responce!=null && !responce.equals("") && !responce.equals("null") && responce.length()!=0){
					try {	
						
						JSONObject jsonResponse = new JSONObject(responce);
						JSONObject apiStatusElement=jsonResponse.getJSONObject("apiStatus");
						
						// On Android's org.json, getString converts a JSON boolean true to "true",
						// so either a boolean or a string value passes the test below.
						String status=apiStatusElement.getString("success");
						
						String message=null;
						
						if(status.equals("true")){
							
							// booking.policies.policy must exist and be an array; a missing level
							// throws, and the user sees nothing after the spinner closes.
							JSONObject bookingObject=jsonResponse.getJSONObject("booking");
							
							JSONObject policiesObject=bookingObject.getJSONObject("policies");
							
							JSONArray policyArray=policiesObject.getJSONArray("policy");
							
							
							if(policyArray!=null && policyArray.length()>0){
								String basicPremium,serviceTax,netPremium,policyNumber,policyStartDate,policyEndDate;
 								// Each pass overwrites message, so with two policies only the
 								// second one's details appear. An empty array leaves message null,
 								// and no dialog is shown.
 								for(int i=0;i<policyArray.length();i++){
 									JSONObject policyObject=policyArray.getJSONObject(i);
 									
 									basicPremium=policyObject.getString("basicPremium");
								    serviceTax=policyObject.getString("serviceTax");
								    netPremium=policyObject.getString("netPremium");
								    
								    policyNumber=policyObject.getString("policyNumber");
								    policyStartDate=policyObject.getString("policyStartDate");
								    policyEndDate=policyObject.getString("policyEndDate");
								    
								    // Example: basicPremium 100, serviceTax 15 and netPremium 115
								    // give the lines "BasicPremium : 100", " ServiceTax : 15" and
								    // " NetPremium : 115", followed by the policy number and
								    // dates, separated by newlines.
								    message="BasicPremium : "+basicPremium+" \n ServiceTax : "+serviceTax+" \n NetPremium : "+netPremium+" \n PolicyNumber : "
								    		+policyNumber+" \n PolicyStartDate : "+policyStartDate+" \n PolicyEndDate : "+policyEndDate;
								}
							}
							
							// OK stores screentype "bookings" with the login data and opens
							// MainActivity, like the recharge success path.
							if(message!=null && message.length()>0 && !message.equals("") && !message.equals("null")){
								
								// custom dialog
				              final Dialog dialog = new Dialog(WalletResponseActivity.this,R.style.Theme_Dialog);
				              dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				              dialog.setCancelable(false);
				              dialog.setContentView(R.layout.popup_default_alert_ok);
						              dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
						              TextView title = (TextView) dialog.findViewById(R.id.op_alert_title);
						              TextView textview_message = (TextView) dialog.findViewById(R.id.op_alert_meassage);
						              Button ok_Button=(Button)dialog.findViewById(R.id.op_alert_ok);
						               
						              //set fonts face
						              title.setTypeface(fontEuphemia);
						              textview_message.setTypeface(fontEuphemia);
						              ok_Button.setTypeface(fontEuphemia);
						              
						              textview_message.setText(message);
						              
						              //ok dialog button
						              ok_Button.setOnClickListener(new OnClickListener() {
										public void onClick(View v) 
										{
											
											dialog.dismiss();
											
											Editor ed = getSharedPreferences("", Activity.MODE_PRIVATE).edit();
											ed.putString("screentype", "bookings");
											ed.putBoolean("loginflag", loginflag);
											ed.putString("emailid", email_str);
											ed.commit();
											
											Intent intent=new Intent(WalletResponseActivity.this,MainActivity.class);
											startActivity(intent);
											overridePendingTransition(R.anim.right_in, R.anim.left_out);
										}
									});

						              dialog.show();
							}
							
							
						}else{
							
							// Any apiStatus.success other than "true" gets this fixed text; the
							// server's message is not read in this branch.
							AlertDialogsClasses.dialog(WalletResponseActivity.this, "Insurance Failed ");
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					// Same fallback as the other tasks, skipped after a timeout popup.
					if(!dflag){
						AlertDialogsClasses.dialog(WalletResponseActivity.this, AlertDialogsClasses.statuscodemessage(statusCode));	
					}
				}
				
				
				super.onPostExecute(jsonResult);
			}

		}
	//HMAC-SHA256 of allParamValue keyed with secretKey, as lowercase hex; null on failure
	public String calculateCheckSum(String allParamValue,String secretKey) {
		 
	      // Hashes the platform-default-charset bytes of both strings; any exception, including a
	      // null argument, yields null. Example: a digest byte of -1 prints as "ff" because %02x
	      // shows a negative byte as its unsigned value, so a full result is 64 hex characters.
	      try{
	      
		  Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
		  
		  SecretKeySpec secret_key = new SecretKeySpec(secretKey.getBytes(),"HmacSHA256");
		  
	      sha256_HMAC.init(secret_key);
		  
	      byte[] mac_data=sha256_HMAC.doFinal(allParamValue.getBytes());
         
	      String Hash = new String(mac_data);
	      String checkSum = "";
		  for (byte b : mac_data) {
			    checkSum += String.format("%02x", b);   //to hex format
			  }
		  
		  return checkSum;
		  
	     }
	     
	     catch(Exception e)
	     {
	           return null;
	     }
    }
	
	//hex string of the bytes, two digits per byte
	public static String toHexMobikwik(byte[] hash) {
        // Gives the same text as the %02x loop in calculateCheckSum. Integer.toHexString
        // sign-extends: byte -1 gives "ffffffff", trimmed to its last two characters "ff"; byte 60
        // gives "3c" unchanged; byte 10 gives "a", padded to "0a".
        StringBuilder value = new StringBuilder(hash.length*2);
        for (byte b: hash){
            String s = Integer.toHexString(b);
            if (s.length()==8) {
                value.append(s.substring(6));
            }
            else if (s.length()==2) {
                value.append(s);
            }
            else {
                value.append("0"+s);
            }
        }
        return value.toString();
    }
	/**
	 * @param key
	 * @param message
	 * @param checksum
	 * @return true if checksum equals the hex HMAC-SHA256 of message keyed with key
	 * @throws Exception
	 */
	public static boolean verifyChecksumForMobikwik(String key, String message, String checksum) throws Exception {
		// Compares case-sensitively against the lowercase hex from toHexMobikwik, so an uppercase
		// checksum does not match. Key and message use the platform default charset, and a null
		// argument throws NullPointerException.
		byte[] inputData = message.getBytes();
        byte[] theSecretKey = key.getBytes();
        SecretKeySpec key2 = new SecretKeySpec(theSecretKey, "HmacSHA256");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(key2);
        byte[] hashValue = mac.doFinal(inputData);
        return checksum.equals(toHexMobikwik(hashValue));
    }
	
	//does nothing
	public static void verifyTransactionForMobikwik(String url, String txn, String merchant_id, String origAmount, String paywithmobikwikChecksum) throws IOException, ParserConfigurationException, XPathExpressionException, SAXException{
	}

	/**
	 * The back key follows the same routing as the OK button of the failure popup.
	 */
	@Override
	public void onBackPressed() {
		backbuttonmethod();
	}
	
	private void backbuttonmethod() {
		// Dismisses the shared spinner first so it is not left attached to an activity that
		// finishes below.
		if (dialog != null)
			dialog.dismiss();
		//mobikwik backcontrol
		if(mobikwik_screen_type!=null && mobikwik_screen_type.length()>0 && !mobikwik_screen_type.equals("null") && !mobikwik_screen_type.equals("")){
			// Recharge returns result code 565 with an empty intent and closes. Ticket asks for
			// confirmation first. Any other or missing screen type leaves the activity open, so
			// the back key then has no visible effect.
			if(mobikwik_screen_type.equals("recharge") ){
				
				Intent intent = new Intent();
				setResult(565,intent);
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);

            }else if(mobikwik_screen_type.equals("ticket") ){
            	
    	        
                // Not cancellable, so the device back key cannot close it; Cancel dismisses it and
                // keeps this activity open.
                final Dialog dialog=new Dialog(WalletResponseActivity.this, R.style.Theme_Dialog);
    	        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//Remove Title Bar
    			dialog.setCancelable(false);//disable back button of devices
    			dialog.setContentView(R.layout.popup_default_alert_okcancel);
    	        dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);	//set Dialog Width
    	        
    	        //Popup Dialog Declarations
    		    final TextView title = (TextView) dialog.findViewById(R.id.copno_ttile);//Text Setting
    		    final TextView textview_message = (TextView) dialog.findViewById(R.id.cop_meassage);
    		    final Button ok_Button = (Button)dialog.findViewById(R.id.cop_ok_button);
    		    final Button cancel_Button = (Button)dialog.findViewById(R.id.cop_cancel_button);
    		    title.setTypeface(fontEuphemia);
    		    textview_message.setTypeface(fontEuphemia);
    		    ok_Button.setTypeface(fontEuphemia);
    		    cancel_Button.setTypeface(fontEuphemia);
    		    textview_message.setText("This will take you to NewSeatBooking page, and previously selected seat will be blocked for sometime.");
    		   
    		    //cancel dialog button
    		    cancel_Button.setOnClickListener(new OnClickListener() {
    					public void onClick(View v) {
    						dialog.dismiss();		
   						}
					});
    		    //ok dialog button
    		    ok_Button.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
							
						dialog.dismiss();		
						
						// Rebuilds the earlier bus selection from 23 stored strings, with missing
						// ones defaulting to empty, and hands them to BusLayout_Activity under the
						// same keys.
						SharedPreferences prefs = getSharedPreferences("", Activity.MODE_PRIVATE);
						
						// selected bus data
							String depature_city_str = prefs.getString("depature_city_str", "");//1
							String arrival_city_str= prefs.getString("arrival_city_str", "");//2
							String travel_date_str = prefs.getString("travel_date_str", "");//3
							String commPCT = prefs.getString("commPCT", "");//4
							String partialCancellationAllowed = prefs.getString("partialCancellationAllowed", "");//5
							String cancellationPolicy = prefs.getString("cancellationPolicy", "");//6
							String mTicketAllowed = prefs.getString("mTicketAllowed", "");//7
							String idProofRequired = prefs.getString("idProofRequired", "");//8
							String serviceId = prefs.getString("serviceId", "");//9
							String boardingPoints = prefs.getString("boardingPoints", "");//10
							String droppingPoints = prefs.getString("droppingPoints", "");//11
							String operator_name = prefs.getString("operator_name", "");//12
							String operator_id = prefs.getString("operator_id", "");//13
							String bus_type = prefs.getString("bus_type", "");//14
							String rating = prefs.getString("rating", "");//15
							String promotionalCouponApplicable = prefs.getString("promotionalCouponApplicable", "");//16
							String etsGivenCommissionPrepaidRechargeUser = prefs.getString("etsGivenCommissionPrepaidRechargeUser", "");//17
							String fare = prefs.getString("fare", "");//18
							String dtime = prefs.getString("dtime", "");//19
							String atime = prefs.getString("atime", "");//20
							String seats = prefs.getString("seats", "");//21
					    	String inventoryType = prefs.getString("inventoryType", "");//22
					    	String routeScheduleId = prefs.getString("routeScheduleId", "");//23
							Intent switchActivityIntent = new Intent(WalletResponseActivity.this, BusLayout_Activity.class);
        					switchActivityIntent.putExtra("depature_city_str", depature_city_str);//1
        					switchActivityIntent.putExtra("arrival_city_str", arrival_city_str);//2
        					switchActivityIntent.putExtra("travel_date_str", travel_date_str);//3
        					switchActivityIntent.putExtra("commPCT", commPCT);//4
        					switchActivityIntent.putExtra("partialCancellationAllowed", partialCancellationAllowed);//5
        					switchActivityIntent.putExtra("cancellationPolicy", cancellationPolicy);//6
        					switchActivityIntent.putExtra("mTicketAllowed", mTicketAllowed);//7
        					switchActivityIntent.putExtra("idProofRequired", idProofRequired);//8
        					switchActivityIntent.putExtra("serviceId", serviceId);//9
        					switchActivityIntent.putExtra("boardingPoints", boardingPoints);//10
        					switchActivityIntent.putExtra("droppingPoints", droppingPoints);//11
        					switchActivityIntent.putExtra("operator_name", operator_name);//12
        					switchActivityIntent.putExtra("operator_id", operator_id);//13
        					switchActivityIntent.putExtra("bus_type", bus_type);//14
        					switchActivityIntent.putExtra("rating", rating);//15
        					switchActivityIntent.putExtra("promotionalCouponApplicable", promotionalCouponApplicable);//16
        					switchActivityIntent.putExtra("etsGivenCommissionPrepaidRechargeUser", etsGivenCommissionPrepaidRechargeUser);//17
        					switchActivityIntent.putExtra("fare", fare);//18
        					switchActivityIntent.putExtra("dtime", dtime);//19
        					switchActivityIntent.putExtra("atime", atime);//20
        					switchActivityIntent.putExtra("seats", seats);//21
        		    		switchActivityIntent.putExtra("inventoryType", inventoryType);//22
        		    		switchActivityIntent.putExtra("routeScheduleId", routeScheduleId);//23

        		    		switchActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//clear activities above the bus layout
							startActivity(switchActivityIntent);
        					// finish closes this screen in every case, including when
        					// FLAG_ACTIVITY_CLEAR_TOP finds no existing bus layout to return to.
        					finish();
        					overridePendingTransition(R.anim.right_in, R.anim.left_out);
						
					}
				});
    		  
    		    
   	    	dialog.show();
            	
                
            }else if(mobikwik_screen_type.equals("insurance") ){
            	
            	
            	// Same exit as recharge: result code 565, then finish with the reverse slide
            	// animation.
            	Intent intent = new Intent();
				setResult(565,intent);
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);

			}
		}
		
		
	}

	/**
	 * Required by the OnClickListener interface; the buttons in this class use their own anonymous
	 * listeners.
	 */
	@Override
	public void onClick(View view) {
	}
}
