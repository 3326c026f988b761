/*
 * Signs a user in with an email and password or with a Google account, then downloads the user's
 * profile, saves it locally and opens the main screen. The login button runs GetResult, which
 * checks the credentials. The Google button goes through the Google sign-in intent, then
 * onActivityResult, handleRequest and GetResult0, which registers the account or finds it already
 * registered. Both paths end in loadData1 and GetResult1, which store the profile and the login
 * flag in SharedPreferences. All tasks share username_str and the connection and stream fields, so
 * only one should run at a time.
 */
package com.velvero.etravelsmart.fragments;

import com.velvero.etravelsmart.CommonUtilities;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.velvero.etravelsmart.ForgotPassword_Activity;
import com.velvero.etravelsmart.GeneralWebview_Activity;
import com.velvero.etravelsmart.HttpDigestAuth;
import com.velvero.etravelsmart.MainActivity;
import com.velvero.etravelsmart.R;
import com.velvero.etravelsmart.database.ETravelSmartDataBase;
import com.velvero.etravelsmart.util.AlertDialogsClasses;
import com.velvero.etravelsmart.util.TransparentProgressDialog;
import com.velvero.etravelsmart.util.Validation;
import com.velvero.fb.FacebookController;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * One onClick handles every button and link on the screen by view id; OnConnectionFailedListener
 * is needed because the Google client is built with enableAutoManage on this activity.
 */
public class Fragment_SignIn extends AppCompatActivity implements View.OnClickListener,GoogleApiClient.OnConnectionFailedListener{

	/**
	 * Written to SharedPreferences under "loginflag": true only after GetResult1 has stored a
	 * profile, false after any rejected login or failed profile fetch.
	 */
	private boolean loginflag=false;
	
	private EasyTracker easyTracker;
	private Typeface fontEuphemia;
	private EditText username_edittext,password_edittext;
	private TextView bottom_text1,bottom_text2,bottom_text3,bottom_text4;
	private Button login_button,fblogin_button,sinin;
	private TextView signup_btn,signin_forgotpassword_text,toolbar_title;

	private ETravelSmartDataBase db;
	
