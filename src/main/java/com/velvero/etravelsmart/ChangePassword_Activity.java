/*
 * Lets a signed-in user change their password. onCreate reads the stored email and login flag from
 * shared preferences and wires the OK button to a chain of input checks, and loadData runs only
 * when every check passes. loadData starts a GetResult AsyncTask if a network is connected. Its
 * doInBackground sends the email, new password and old password as query parameters of a GET
 * request and keeps the body in the responce field, and onPostExecute parses that JSON. On success
 * a dialog shows the server message, and its OK button clears the local user profile table and
 * either logs out through facebookController or resets the login preferences and returns to
 * MainActivity.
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
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvero.etravelsmart.database.ETravelSmartDataBase;
import com.velvero.etravelsmart.util.AlertDialogsClasses;
import com.velvero.etravelsmart.util.TransparentProgressDialog;
import com.velvero.fb.FacebookController;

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

public class ChangePassword_Activity extends  AppCompatActivity  {

    private EditText moldPwd_EditText1, mPwd_EditText1, mPwd_EditText2;
    private Typeface fontEuphemia;
    /**
     * The three password fields hold the trimmed input captured on each OK tap. GetResult reads
     * them on its background thread, so they must be set before loadData is called.
     */
    private String oldpwd_str = null;
    private String newpwd_str = null;
    private String confirmpwd_str = null;
    /**
     * Read from preferences in onCreate. It is sent as the email query parameter and written back
     * unchanged when the login flag is reset after a successful change.
     */
    private String email_str;
    InputStream stream = null;
    /**
     * Mirrors the stored loginflag preference. It stays false when preferences hold no value, and
     * the success path writes false back.
     */
    private boolean loginflag = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_change_password);

        fontEuphemia = Typeface.createFromAsset(getAssets(), "Euphemia.ttf");

        // Uses the preferences file named by the empty string. The success path rewrites the flags
        // in the same file, so both places must use the same name.
        SharedPreferences prefs = getSharedPreferences("",
                Context.MODE_PRIVATE);
        // The current field value is the default, so a missing key leaves loginflag false and
        // email_str null.
        loginflag = prefs.getBoolean("loginflag", loginflag);
        email_str = prefs.getString("emailid", email_str);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.backarrow));
        // back button
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onbackmethod();
            }
        });

        Button chpwd_ok_button = (Button) findViewById(R.id.chpwd_ok_button);
        chpwd_ok_button.setTypeface(fontEuphemia);
        Button chpwd_cancel_button = (Button) findViewById(R.id.chpwd_cancel_button);
        chpwd_cancel_button.setTypeface(fontEuphemia);
        // Cancel and the toolbar arrow both leave through onbackmethod, which adds the slide-out
        // animation.
        chpwd_cancel_button.setOnClickListener(v -> onbackmethod());

        moldPwd_EditText1 = (EditText) findViewById(R.id.chpwd_oldp_edittext);
        moldPwd_EditText1.setTypeface(fontEuphemia);
        mPwd_EditText1 = (EditText) findViewById(R.id.chpwd_newp_edittext);
        mPwd_EditText1.setTypeface(fontEuphemia);
        mPwd_EditText2 = (EditText) findViewById(R.id.chpwd_cnewp_edittext);
        mPwd_EditText2.setTypeface(fontEuphemia);

        chpwd_ok_button
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Values are trimmed, so input made only of spaces counts as empty, and
                        // leading or trailing spaces never reach the server.
                        oldpwd_str = moldPwd_EditText1.getText().toString().trim();

                        newpwd_str = mPwd_EditText1.getText().toString().trim();
                        confirmpwd_str = mPwd_EditText2.getText().toString().trim();

                        // Checks run in this order: old password present, new password present,
                        // new length, confirm present, confirm length, old differs from new, new
                        // equals confirm. Only the first failure is shown. Typing the literal word
                        // null is rejected like an empty field.
                        if (oldpwd_str != null && !oldpwd_str.equals("") && !oldpwd_str.equals("null")
                                && oldpwd_str.length() > 0) {

                            if (newpwd_str != null && !newpwd_str.equals("") && !newpwd_str.equals("null")
                                    && newpwd_str.length() > 0) {
                                // Length greater than 5 means at least 6 characters after
                                // trimming. For example, abc123 (6 characters) passes, while abc12
                                // (5) shows the length message.
                                if (newpwd_str.length()>5) {
                                    if (confirmpwd_str != null && !confirmpwd_str.equals("")
                                            && !confirmpwd_str.equals("null") && confirmpwd_str.length() > 0) {

                                        // The confirm field gets its own length check before the
                                        // equality test, so a short confirm value reports the
                                        // length rule rather than a mismatch.
                                        if (confirmpwd_str.length()>5) {

                                            if (!oldpwd_str.equals(newpwd_str)) {

                                                // The comparison uses String.equals, which is case
                                                // sensitive, so Secret1 and secret1 count as
                                                // different.
                                                if (newpwd_str.equals(confirmpwd_str)) {
                                                    loadData();

                                                } else {

                                                    AlertDialogsClasses
                                                            .dialog(ChangePassword_Activity.this,
                                                                    "NewPassword and ConformNewPassword should be same.");
                                                }

                                            } else {
                                                AlertDialogsClasses
                                                        .dialog(ChangePassword_Activity.this,
                                                                "OldPassword and NewPassword should  not be same.");
                                            }
                                        }else {
                                            AlertDialogsClasses
                                                    .dialog(ChangePassword_Activity.this,
                                                            "Password must be  6 characters");
                                        }
                                    } else {
                                        AlertDialogsClasses.dialog(ChangePassword_Activity.this,
                                                "Reenter New Password");
                                    }
                                }else {
                                    AlertDialogsClasses
                                            .dialog(ChangePassword_Activity.this,
                                                    "Password must be  6 characters");
                                }
                            } else {
                                AlertDialogsClasses.dialog(ChangePassword_Activity.this,
                                        "Enter New Password");
                            }
                        } else {
                            AlertDialogsClasses.dialog(ChangePassword_Activity.this,
                                    "Enter Old Password");
                        }
                    }
                });

    }

    /**
     * loads the data from the web service calls.
     */
    private void loadData() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result from getActiveNetworkInfo means there is no active network. In that case
        // the offline alert is shown and no task is started.
        if (cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected()) {
            // A new GetResult is created for each attempt because an AsyncTask instance can be
            // executed only once.
            new GetResult().execute();
        } else
            AlertDialogsClasses.dialog(ChangePassword_Activity.this,
                    "No Intenet Connection.");
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed is followed by onbackmethod so the custom exit animation is applied.
        super.onBackPressed();
        onbackmethod();
    }

    private void onbackmethod() {
        finish();
        // Runs after finish so the left-in and right-out slide replaces the default closing
        // transition.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    //			----------------- get Result ChangePassword------------------
    public class GetResult extends AsyncTask<String, String, String> {

        /**
         * The spinner is shown in onPreExecute and dismissed first thing in onPostExecute, both on
         * the UI thread.
         */
        private TransparentProgressDialog dialog;
        /**
         * doInBackground sets this to the response body. onPostExecute reads this field rather
         * than its result argument, because doInBackground always returns null.
         */
        private String responce = null;
        private int statusCode;
        private boolean dflag = false;

        @Override
        protected void onPreExecute() {
            dialog = new TransparentProgressDialog(ChangePassword_Activity.this, R.drawable.spinner_loading_imag);
            dialog.show();
        }

        // URL-encodes a query value; null stays null so it is concatenated as "null"
        private String encodeParam(String value) throws IOException {
            return value == null ? null : URLEncoder.encode(value, "UTF-8");
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // Each value is URL-encoded as UTF-8, so characters such as & or + in a password
                // cannot split or alter the query. For example, p&ss is sent as p%26ss.
                String stringUrl = CommonUtilities.SERVER_URL + "/etsAPI/api/changePassword?email=" + encodeParam(email_str) + "&newPassword=" + encodeParam(newpwd_str)
                        + "&oldPassword=" + encodeParam(oldpwd_str);

                URL url = new URL(stringUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);
                urlConnection.connect();
                // retry with digest authentication when the plain request is not accepted
                if (urlConnection.getResponseCode() != 200) {
                    // The connection returned by tryDigestAuthentication replaces the first one,
                    // and its stream is the one read below.
                    urlConnection = HttpDigestAuth.tryDigestAuthentication(urlConnection, "android", CommonUtilities.DIGEST_PASSWORD);
                }

                // For error statuses HttpURLConnection.getInputStream throws IOException. That
                // goes to the catch below and leaves responce null, so onPostExecute shows the
                // status-code alert.
                InputStream responseStream = urlConnection.getInputStream();
                if(null!=responseStream){
                    responce = readStream(responseStream);
                    Log.d("SIGNUP", "useAppContext: " + responce);
                }
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                try {
                    if(stream != null)
                        stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        private String readStream(InputStream is) throws IOException {

            InputStreamReader input = new InputStreamReader(is, "UTF-8");
            int bufferSize = 16843104;
            char[] inputBuffer = new char[4096];
            int totalRead = 0;
            int read = 0;
            // Each read fills from totalRead to the end of the current array. When the array is
            // full it is doubled, for example from 4096 to 8192, so a 5000-character body fits
            // after one copy.
            while ((totalRead < bufferSize ) && ((read = input.read(inputBuffer, totalRead, inputBuffer.length- totalRead)) != -1)) {
                totalRead = totalRead + read;

                if (totalRead == inputBuffer.length)
                    inputBuffer = Arrays.copyOf(inputBuffer, Math.min(bufferSize, inputBuffer.length * 2));
            }


            String result = null;
            if (totalRead != -1) {
                result = new String(inputBuffer, 0, Math.min(totalRead, android.R.attr.maxLength));
            }

            return result;

        }

        @Override
        protected void onPostExecute(final String result) {
            if (dialog != null)
                dialog.dismiss();

            // An empty body or the literal text null takes the alert branch. A non-empty body is
            // treated as JSON.
            if (responce == null || responce.equals("") || responce.equals("null") || responce.length() == 0) {
                if (!dflag)
                    AlertDialogsClasses.dialog(ChangePassword_Activity.this,
                            AlertDialogsClasses.statuscodemessage(statusCode));
            } else {

                try {
                    // The body must be an object with success and message keys. getString coerces
                    // a JSON boolean true to the text true, and a missing key throws an exception
                    // that is caught below, in which case nothing is shown.
                    JSONObject jobj = new JSONObject(responce);
                    String status = jobj.getString("success");
                    String message = jobj.getString("message");
                    if (status.equals("true")) {

                        final Dialog dialog1 = new Dialog(
                                ChangePassword_Activity.this, R.style.Theme_Dialog);
                        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // The dialog is not cancelable, so the back key cannot close it. Its OK
                        // button is the only way out and always runs the logout steps.
                        dialog1.setCancelable(false);
                        dialog1.setContentView(R.layout.popup_default_alert_ok);
                        dialog1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.WRAP_CONTENT);

                        TextView popup_title = (TextView) dialog1
                                .findViewById(R.id.op_alert_title);
                        TextView popup_body = (TextView) dialog1
                                .findViewById(R.id.op_alert_meassage);
                        Button ok = (Button) dialog1
                                .findViewById(R.id.op_alert_ok);

                        popup_title.setTypeface(fontEuphemia);
                        popup_body.setTypeface(fontEuphemia);
                        ok.setTypeface(fontEuphemia);

                        popup_body.setText(message);

                        ok.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog1.dismiss();
                                // The user profile table is deleted locally after the change, with
                                // the delete placed between opening and closing the database.
                                ETravelSmartDataBase etsDbHelper = new ETravelSmartDataBase(
                                        ChangePassword_Activity.this);
                                etsDbHelper.OpenDataBase();
                                etsDbHelper.deleteUserProfileTable();

                                etsDbHelper.CloseDataBase();

                                FacebookController facebookController =new FacebookController();
                                // Initialised with this activity as both context arguments, the
                                // controller's PERMISSIONS constant, and the current login flag
                                // and email.
                                facebookController.initializeAll("YOUR_FACEBOOK_APP_ID", ChangePassword_Activity.this, ChangePassword_Activity.this, facebookController.PERMISSIONS,loginflag,email_str);

                                // check if session is alive
                                facebookController.getFacebook().isSessionValid();
                                // If the session is valid, logoutFromFacebook handles the sign-out
                                // and this activity is not finished here. Otherwise the
                                // preferences are reset and MainActivity is started directly.
                                if(facebookController.getFacebook().isSessionValid()){
                                    //Real Logout
                                    facebookController.logoutFromFacebook();
                                }else{

                                    loginflag = false;
                                    SharedPreferences.Editor editoremail = getSharedPreferences("",
                                            Context.MODE_PRIVATE).edit();
                                    // Clears screentype and writes loginflag as false while
                                    // keeping emailid, in the same empty-named preferences file
                                    // read in onCreate.
                                    editoremail.putString("screentype","");
                                    editoremail.putBoolean("loginflag", loginflag);
                                    editoremail.putString("emailid", email_str);
                                    // commit writes synchronously, so the new values are stored
                                    // before MainActivity is started.
                                    editoremail.commit();

                                    Intent backIntent = new Intent(ChangePassword_Activity.this,
                                            MainActivity.class);
                                    // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an
                                    // existing MainActivity in the task.
                                    backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                    // The loginflag extra is the string logins, unlike the boolean
                                    // preference stored under the same key name.
                                    backIntent.putExtra("loginflag", "logins");

                                    ChangePassword_Activity.this.startActivity(backIntent);
                                    finish();

                                    overridePendingTransition(R.anim.right_in,
                                            R.anim.left_out);
                                }

                            }
                        });

                        dialog1.show();

                    } else {
                        AlertDialogsClasses.dialog(ChangePassword_Activity.this,
                                message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(result);

        }


    }

}
