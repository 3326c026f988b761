/*
 * Requests a callback to a mobile number the user types in. onClick validates the input, loadData
 * checks connectivity, and the GetResult AsyncTask sends a GET request carrying the number.
 * onPreExecute opens the shared progress dialog and doInBackground fills the responce field off
 * the UI thread. onPostExecute dismisses the dialog and parses responce as JSON to pick the
 * message shown. Analytics records the screen in onCreate and stops in onDestroy.
 */
package com.velvero.etravelsmart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.velvero.etravelsmart.util.AlertDialogsClasses;
import com.velvero.etravelsmart.util.TransparentProgressDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

public class CallFree_Activity extends Activity implements View.OnClickListener {

	private Typeface fontEuphemia;
	private TextView freecalls_title_text, freecalls_text, freecalls_no_text;
	private EditText freecalls_mobileno_edittext;
	private Button freecalls_backarrow, freecalls_callme_button;
	private EasyTracker easyTracker = null;
	private TransparentProgressDialog dialog;
	/**
	 * Kept on the activity so the finally block in doInBackground can close and disconnect
	 * whatever was opened, even after an exception.
	 */
	HttpURLConnection connection = null;
	InputStream stream = null;
	
	private String mno_str = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_freecalls);
		easyTracker = EasyTracker.getInstance(this);
		easyTracker.set("&cd", "Android-CallFree Screen");
		easyTracker.send(MapBuilder.createAppView().build());
		fontEuphemia = Typeface.createFromAsset(this.getAssets(), "Euphemia.ttf");

		freecalls_title_text = (TextView) findViewById(R.id.freecalls_title_text);
		freecalls_text = (TextView) findViewById(R.id.freecalls_text);
		freecalls_no_text = (TextView) findViewById(R.id.freecalls_no_text);

		freecalls_mobileno_edittext = (EditText) findViewById(R.id.freecalls_mobileno_edittext);

		freecalls_backarrow = (Button) findViewById(R.id.freecalls_backarrow);
		freecalls_callme_button = (Button) findViewById(R.id.freecalls_callme_button);

		freecalls_title_text.setTypeface(fontEuphemia);
		freecalls_text.setTypeface(fontEuphemia);
		freecalls_no_text.setTypeface(fontEuphemia);
		freecalls_mobileno_edittext.setTypeface(fontEuphemia);
		freecalls_callme_button.setTypeface(fontEuphemia);
		freecalls_backarrow.setTypeface(fontEuphemia);

		freecalls_callme_button.setOnClickListener(this);
		freecalls_backarrow.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		onbackmethod();

		super.onBackPressed();
	}

	/**
	 * The spinner is dismissed first so it does not outlive the window. Result code 565 is set
	 * before finish so the caller receives it.
	 */
	private void onbackmethod() {
		if(dialog != null)
		 dialog.dismiss();
		Intent callFree = new Intent();
		setResult(565, callFree);
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);

	}

	@Override
	public void onClick(View v) {
		if (v == freecalls_backarrow) {
			onbackmethod();
		}

		if (v == freecalls_callme_button) {
			getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			mno_str = freecalls_mobileno_edittext.getText().toString();

			// Empty input shows "Enter Mobile Number". A first character other than 7, 8 or 9, or
			// a length other than 10, shows "Enter Valid Mobile Number". For example, 9876543210
			// passes and 987654321 fails on length; only the first character and the length are
			// checked.
			if (mno_str != null && mno_str.length() > 0 && !mno_str.equals("null") && !mno_str.equals("")) {

				if (mno_str.startsWith("9") || mno_str.startsWith("8") || mno_str.startsWith("7")) {

					if (mno_str.length() == 10) {
						loadData();
					} else {
						AlertDialogsClasses.dialog(CallFree_Activity.this, "Enter Valid Mobile Number");
					}
				} else {
					AlertDialogsClasses.dialog(CallFree_Activity.this, "Enter Valid Mobile Number");
				}

			} else {
				AlertDialogsClasses.dialog(CallFree_Activity.this, "Enter Mobile Number");
			}

		}

	}

	private void loadData() {

		ConnectivityManager check_cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (check_cm.getActiveNetworkInfo() == null || !check_cm.getActiveNetworkInfo().isAvailable()
				|| !check_cm.getActiveNetworkInfo().isConnected()) {
			
			AlertDialogsClasses.dialog(CallFree_Activity.this, "No Intenet Connection.");

		} else {
			
			new GetResult().execute();
		}

	}

	public class GetResult extends AsyncTask<String, String, String> {

		private String responce = null;
		private boolean flagged = false;
		private int statusCode;

		@Override
		protected void onPreExecute() {
			dialog = new TransparentProgressDialog(CallFree_Activity.this, R.drawable.spinner_loading_imag);
			dialog.show();

		}

		@Override
		protected String doInBackground(String... params) {

			String addr = null;

			// The number is appended after %2B91, the URL-encoded +91, so mno_str must be the 10
			// bare digits validated in onClick.
			addr = CommonUtilities.KNOWLARITY_URL + "/vr/api/click2call/?api_key=YOUR_KNOWLARITY_API_KEY&agent_number=%2B91"+mno_str+"&phone_number=%2B910000000000&sr_number=%2B910000000000&response_format=json";

			try {

				URL url = new URL(addr);
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.setDoInput(true);
				connection.connect();

				int getstatus = connection.getResponseCode();
				// Any status other than 200 hands the connection to
				// HttpDigestAuth.tryDigestAuthentication, and the connection it returns is the one
				// read below.
				if (getstatus != 200) {
					connection = HttpDigestAuth.tryDigestAuthentication(connection, "android", CommonUtilities.DIGEST_PASSWORD);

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
			// The body goes back through the responce field, so onPostExecute reads responce and
			// ignores result.
			return null;
		}

		/**
		 * Buffers UTF-8 text in a char array that starts at 4096 characters and doubles whenever
		 * it is full, capped at mSize. For a 5000-character body, the first read fills 4096, the
		 * array grows to 8192 and the next read adds 904. The following -1 then ends the loop and
		 * 5000 characters are returned.
		 */
		private String readStream(InputStream mStream) throws IOException {
			int readInteger = 0;
			InputStreamReader mInputStreamReader = new InputStreamReader(mStream, "UTF-8");
			final int mSize = 16843104;
			char[] mCharArray = new char[4096];
			int mContentSize = 0;
			while (mContentSize < mSize && readInteger != -1) {
				mContentSize += readInteger;
				if (mContentSize == mCharArray.length) mCharArray = Arrays.copyOf(mCharArray, Math.min(mSize, mCharArray.length * 2));
				readInteger = mInputStreamReader.read(mCharArray, mContentSize, mCharArray.length - mContentSize);
			}
			String readData = null;
			if (mContentSize != -1) {
				mContentSize = Math.min(mContentSize, mSize);
				readData = new String(mCharArray, 0, mContentSize);
			}
			return readData;
		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog != null)
				dialog.dismiss();
			// If the activity is already finishing, no result dialog is shown on it.
			if (isFinishing())
				return;
			// A "success" object clears the field and shows its message only when status is
			// "success"; any other status shows nothing. Malformed JSON or missing keys fall into
			// the catch silently.
			if (responce != null && !responce.equals("") && !responce.equals("null") && responce.length() != 0) {
				try {
					JSONObject responsobj = new JSONObject(responce);

					// An "error" object selects this branch; otherwise a "success" object is read.
					if(responsobj.has("error"))
					{
						JSONObject errorobj = responsobj.getJSONObject("error");
						
					String message = errorobj.getString("message");
					
						AlertDialogsClasses.dialog(CallFree_Activity.this, message);
					
					}else{
					JSONObject successobj = responsobj.getJSONObject("success");
					String status = successobj.getString("status");
					String message = successobj.getString("message");
					
					
					if (status.equals("success")) {
						freecalls_mobileno_edittext.setText("");
						AlertDialogsClasses.dialog(CallFree_Activity.this, message);
					}
					}

						
					
				} catch (Exception e) {
					e.printStackTrace();

				}

			} else if (!flagged) {
				AlertDialogsClasses.dialog(CallFree_Activity.this, AlertDialogsClasses.statuscodemessage(statusCode));
			}

			super.onPostExecute(result);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Exceptions from stopping the tracker are swallowed so they cannot interrupt teardown.
		try {
			easyTracker.activityStop(this);
		} catch (Exception e) {
		}

	}

}
