/*
 * Confirms a Razorpay payment with the server, then books the blocked seats and opens the
 * confirmation screen. onCreate reads the payment id, fare, block key and trip details from the
 * launching intent and starts a paymentcapture task. When the capture reply reports captured as
 * true, that task fills seat_booking_jsonobejct and calls load_Ticket_Data, which checks the
 * network and starts Get_Ticket_Result1. That task posts the payment details with the block key,
 * saves the fare and email to shared preferences and launches SeatConformation_Activity. Both
 * tasks reuse the activity's dialog, connection and stream fields, and this works only because the
 * second task is started from the first one's onPostExecute.
 */
package com.velvero;

import com.velvero.etravelsmart.CommonUtilities;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.velvero.etravelsmart.HttpDigestAuth;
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

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

public class RazorPayActivity1 extends AppCompatActivity {

    /**
     * Spinner shared by both tasks: each onPreExecute replaces it and each onPostExecute dismisses
     * it, so this field always points at the most recently shown one.
     */
    private TransparentProgressDialog dialog;
    /**
     * Filled only after a successful capture; Get_Ticket_Result1 nests it under the key
     * paymentDetailsRespEBS inside seat_booking_jsonobejct2, which becomes the POST body.
     */
    private JSONObject seat_booking_jsonobejct = new JSONObject();
    private JSONObject seat_booking_jsonobejct2 = new JSONObject();
    /**
     * Reassigned by whichever task is running and released in that task's finally block, so the
     * two tasks must not run at the same time.
     */
    HttpURLConnection connection = null;
    InputStream stream = null;
    /**
     * Most of these come from the intent in onCreate; etstnumber is set from the booking reply;
     * rewards_str, paymentmode_flag and insurance_flag are forwarded to the confirmation screen as
     * they stand.
     */
    String responcemessage,id,paymentId, paymentmode_flag,insurance_flag,rewards_str,etstnumber,sc,dc,jd,blockTicketKey,totalfare1,email_str;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.razorpay_activity);

        // paymentId and totalfare1 build the capture URL and the payment details, blockTicketKey
        // picks the seats to book, and sc, dc, jd and email_str are passed on to the confirmation
        // screen.
        paymentId = getIntent().getStringExtra("paymentId");
        blockTicketKey = getIntent().getStringExtra("blockTicketKey");
        email_str = getIntent().getStringExtra("email_str");
        sc =getIntent().getStringExtra("sc");
        dc = getIntent().getStringExtra("dc");
        jd =getIntent().getStringExtra("jd");
        id =getIntent().getStringExtra("id");
        responcemessage = getIntent().getStringExtra("responcemessage");
        totalfare1 = getIntent().getStringExtra("totalfare1");
        // The network calls run off the main thread, and everything after capture continues from
        // the task callbacks.
        new paymentcapture().execute();



    }


    /**
     * Captures the Razorpay payment on the server, passing the payment id and the amount.
     * When the server reports the payment as captured, the payment details are stored
     * and the seat booking is started.
     */
    public class paymentcapture extends AsyncTask<String, String, String> {
        /**
         * responce holds the body because doInBackground returns null on its normal path, so
         * onPostExecute reads this field rather than its argument; statusCode is what gets passed
         * to statuscodemessage when the body is empty.
         */
        int statusCode;
        String responce = null;
        String line = "";
        boolean dflag = false;

        @Override
        protected void onPreExecute() {
            dialog = new TransparentProgressDialog(RazorPayActivity1.this, R.drawable.spinner_loading_imag);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params3) {

            // Example: with paymentId "pay_1" and totalfare1 "450", the URL ends in
            // razorPayAmountCapture?razorpay=pay_1&amount=450.
            String capture_base_url = CommonUtilities.SERVER_URL + "/etsAPI/api/razorPayAmountCapture?razorpay=";
            String amount_param = "&amount=" + totalfare1;
            String url = capture_base_url + paymentId + amount_param;
            System.out.println("url1  is " + url.toString());
            try {
                // Strips every space from the whole URL, including any inside the fare or payment
                // id, before it is parsed.
                url = url.replaceAll(" ", "");
                URL obj = null;
                try {
                    obj = new URL(url);

                    connection = (HttpURLConnection) obj.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setDoInput(true);
                    connection.connect();
                    // On a non-200 first reply, HttpDigestAuth supplies the connection to read
                    // from; on 200 the body of this same connection is read.
                    if (connection.getResponseCode() != 200) {
                        connection = HttpDigestAuth.tryDigestAuthentication(connection, "android", CommonUtilities.DIGEST_PASSWORD);
                    }
                    // For error statuses getInputStream throws an IOException, which is caught
                    // below and leaves responce null, so the status dialog is shown.
                    stream = connection.getInputStream();

                    if (stream != null) {
                        responce = readStream(stream);
                        Log.d("DEBUG", "useAppContext: " + responce);
                    }

                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Releases all resources of the connections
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
                // The normal path returns null; the body reaches onPostExecute through responce.
                return null;
            } catch (Exception ex) {
                ex.printStackTrace();
                // Reached only for exceptions the inner handlers do not catch; it returns whatever
                // body had been read by then.
                return responce;
            }
        }


        // Reads the whole response into a string, up to MAXLINE characters.
        private String readStream(InputStream in) throws IOException {

            // Decodes the body as UTF-8 into a char buffer that grows as it fills.
            InputStreamReader isr = new InputStreamReader(in, "UTF-8");
            final int MAXLINE = 16843104;
            char[] buffer = new char[4096];
            int scanned = 0;
            int nread = 0;
            // Each pass first adds the previous read count, so the -1 at end of stream is never
            // added. Example for a 5000-char body: a read fills 4096, scanned becomes 4096, the
            // buffer doubles to 8192, the next read gives 904, scanned becomes 5000, then -1 ends
            // the loop. Doubling never exceeds MAXLINE.
            while ((scanned < MAXLINE) && (nread != -1)) {

                scanned += nread;
                int percent = (scanned * 100) / MAXLINE;
                if (scanned == buffer.length) buffer = Arrays.copyOf(buffer, Math.min(MAXLINE, buffer.length * 2));
                nread = isr.read(buffer, scanned, buffer.length - scanned);

            }
            String result;
            if (scanned != -1) {
                int valid = Math.min(scanned, MAXLINE);
                // Only the first scanned chars hold data; the rest of a doubled buffer is unused
                // space.
                result = new String(buffer, 0, valid);

                return result;
            } else {
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // An empty or missing body, for example after a failed connection, shows a message
            // chosen from statusCode.
            if (responce == null || responce.equals("")) {
                AlertDialogsClasses.dialog(RazorPayActivity1.this, AlertDialogsClasses.statuscodemessage(statusCode));
            } else {

                try {
                    // getString throws JSONException when any of these four keys is absent, which
                    // leads to the generic error dialog. A boolean true is returned as "true", so
                    // the check below matches both true and "true".
                    JSONObject sonObject=new JSONObject(responce);
                    String amount=sonObject.getString("amount");
                    String id=sonObject.getString("id");
                    String captured=sonObject.getString("captured");
                    String status=sonObject.getString("status");
                    if (captured.equals("true")){
                        try {
                            // responseCode "0" and the gateway type RAZORPAY mark the payment
                            // details for the booking call. The amount stored is the fare from the
                            // intent, not the amount in the reply.
                            seat_booking_jsonobejct.put("responseCode", "0");
                            seat_booking_jsonobejct.put("responseMessage", status);
                            seat_booking_jsonobejct.put("paymentID", paymentId);
                            seat_booking_jsonobejct.put("merchantRefNo", paymentId);
                            seat_booking_jsonobejct.put("amount", totalfare1);
                            seat_booking_jsonobejct.put("paymentGateWayType", "RAZORPAY");

                            // Booking is attempted only after the server has confirmed the
                            // capture.
                            load_Ticket_Data();
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        // Example: a status of "authorized" shows "Payment authorized, the seats
                        // are not booked." and no booking is made.
                        AlertDialogsClasses.dialog(RazorPayActivity1.this, "Payment " + status + ", the seats are not booked.");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AlertDialogsClasses.dialog(RazorPayActivity1.this, "Oops something went wrong with the operator end please try again.");
                }


            }
        }
    }

    private void load_Ticket_Data() {
        ConnectivityManager connMgr1 =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr1.getActiveNetworkInfo();
        NetworkInfo activeNetworkInfo = connMgr1.getActiveNetworkInfo();

        boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        boolean isAvailable = activeNetworkInfo != null && activeNetworkInfo.isAvailable();
        // Both NetworkInfo references come from the same call, so this amounts to a non-null
        // active network that is both available and connected; otherwise a dialog is shown and
        // nothing is booked.
        if ((networkInfo != null && networkInfo.isAvailable() && activeNetworkInfo.isConnected()) && isConnected && isAvailable) {
            Get_Ticket_Result1 hs = new Get_Ticket_Result1();
            hs.execute();
        } else {
            AlertDialogsClasses.dialog(RazorPayActivity1.this, "No Intenet Connection.");
        }
    }

    /**
     * Books the blocked seats with the captured payment details and opens the
     * confirmation screen with the result.
     */
    public class Get_Ticket_Result1 extends AsyncTask<String, String, String> {
        String bookdata;
        private int statusCode;
        private String responce = null;
        private boolean dflag = false;

        @Override
        protected void onPreExecute() {
            dialog = new TransparentProgressDialog(RazorPayActivity1.this, R.drawable.spinner_loading_imag);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params3) {

            // The block key travels in the query string; the payment details go in the JSON body.
            String url = CommonUtilities.SERVER_URL + "/etsAPI/api/seatBookingForMobileUsers?blockTicketKey=" + blockTicketKey;
            try {
                URL obj = new URL(url);

                connection = (HttpURLConnection) obj.openConnection();

                // This first POST is sent without a body and serves to find out whether digest
                // authentication is needed.
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.connect();

                // The digest path returns its own connection. On 200, the same URL is opened again
                // because the first connection is already connected, and doOutput and request
                // headers cannot be set after connect.
                if (connection.getResponseCode() != 200) {
                    connection = HttpDigestAuth.tryDigestAuthentication(connection, "android", CommonUtilities.DIGEST_PASSWORD);
                } else {
                    connection = (HttpURLConnection) connection.getURL().openConnection();
                    connection.setRequestMethod("POST");
                }

                connection.setDoInput(true);
                connection.setDoOutput(true);
                // toString never returns null, so the check really rests on length. The body looks
                // like
                // {"paymentDetailsRespEBS":{"responseCode":"0",...,"paymentGateWayType":"RAZORPAY"}}.
                if (seat_booking_jsonobejct.toString() != null && seat_booking_jsonobejct.length() > 0) {
                    seat_booking_jsonobejct2.put("paymentDetailsRespEBS",seat_booking_jsonobejct);
                }

                if (seat_booking_jsonobejct2 != null && seat_booking_jsonobejct2.length() > 0) {
                    bookdata = seat_booking_jsonobejct2.toString();
                    // The fixed length uses the byte count rather than the char count, so
                    // multi-byte characters are measured correctly; it has to be set before
                    // connect.
                    int cLength = bookdata.getBytes().length;
                    connection.setFixedLengthStreamingMode(cLength);
                    connection.setRequestProperty("Accept", "application/json");
                    connection.setRequestProperty("Content-type", "application/json");
                    connection.connect();
                }
                // The body is written and flushed; getInputStream then completes the request and
                // returns the reply.
                OutputStream outputStream = new BufferedOutputStream(connection.getOutputStream());
                outputStream.write(bookdata.getBytes());
                outputStream.flush();
                stream = connection.getInputStream();

                if (stream != null) {
                    responce = readStream(stream);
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
                // Releases all resources of the connections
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
            // As in the capture task, the result reaches onPostExecute through responce.
            return null;
        }


        // Reads the whole response into a string, up to MAXLINE characters.
        private String readStream(InputStream in) throws IOException {

            InputStreamReader isr = new InputStreamReader(in, "UTF-8");
            final int MAXLINE = 16843104;
            char[] buffer = new char[4096];
            int scanned = 0;
            int nread = 0;
            while ((scanned < MAXLINE) && (nread != -1)) {

                scanned += nread;
                int percent = (scanned * 100) / MAXLINE;
                if (scanned == buffer.length) buffer = Arrays.copyOf(buffer, Math.min(MAXLINE, buffer.length * 2));
                nread = isr.read(buffer, scanned, buffer.length - scanned);

            }
            String result;
            if (scanned != -1) {
                int valid = Math.min(scanned, MAXLINE);
                result = new String(buffer, 0, valid);

                return result;
            } else {
                result = null;
            }
            return result;
        }


        @Override
        protected void onPostExecute(String s) {
            String opPNR = null;
            dialog.dismiss();
            if (dialog != null) {
                dialog.dismiss();
            }
            // A literal "null" body counts as empty too; since dflag stays false, the generic
            // message is shown.
            if (responce == null || responce.equals("") || responce.equals("null") || responce.length() == 0) {
                if (!dflag) {
                    AlertDialogsClasses.dialog(RazorPayActivity1.this, "Oops something went wrong with the operator end please try again.");
                }
            } else {
                try {
                    // Parses with the Jackson 1.x tree model; path returns a missing node instead
                    // of null, so an absent apiStatus does not throw at these lookups.
                    JsonFactory f = new JsonFactory();
                    JsonParser jp = f.createJsonParser(responce);
                    ObjectMapper mapper = new ObjectMapper();
                    JsonNode node = mapper.readTree(jp);

                    JsonNode booking = node.path("apiStatus");
                    boolean success = booking.path("success").getBooleanValue();
                    String message = booking.path("message").getTextValue();

                    // On success, etstnumber and opPNR are taken from the reply. On failure the
                    // server message is shown and opPNR stays null, yet the confirmation screen
                    // below is still opened with success set to false.
                    if (success) {
                        etstnumber = node.path("etstnumber").getTextValue();
                        String totalfare1d=String.valueOf(node.path("totalFare").getNumberValue());
                        opPNR = node.path("opPNR").getTextValue();
                    } else {
                        AlertDialogsClasses.dialog(RazorPayActivity1.this, message);
                    }
                    Intent intent = new Intent(RazorPayActivity1.this, SeatConformation_Activity.class);
                    // The fare is saved under amountstrg in PREFERENCE, and a second preferences
                    // file records the screen type and email.
                    SharedPreferences t_price = getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edittotalprice = t_price.edit();
                    edittotalprice.putString("amountstrg", totalfare1);
                    // commit writes synchronously, so the values are stored before the next
                    // activity starts.
                    edittotalprice.commit();

                    SharedPreferences bookings = getSharedPreferences("", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editbookings = bookings.edit();
                    editbookings.putString("screentype", "bookings");

                    editbookings.putString("emailid", email_str);
                    editbookings.commit();
                    intent.putExtra("browserkey", "");
                    intent.putExtra("success", success);
                    intent.putExtra("sc", sc);
                    intent.putExtra("dc", dc);
                    intent.putExtra("jd", jd);
                    intent.putExtra("etstnumber", etstnumber);
                    intent.putExtra("opPNR", opPNR);
                    intent.putExtra("rewards_str", rewards_str);
                    intent.putExtra("totalFare", totalfare1);

                    intent.putExtra("email_str", email_str);
                    intent.putExtra("paymentmode_flag", paymentmode_flag);
                    intent.putExtra("insurance_flag", insurance_flag);
                    // The confirmation screen receives the booking outcome and the trip details
                    // and slides in with the right_in and left_out animations.
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                } catch (Exception e) {
                    // Any parse or lookup failure in the reply shows the generic message, and no
                    // navigation takes place.
                    e.printStackTrace();
                    AlertDialogsClasses.dialog(RazorPayActivity1.this, "Oops something went wrong with the operator end please try again.");
                }
            }
            super.onPostExecute(s);
        }
    }
}