	/**
	 * username_str is the email sent to every endpoint. The login form sets it, or handleRequest
	 * sets it from the Google account, so it must be set before loadData, gemaillogin or loadData1
	 * runs.
	 */
	private String username_str,pwd_str;
	/**
	 * Shared by all three AsyncTasks, which assign and close them in doInBackground; two tasks
	 * running at once would overwrite each other's connection.
	 */
	HttpURLConnection connection =null;
	InputStream stream=null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_signin);

		easyTracker = EasyTracker.getInstance(this);
		easyTracker.set("&cd","Android-SignIn Screen");
		easyTracker.send(MapBuilder.createAppView().build());

		// The database helper is only used in GetResult1, which opens and closes it around the
		// profile write.
		db=new ETravelSmartDataBase(Fragment_SignIn.this);
		fontEuphemia = Typeface.createFromAsset(getAssets(), "Euphemia.ttf");
		username_edittext=(EditText)findViewById(R.id.signin_username_edittext);
		password_edittext=(EditText)findViewById(R.id.signin_password_edittext);
		bottom_text1=(TextView)findViewById(R.id.signin_bottom_text1);
		bottom_text2=(TextView)findViewById(R.id.signin_bottom_text2);
		bottom_text3=(TextView)findViewById(R.id.signin_bottom_text3);
		bottom_text4=(TextView)findViewById(R.id.signin_bottom_text4);
		sinin=(Button)findViewById(R.id.btn_signin);
		signin_forgotpassword_text=(TextView)findViewById(R.id.signin_forgotpassword_text);
		signup_btn=(TextView)findViewById(R.id.signup_btn);
		signup_btn.setOnClickListener(this);
		
		toolbar_title=(TextView)findViewById(R.id.toolbar_title);
		toolbar_title.setText("SIGN IN");
		
		// The toolbar replaces the action bar with its title hidden, so toolbar_title is the only
		// visible title; the back arrow takes the same exit path as the hardware back key.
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
		
		login_button=(Button)findViewById(R.id.signin_login_button);
		fblogin_button=(Button)findViewById(R.id.signin_fblogin_button);
		// The bottom strings are HTML resources, so Html.fromHtml renders their markup; the two
		// views stay clickable and open the terms and privacy pages in onClick.
		bottom_text2.setText(Html.fromHtml(getString(R.string.signin_bottom_text1)));
		bottom_text4.setText(Html.fromHtml(getString(R.string.signin_bottom_text2)));
		
		username_edittext.setTypeface(fontEuphemia);
		password_edittext.setTypeface(fontEuphemia);
		bottom_text1.setTypeface(fontEuphemia);
		bottom_text2.setTypeface(fontEuphemia);
		bottom_text3.setTypeface(fontEuphemia);
		bottom_text4.setTypeface(fontEuphemia);
		login_button.setTypeface(fontEuphemia);
		fblogin_button.setTypeface(fontEuphemia);
		signin_forgotpassword_text.setTypeface(fontEuphemia);
		
		login_button.setOnClickListener(this);
		fblogin_button.setOnClickListener(this);
		signin_forgotpassword_text.setOnClickListener(this);
		bottom_text2.setOnClickListener(this);
		bottom_text4.setOnClickListener(this);
		sinin.setOnClickListener(this);
		
		//Google sign-in
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();    
      // On a fresh onCreate the field is still null, so a new client is always built here;
      // enableAutoManage ties its connection to this activity's lifecycle.
      if (googleApiClient == null || !googleApiClient.isConnected()) {
      	try {
          // If building the client fails, googleApiClient stays null, and signin will then catch
          // the exception from getSignInIntent and only print it.
          googleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(
                          this , this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
      	} catch (Exception e) {
      		e.printStackTrace();
      	}
      }
	}
	
	
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes the activity; onbackmethod adds the slide-out
		// transition so every exit from this screen looks the same.
		super.onBackPressed();
		onbackmethod();
	}

	private void onbackmethod() {
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
	
	@Override
	public void onClick(View v) {
		// Every clickable view registered in onCreate comes through here and is told apart by its
		// id; ids with no case fall through to default and do nothing.
		switch (v.getId()) {
		
		case R.id.signin_login_button:
			// Hides the keyboard before validating so any error dialog is not covered by it.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			username_str=username_edittext.getText().toString().trim();
			pwd_str=password_edittext.getText().toString().trim();


            // The checks run in a fixed order and the first failure shows its message and stops:
            // email present, email format, password present, password length. Only then does
            // loadData check the network.
            if(username_str!=null && username_str.length()>0 && !username_str.equals("") && !username_str.equals("null")) {
                if (checkValidation()) {
                    if (pwd_str != null && pwd_str.length() > 0 && !pwd_str.equals("") && !pwd_str.equals("null")) {
                        // Needs at least six characters after trimming: "abc12" (length 5) shows
                        // the error, and "abc123" (length 6) goes on to loadData.
                        if (pwd_str.length() > 5) {
                            loadData();
                        } else {
                            AlertDialogsClasses.dialog(this, "Password must be  6 characters");
                        }
                    } else {
                        AlertDialogsClasses.dialog(Fragment_SignIn.this, "Enter Password");
                    }
                } else {
                    AlertDialogsClasses.dialog(Fragment_SignIn.this, "Enter Valid Email Id");
                }
            }else{
				AlertDialogsClasses.dialog(Fragment_SignIn.this, "Enter Email Id");
			}

			break;

		// Starts the Google sign-in flow; the result comes back in onActivityResult with REQ_CODE.
		case R.id.btn_signin:
                signin();
			 
			break;
			
			case R.id.signin_fblogin_button:
			 // Facebook login is only started when there is an active network that is connected.
			 ConnectivityManager connecmanager1 = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE); 
			  if(connecmanager1.getActiveNetworkInfo() != null && connecmanager1.getActiveNetworkInfo().isAvailable() &&  
			    connecmanager1.getActiveNetworkInfo().isConnected()) { 
				  FacebookController facebookController = new FacebookController();
				  // username_str is passed as it stands, so it is null if the login form has never
				  // been submitted on this screen.
				  facebookController.initializeAll("YOUR_FACEBOOK_APP_ID",Fragment_SignIn.this,Fragment_SignIn.this, 
				    FacebookController.PERMISSIONS, loginflag,username_str);
				  facebookController.loginToFacebook("YOUR_FACEBOOK_APP_ID");
			  }else{
				  AlertDialogsClasses.dialog(Fragment_SignIn.this, "No Intenet Connection.");
			  }

			break;
			// Forgot password, terms, privacy and sign up each open another activity while this
			// one stays on the back stack, using the same slide-in transition.
			case R.id.signin_forgotpassword_text:
			startActivity(new Intent(Fragment_SignIn.this,ForgotPassword_Activity.class));
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
			case R.id.signin_bottom_text2:
				Intent intentterms = new Intent(Fragment_SignIn.this, GeneralWebview_Activity.class);
				intentterms.putExtra("myURL","https://www.busbooking.example/bus/book-bus-tickets-terms.htm");
				intentterms.putExtra("title", "Terms & Conditions");
				startActivity(intentterms);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
			case R.id.signin_bottom_text4:
				Intent intentprivacy = new Intent(Fragment_SignIn.this, GeneralWebview_Activity.class);
				intentprivacy.putExtra("myURL","https://www.busbooking.example/bus/online-bus-booking-privacy.htm");
				intentprivacy.putExtra("title", "Privacy Policy");
				startActivity(intentprivacy);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
			case R.id.signup_btn:
				startActivity(new Intent(Fragment_SignIn.this,Fragment_SignUp.class));
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
			default:
			break;
		}
	}

	/**
	 * Left empty, so a failed Google Play services connection is ignored here and only shows up
	 * later as a failed sign-in result.
	 */
	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

	}
	
	/**
	 * Validation.isEmailAddress reads the username field itself rather than username_str; a false
	 * result makes onClick show "Enter Valid Email Id".
	 */
	private boolean checkValidation() {  
        boolean ret = true;  
        
        if (!Validation.isEmailAddress(username_edittext, true)) 
        	 ret = false;  
        return ret;  
    }
	
	
	/**
	 * Starts GetResult only when an active network exists and is connected; otherwise it shows the
	 * no-connection dialog and sends no request.
	 */
	private void loadData() {
		 ConnectivityManager connecmanager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE); 
			
		  if(connecmanager.getActiveNetworkInfo() != null && connecmanager.getActiveNetworkInfo().isAvailable() &&  
			connecmanager.getActiveNetworkInfo().isConnected()) { 
				
			new GetResult().execute();
		}else{
			AlertDialogsClasses.dialog(Fragment_SignIn.this, "No Intenet Connection.");
		}
	}

	//for GMAIL Login
	private static final int REQ_CODE = 9001;
	/**
	 * Built in onCreate and used by signin to get the sign-in intent and by signout once
	 * GetResult1 has finished.
	 */
	private GoogleApiClient googleApiClient;
	/**
	 * gmail_username holds the Google display name and is sent as the name parameter in
	 * GetResult0's registration request.
	 */
	String gmail_email,gmail_username;
	String img_url;

    /**
     * The sign-in intent is launched for a result with REQ_CODE, which onActivityResult uses to
     * pick out Google results from any other result.
     */
    private void signin() {
    	try {
			Intent intent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
			startActivityForResult(intent, REQ_CODE);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
    /**
     * A failed or cancelled sign-in does nothing. On success the account's email replaces
     * username_str before gemaillogin, so later requests use the Google email and not the form.
     */
    private void handleRequest(GoogleSignInResult result) {
		boolean isSuccess = result.isSuccess();
		if (isSuccess) {
			try {
				GoogleSignInAccount account = result.getSignInAccount();
				gmail_username = account.getDisplayName();
				username_str = account.getEmail();
				gemaillogin();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
    
	/**
	 * Only true triggers a sign-out; signout's callback passes false, which ends the chain after
	 * one round.
	 */
	private void updateUI(boolean signOut) {
		if (signOut) {
			signout();
		}
	}
	
	/**
	 * Signs out only while the client is connected. GetResult1 calls it through updateUI(true)
	 * after a successful login, so the Google session is not kept once the profile is saved.
	 */
	private void signout() {
		if(googleApiClient.isConnected()){
			Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<Status>() {
				@Override
				public void onResult(@NonNull Status arg0) {
					updateUI(false);
				}
			});
		}
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with other request codes are only passed to super.
		if (requestCode == REQ_CODE) {
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			handleRequest(result);
		}
	}

	
	/**
	 * Same network check as loadData, but it starts the Google registration task GetResult0.
	 */
	private void gemaillogin() {
		 ConnectivityManager connecmanager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE); 
			
		  if(connecmanager.getActiveNetworkInfo() != null && connecmanager.getActiveNetworkInfo().isAvailable() &&  
			connecmanager.getActiveNetworkInfo().isConnected()) { 
				
			new GetResult0().execute();
		}else{
			AlertDialogsClasses.dialog(Fragment_SignIn.this, "No Intenet Connection.");
		}
	}

	/**
	 * Used by both login paths: it starts GetResult1, which fetches and stores the profile for
	 * username_str.
	 */
	private void loadData1() {
		 ConnectivityManager connecmanager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE); 
			
		  if(connecmanager.getActiveNetworkInfo() != null && connecmanager.getActiveNetworkInfo().isAvailable() &&  
			connecmanager.getActiveNetworkInfo().isConnected()) { 
				
			new GetResult1().execute();
		}else{
			AlertDialogsClasses.dialog(Fragment_SignIn.this, "No Intenet Connection.");
		}
	}

	/**
	 * Registers the Google account on the server. A success response, or a failure message
	 * containing "already", leads to loadData1, so existing users are signed in too. Any other
	 * failure shows the server message.
	 */
	public class GetResult0 extends AsyncTask<String,String,String>{
		private Dialog dialog;
		private String responce=null;
		private boolean dflag = false;
		private int statusCode;

		@Override
		protected void onPreExecute() {
			// A plain Dialog with a custom progress layout; it is dismissed first thing in
			// onPostExecute.
			dialog = new Dialog(Fragment_SignIn.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.popup_custom_progree);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Uri.encode escapes the name and email, the password is sent as the literal text
			// null, and replaceAll turns any space left in the assembled URL into %20.
			String url =(CommonUtilities.SERVER_URL + "/etsAPI/api/registerMobileUser?" +
					"name="+ Uri.encode(gmail_username) +
					"&userName="+Uri.encode(username_str)+ "" 
					+ "&password=null").replaceAll(" ", "%20");

			try {
				URL mUrl = new URL(url);
				connection = (HttpURLConnection) mUrl.openConnection();
				connection.setRequestMethod("GET");
				connection.setDoInput(true);
				connection.connect();

				// Any first response other than 200 is retried through HttpDigestAuth with the
				// "android" user and CommonUtilities.DIGEST_PASSWORD; the connection it returns is
				// the one read below.
				if(connection.getResponseCode()!=200){
					connection=HttpDigestAuth.tryDigestAuthentication(connection, "android", CommonUtilities.DIGEST_PASSWORD);
				}

				stream = connection.getInputStream();
				if (stream != null) {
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
				// Both resources are closed whatever happened above, because they are shared
				// fields that the next task reassigns.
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

			// The body is handed to onPostExecute through the responce field, not through the
			// return value, so result is always null there.
			return null;
		}

		/**
		 * Reads the whole body as UTF-8 into a char buffer that starts at 4096 and doubles each
		 * time it fills (4096, then 8192, then 16384), capped at bufferSize.
		 */
		private String readStream(InputStream stream) throws IOException {
			int bufferSize = 16843104;
			InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
			char[] rawBuffer = new char[4096];
			int readSize = 0;
			int readIndex = 0;
			// readSize is added before the next read, so the last successful read is counted
			// before read returns -1 and the loop stops, or before readIndex reaches bufferSize.
			while (readIndex < bufferSize && readSize != -1) {
				readIndex += readSize;
				// Growth happens only when the buffer is exactly full, so each read gets the free
				// space between readIndex and the buffer's end.
				if (readIndex == rawBuffer.length) rawBuffer = Arrays.copyOf(rawBuffer, Math.min(bufferSize, rawBuffer.length * 2));
				readSize = reader.read(rawBuffer, readIndex, rawBuffer.length - readIndex);
			}
			String responce = null;
			if (readIndex != -1) {
				// The returned text is cut to the smaller of the characters read and
				// android.R.attr.maxLength.
				int max = Math.min(readIndex, android.R.attr.maxLength);
				responce = new String(rawBuffer, 0, max);
			}

			return responce;
		}

		@Override
		protected void onPostExecute(String result) {
			if(dialog != null){
				dialog.dismiss();
			}

			// An empty body, or the text "null", goes to the status-code dialog instead of JSON
			// parsing; dflag is never set in this task, so that dialog always shows.
			if (responce!=null && !responce.equals("") && !responce.equals("null") && responce.length()!=0){
				try {
					JSONObject jsonResponse = new JSONObject(responce);
					String success = jsonResponse.getString("success");
					String message = jsonResponse.getString("message");
					// Registration success shows a non-cancellable dialog with the server message,
					// and the profile fetch starts only when OK is pressed.
					if(success.equals("true")){

						final Dialog dialog = new Dialog(Fragment_SignIn.this, R.style.Theme_Dialog);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setCancelable(false);
						dialog.setContentView(R.layout.popup_default_alert_ok);
						dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
						TextView title = (TextView)dialog.findViewById(R.id.op_alert_title);
						TextView alrt_meassage = (TextView)dialog.findViewById(R.id.op_alert_meassage);
						Button bOk=(Button)dialog.findViewById(R.id.op_alert_ok);
						title.setTypeface(fontEuphemia);
						alrt_meassage.setTypeface(fontEuphemia);
						bOk.setTypeface(fontEuphemia);
						alrt_meassage.setText(message);

						bOk.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(dialog!=null){
									dialog.dismiss();
								}
								loadData1();
							}
						});
						dialog.show();
						
					}else{
						// The match is case-sensitive: a message with "Already" and a capital A
						// falls through and is shown as an error.
						if(message.contains("already")){
							loadData1();
						}else{
							AlertDialogsClasses.dialog(Fragment_SignIn.this, message);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				} 
			}else{
				// A JSON or key error in the block above is only printed, so the user sees no
				// dialog in that case.
				if(dflag==false){
					AlertDialogsClasses.dialog(Fragment_SignIn.this, AlertDialogsClasses.statuscodemessage(statusCode));
				}
			}   
			super.onPostExecute(result);
		}	
	}
	
	

	/**
	 * Checks the email and password typed into the form. Only a success response whose message
	 * contains "SUCCESS", "success" or "Success" goes on to fetch the profile. Every other
	 * response stores loginflag false and shows the server message.
	 */
	public class GetResult extends AsyncTask<String,String,String>{
		private TransparentProgressDialog dialog;
		private String responce=null;
		private boolean dflag =false;
		private int statusCode;
		
		@Override
		protected void onPreExecute() {
			dialog = new TransparentProgressDialog(Fragment_SignIn.this, R.drawable.spinner_loading_imag);
			dialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			// Both values are escaped with Uri.encode and sent as query parameters of a GET
			// request.
			String url =CommonUtilities.SERVER_URL + "/etsAPI/api/validateLogin?&userName=" + Uri.encode(username_str) + "&password=" + Uri.encode(pwd_str);
			try {
				URL mUrl = new URL(url);
				connection = (HttpURLConnection) mUrl.openConnection();
				connection.setRequestMethod("GET");
				connection.setDoInput(true);
				connection.connect();
				
				// Same digest retry as GetResult0: any non-200 first response is retried with
				// digest credentials.
				if(connection.getResponseCode()!=200){
					connection=HttpDigestAuth.tryDigestAuthentication(connection, "android", CommonUtilities.DIGEST_PASSWORD);
				}
			    
				stream = connection.getInputStream();
				if (null != stream) {
				    responce = readStream(stream);
				    Log.d("SIGNUP", "useAppContext: "+responce);
				}
				
			} catch (ProtocolException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }finally{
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
		
		private String readStream(InputStream stream) throws IOException {
		    int bufferSize = 16843104;
		    InputStreamReader reader = new InputStreamReader(stream,"UTF-8");
		    char[] rawBuffer = new char[4096];
		    int readSize = 0;
		    int readIndex = 0;
		    while(readIndex<bufferSize && readSize != -1){
		        readIndex += readSize;
		        if (readIndex == rawBuffer.length) rawBuffer = Arrays.copyOf(rawBuffer, Math.min(bufferSize, rawBuffer.length * 2));
		        readSize = reader.read(rawBuffer, readIndex, rawBuffer.length - readIndex);
		    }
		    String responce = null;
		    if(readIndex != -1) {
		        int max = Math.min(readIndex, android.R.attr.maxLength);
		        responce = new String(rawBuffer, 0, max);
		    }
		    
		    return responce;
		}

		@Override
		protected void onPostExecute(String result) {
			if(dialog != null){
				dialog.dismiss();
			}
			
			// Same empty-body rule as GetResult0: no JSON parsing is tried, and the status-code
			// dialog is shown.
			if (responce!=null && !responce.equals("") && !responce.equals("null") && responce.length()!=0){
				try {
						JSONObject jsonResponse = new JSONObject(responce);
						String success = jsonResponse.getString("success");
						String message=jsonResponse.getString("message");
						
						// A response with success "true" but without one of the three spellings of
						// success in its message is treated like a failure.
						if (success.equals("true")){
							// The input fields are cleared before the profile request so the
							// password is no longer on screen when login goes on.
							if(message.contains("SUCCESS") || message.contains("success") || message.contains("Success")){
								username_edittext.setText("");
								password_edittext.setText("");
								loadData1();
							}else{
								// Stores the typed email with loginflag false in the same
								// preferences file GetResult1 writes to, so a failed attempt
								// replaces an earlier logged-in state.
								loginflag=false;
								SharedPreferences sharedpreferences = getSharedPreferences("", MODE_PRIVATE);
								SharedPreferences.Editor editor = sharedpreferences.edit();
								editor.putString("screentype","");
								editor.putBoolean("loginflag", loginflag);
				        		editor.putString("emailid",username_str);
								editor.commit();
								AlertDialogsClasses.dialog(Fragment_SignIn.this, message);	
							}
							
						}
						
						else{
							loginflag=false;
							SharedPreferences sharedpreferences = getSharedPreferences("", MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedpreferences.edit();
							editor.putString("screentype","");
							editor.putBoolean("loginflag", loginflag);
							editor.putString("emailid",username_str);
							editor.commit();
							AlertDialogsClasses.dialog(Fragment_SignIn.this, message);
						}
										
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}else{
				if(dflag==false){
					AlertDialogsClasses.dialog(Fragment_SignIn.this, AlertDialogsClasses.statuscodemessage(statusCode));
				}
			}   
			super.onPostExecute(result);
		}	
	}
	
	/**
	 * Fetches the user record for username_str. When apiStatus.success is "true", it replaces the
	 * local profile, marks the user logged in, opens MainActivity and signs out of Google.
	 * Otherwise it stores loginflag false and shows the message.
	 */
	public class GetResult1 extends AsyncTask<String,String,String>{
		private TransparentProgressDialog dialog;
		private String responce=null;
		boolean dflag=false;
		private int statusCode;
		
		@Override
		protected void onPreExecute() {
			dialog = new TransparentProgressDialog(Fragment_SignIn.this, R.drawable.spinner_loading_imag);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			
			// The email is the only parameter; this endpoint also accepts a phone number in the
			// same field.
			String url=CommonUtilities.SERVER_URL + "/etsAPI/api/getUserByEmailORphNo?emailIdORphno="+Uri.encode(username_str);
			
			try {
						URL mUrl = new URL(url);
						connection = (HttpURLConnection) mUrl.openConnection();
						connection.setRequestMethod("GET");
						connection.setDoInput(true);
						connection.connect();
						
						if(connection.getResponseCode()!=200){
							connection=HttpDigestAuth.tryDigestAuthentication(connection, "android", CommonUtilities.DIGEST_PASSWORD);
						}
						stream = connection.getInputStream();
						if (stream != null) {
							// The user profile in this response holds the password, so it is not logged
							responce = readStream(stream);
						}
					} catch (ProtocolException e) {
						e.printStackTrace();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}finally{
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

		private String readStream(InputStream stream) throws IOException {
		    int bufferSize = 16843104;
		    InputStreamReader reader = new InputStreamReader(stream,"UTF-8");
		    char[] rawBuffer = new char[4096];
		    int readSize = 0;
		    int readIndex = 0;
		    while(readIndex<bufferSize && readSize != -1){
		        readIndex += readSize;
		        if (readIndex == rawBuffer.length) rawBuffer = Arrays.copyOf(rawBuffer, Math.min(bufferSize, rawBuffer.length * 2));
		        readSize = reader.read(rawBuffer, readIndex, rawBuffer.length - readIndex);
		    }
		    String responce = null;
		    if(readIndex != -1) {
		        int max = Math.min(readIndex, android.R.attr.maxLength);
		        responce = new String(rawBuffer, 0, max);
		    }
		    
		    return responce;
		}

		@Override
		protected void onPostExecute(String result) {
			if(dialog != null){
				dialog.dismiss();
			}
			
			if (responce!=null && !responce.equals("") && !responce.equals("null") && responce.length()!=0){
				try {
						JSONObject jsonResponse = new JSONObject(responce);
						// This response wraps its status in an apiStatus object, unlike
						// validateLogin and registerMobileUser, which put success and message at
						// the top level.
						JSONObject apiStatus = jsonResponse.getJSONObject("apiStatus");
						String success = apiStatus.getString("success");
						String message = apiStatus.getString("message");
						if (success.equals("true")){
							JSONObject jObj = jsonResponse.getJSONObject("user");
							if(jObj!=null){
								// The profile table is deleted before the insert, so the stored
								// profile is the one just fetched for this user.
								db.OpenDataBase();
								db.deleteUserProfileTable();
								
								// getString throws if any of these keys is missing. The catch
								// below then only prints it, so preferences are not written and
								// MainActivity does not open.
								String emailConfirmed=jObj.getString("emailConfirmed");
							    String sponsorGiftCodeActive=jObj.getString("sponsorGiftCodeActive");
							    String password=jObj.getString("password");
							    String emergencyPhNumber=jObj.getString("emergencyPhNumber");
							    String phoneNumber=jObj.getString("phoneNumber");
							    String socialNetworkName=jObj.getString("socialNetworkName");
							    String passengerInfoList=jObj.getString("passengerInfoList");
							    String pinCode=jObj.getString("pinCode");
							    String isSocialNetwork=jObj.getString("isSocialNetwork");
							    String dateOfBirth=jObj.getString("dateOfBirth");
							    String secureMobileNumber=jObj.getString("secureMobileNumber");
							    String lastLogin=jObj.getString("lastLogin");
							    String totalRewards=jObj.getString("totalRewards");
							    String emailConfirmed1=jObj.getString("emailConfirmed");
							    String emailId=jObj.getString("emailId");
							    String referralCode=jObj.getString("referralCode");
							    String balanceAmount=jObj.getString("balanceAmount");
							    String currentRewards=jObj.getString("currentRewards");
							    String city=jObj.getString("city");
							    String gender=jObj.getString("gender");
							    String sponsorGiftCode=jObj.getString("sponsorGiftCode");
							    String registrationDate=jObj.getString("registrationDate");
							    String sponsorGiftCodeActive1=jObj.getString("sponsorGiftCodeActive");
							    String socialNetWorkUserId=jObj.getString("socialNetWorkUserId");
							    String noOfConfirmedBookings=jObj.getString("noOfConfirmedBookings");
							    String noOfCancelledBookings=jObj.getString("noOfCancelledBookings");
							    String totalCharityAmount=jObj.getString("totalCharityAmount");
							    String clickCount=jObj.getString("clickCount");
							    String bookCount=jObj.getString("bookCount");
							    String address=jObj.getString("address");
							    String name=jObj.getString("name");
							    String state=jObj.getString("state");
							    String type=jObj.getString("type");
							    String country=jObj.getString("country");
							    
							    // The argument order must match insert_userprofile_Data's
							    // parameter order; emailConfirmed and sponsorGiftCodeActive are
							    // each read twice and passed in two positions.
							    db.insert_userprofile_Data(emailConfirmed, sponsorGiftCodeActive,password, emergencyPhNumber,phoneNumber, 
							    		 						socialNetworkName, passengerInfoList, pinCode,isSocialNetwork, dateOfBirth,
							    		 						secureMobileNumber, lastLogin, totalRewards, emailConfirmed1, emailId,
							    		 						referralCode, balanceAmount, currentRewards, city, gender,sponsorGiftCode,
							    		 						registrationDate, sponsorGiftCodeActive1, socialNetWorkUserId, noOfConfirmedBookings,
							    		 						noOfCancelledBookings, totalCharityAmount, clickCount, bookCount, address,
							    		 						name, state, type, country);
							    db.CloseDataBase();
								
								// Only this path sets loginflag true; it is committed together
								// with the email before MainActivity starts.
								loginflag=true;
								SharedPreferences sharedpreferences = getSharedPreferences("", MODE_PRIVATE);
								SharedPreferences.Editor editor = sharedpreferences.edit();
								editor.putString("screentype","");
								editor.putBoolean("loginflag", loginflag);
								editor.putString("emailid",username_str);
								editor.commit();
								
								Intent intent=new Intent(Fragment_SignIn.this,MainActivity.class);
								// FLAG_ACTIVITY_CLEAR_TOP brings back an existing MainActivity in
								// the task and clears the activities above it; the extras use the
								// keys "loginflag" and "emialid" as they stand.
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("loginflag", "logins");
								intent.putExtra("emialid", username_str);
								startActivity(intent);
								overridePendingTransition(R.anim.right_in, R.anim.left_out);
								
								finish();
								// Runs after finish because sign-out is asynchronous; it only acts
								// if the Google client is still connected.
								updateUI(true);
							}
						
						}else{
							loginflag=false;
							SharedPreferences sharedpreferences = getSharedPreferences("", MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedpreferences.edit();
							editor.putString("screentype","");
							editor.putBoolean("loginflag", loginflag);
							editor.putString("emailid",username_str);
							editor.commit();
							AlertDialogsClasses.dialog(Fragment_SignIn.this, message);
						}
										
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}else{
				if(dflag==false){
					AlertDialogsClasses.dialog(Fragment_SignIn.this, AlertDialogsClasses.statuscodemessage(statusCode));
				}
			}   
			super.onPostExecute(result);
		}	
	}
	
	
	@Override 
	public void onDestroy() {
		super.onDestroy();
		// Exceptions from stopping the analytics tracker are ignored so they cannot interrupt
		// onDestroy.
		try {
			easyTracker.activityStop(this);
		} catch (Exception e) {
		}
	}

}
