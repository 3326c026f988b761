/*
 * Lets a user request a password reset by email. onCreate prefills the email field from stored
 * preferences when the user is logged in. Pressing send validates the address, checks connectivity
 * and runs the GetResult AsyncTask, which sends a GET to the forgetPassword endpoint off the main
 * thread. The task stores the raw body in its responce field, and onPostExecute parses its success
 * and message keys. It then shows either a confirm dialog that ends the screen with result 565 or
 * an error alert. The progress dialog field is shared between the task and onbackmethod, so either
 * can dismiss it.
 */
package com.velvero.etravelsmart;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.velvero.etravelsmart.util.AlertDialogsClasses;
import com.velvero.etravelsmart.util.TransparentProgressDialog;
import com.velvero.etravelsmart.util.Validation;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONObject;

public class ForgotPassword_Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created in the task's onPreExecute and dismissed in onPostExecute or when leaving the
     * screen. It is null until the first request.
     */
    private TransparentProgressDialog dialog;

    private Button fp_send_button;
    private EditText fp_emailid_edittext;

    private String emailid_str;
    private Typeface fontEuphemia;
    /**
     * These are activity fields rather than locals, so the background thread writes them in
     * doInBackground. Each run reopens them and then closes them in its finally block.
     */
    HttpURLConnection connection = null;
    InputStream is = null;

    private boolean loginflag = false;
    private String email_str;
    private EasyTracker easyTracker = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpassword);

        easyTracker = EasyTracker.getInstance(ForgotPassword_Activity.this);

        easyTracker.set(Fields.SCREEN_NAME, "Android-ForgotPassword Screen");

        easyTracker.send(MapBuilder.createAppView().build());

        fontEuphemia = Typeface.createFromAsset(getAssets(), "Euphemia.ttf");
        // Reads loginflag and emailid from the app's private preferences. The current field
        // values, false and null, serve as defaults when a key is absent.
        SharedPreferences settings = getSharedPreferences("", Context.MODE_PRIVATE);
        loginflag = settings.getBoolean("loginflag", loginflag);
        email_str = settings.getString("emailid", email_str);

        fp_send_button = (Button) findViewById(R.id.fp_send_button);
        fp_emailid_edittext = (EditText) findViewById(R.id.fp_emailid_edittext);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.backarrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onbackmethod();
            }
        });

        fp_send_button.setTypeface(fontEuphemia);
        fp_emailid_edittext.setTypeface(fontEuphemia);

        fp_send_button.setOnClickListener(this);
        // Prefills only for a logged-in user whose stored email is real text. Null, empty and the
        // literal "null" are skipped.
        if (loginflag) {
            if (email_str != null && email_str.length() > 0 && !email_str.equals("null") && !email_str.equals("")) {
                fp_emailid_edittext.setText(email_str);
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onbackmethod();
    }

    private void onbackmethod() {
        if (dialog != null) {
            dialog.dismiss();
        }

        finish();

        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onClick(View src) {
        if (src == fp_send_button) {
            // Hides the soft keyboard before any validation alert or the progress dialog appears.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            emailid_str = fp_emailid_edittext.getText().toString();
            // Empty input gets "Enter Email Id". A non-empty string that fails
            // Validation.isEmailAddress gets "Enter Valid Email Id". Only a valid address goes on
            // to loadData.
            if (emailid_str != null && emailid_str.length() > 0 && !emailid_str.equals("null") && !emailid_str.equals("")) {
                boolean emailvalidity_flag = checkValidation();
                if (emailvalidity_flag) {

                    loadData();

                } else {

                    AlertDialogsClasses.dialog(ForgotPassword_Activity.this, "Enter Valid Email Id");

                }
            } else {

                AlertDialogsClasses.dialog(ForgotPassword_Activity.this, "Enter Email Id");

            }

        }

    }

    private boolean checkValidation() {
        // Checks the EditText's own text rather than emailid_str. The two match because onClick
        // copied the text just before.
        return Validation.isEmailAddress(fp_emailid_edittext, true);
    }

    private void loadData() {

        ConnectivityManager cm_mn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Requires an active network that is both available and connected. Otherwise an alert is
        // shown and no task starts.
        if ((cm_mn.getActiveNetworkInfo() != null) && cm_mn.getActiveNetworkInfo().isAvailable() && cm_mn.getActiveNetworkInfo().isConnected()) {
            GetResult getResult = new GetResult();
            getResult.execute();
        } else {

            AlertDialogsClasses.dialog(ForgotPassword_Activity.this, "No Intenet Connection.");

        }
    }

    /**
     * Each click creates a new task instance. doInBackground returns null and leaves the body in
     * responce, which onPostExecute reads instead of its argument.
     */
    public class GetResult extends AsyncTask<String, String, String> {

        private int statusCode;
        private String responce = null;

        private boolean dflag = false;

        @Override
        protected void onPreExecute() {

            dialog = new TransparentProgressDialog(ForgotPassword_Activity.this, R.drawable.spinner_loading_imag);
            dialog.show();

        }

        @Override
        protected String doInBackground(String... params) {

            try {
                String url = CommonUtilities.SERVER_URL + "/bookingAPI/api/forgetPassword?email=" + URLEncoder.encode(emailid_str, "UTF-8");

                URL requestUrl = new URL(url);

                connection = (HttpURLConnection) requestUrl.openConnection();

                connection.setRequestMethod("GET");
                connection.setDoInput(true);
                connection.connect();

                int responceCode = connection.getResponseCode();
                // Any non-200 code hands the connection to HttpDigestAuth.tryDigestAuthentication
                // with the "android" user and the digest password. The connection it returns is
                // the one read next.
                if (responceCode != 200) {
                    connection = HttpDigestAuth.tryDigestAuthentication(connection, "android", CommonUtilities.DIGEST_PASSWORD);

                }

                is = connection.getInputStream();
                if (is != null) {
                    // The body is logged and kept in responce for onPostExecute.
                    responce = readStream(is);
                    Log.d("SIGNUP", "useAppContext: " + responce);
                }
            } catch (ProtocolException e) {
                e.printStackTrace();

            } catch (MalformedURLException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                // Runs on success and after every caught exception, closing the stream and
                // disconnecting. Any IOException leaves responce null, which onPostExecute turns
                // into a status-code alert.
                if (is != null) {
                    try {
                        is.close();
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
         * Reads the whole stream as UTF-8 into a char buffer that starts at 4096 and doubles each
         * time it fills. Both the buffer size and the total read are capped at MAX_LENGTH. For
         * example, a 5000-character body fills the first 4096 chars, the buffer grows to
         * min(MAX_LENGTH, 8192), and later reads add the remaining 904, giving offset 5000 and a
         * 5000-char String.
         */
        private String readStream(InputStream is) throws IOException {

            int MAX_LENGTH = android.R.attr.maxLength;

            InputStreamReader in = new InputStreamReader(is, "UTF-8");

            char[] buffer = new char[4096];
            int read = 0;
            int offset = 0;
            while ((offset < MAX_LENGTH) && ((read = in.read(buffer, offset, buffer.length - offset)) != -1)) {
                offset += read;
                if (offset == buffer.length)
                    buffer = Arrays.copyOf(buffer, Math.min(MAX_LENGTH, buffer.length * 2));
            }
            String jsonString = null;
            jsonString = (offset != -1) ? new String(buffer, 0, offset) : null;
            return jsonString;
        }

        /**
         * Runs on the main thread after doInBackground. The progress dialog is dismissed first so
         * it does not stay over any result alert.
         */
        protected void onPostExecute(String file_url) {

            if (dialog != null) {
                dialog.dismiss();
            }
            if (responce != null && !responce.equals("") && !responce.equals("null") && responce.length() != 0) {
                try {
                    JSONObject jobj = new JSONObject(responce);

                    // success is read as a string and compared with "true". A missing success or
                    // message key throws, which the catch only logs, so no alert appears.
                    final String success = jobj.getString("success");
                    String message = jobj.getString("message");
                    if (success.equals("true")) {

                        // This local Dialog shadows the activity's progress dialog field. It is
                        // not cancelable, so OK is the only way out.
                        final Dialog dialog = new Dialog(ForgotPassword_Activity.this, R.style.Theme_Dialog);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.popup_default_alert_ok);
                        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        TextView op_alert_title = (TextView) dialog.findViewById(R.id.op_alert_title);
                        TextView op_alert_meassage = (TextView) dialog.findViewById(R.id.op_alert_meassage);
                        Button op_alert_ok = (Button) dialog.findViewById(R.id.op_alert_ok);
                        op_alert_title.setTypeface(fontEuphemia);
                        op_alert_meassage.setTypeface(fontEuphemia);
                        op_alert_ok.setTypeface(fontEuphemia);

                        op_alert_meassage.setText(message);

                        op_alert_ok.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                dialog.dismiss();
                                fp_emailid_edittext.setText("");
                                Intent i = new Intent();
                                // Result code 565 with an empty intent is returned to the caller
                                // after a successful request, and the screen closes with the
                                // back-style transition.
                                setResult(565, i);
                                finish();
                                overridePendingTransition(R.anim.left_in, R.anim.right_out);

                            }
                        });
                        dialog.show();

                    } else {
                        AlertDialogsClasses.dialog(ForgotPassword_Activity.this, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // An empty or missing body shows the message that
                // AlertDialogsClasses.statuscodemessage returns for statusCode.
                if (!dflag) {
                    String message = AlertDialogsClasses.statuscodemessage(statusCode);

                    AlertDialogsClasses.dialog(ForgotPassword_Activity.this, message);

                }

            }

            super.onPostExecute(file_url);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Exceptions from activityStop are logged and not rethrown, so destruction completes.
        try {
            easyTracker.activityStop(ForgotPassword_Activity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
