/*
 * Lets a user look up a customer service ticket by its number and add comments to it. A search
 * click is checked in onClick and passes through loadData's connectivity check to GetResult, which
 * fetches the ticket over HTTP on a background thread and fills the detail views on the UI thread.
 * An add-comments click opens a dialog whose OK button goes through loadData1 to GetResult1, which
 * posts the earlier comments joined with the new one. When the post succeeds, the alert's OK
 * button calls loadData again to refresh the shown ticket. The ticket fields that GetResult fills
 * are what GetResult1 sends, so a comment goes to the ticket from the last successful search.
 * mContext is set in onAttach and cleared in onDetach, and both tasks return early once it is
 * null.
 */
package com.velvero.etravelsmart.fragments;

import com.velvero.etravelsmart.CommonUtilities;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvero.etravelsmart.HttpDigestAuth;
import com.velvero.etravelsmart.R;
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
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that shows one ticket's details and collects extra comments. It also acts as the click
 * listener for its own two buttons.
 */
public class Fragment_Search_Complaints extends Fragment implements View.OnClickListener {
    private Context mContext;
    private EditText sc_search_edittext;
    private Button sc_search_button, sc_addmorecomments_button;
    private LinearLayout sc_complaintdetails_rl;
    private LinearLayout sc_previouscomments_ll;
    private Typeface fontEuphemia;
    private TextView sc_nocomplaints_text;

    /**
     * Views come in groups of three per field: a label, a colon and a value. Only the value views
     * have their text set from a response, but every one of them gets the custom font.
     */
    private TextView sc_complaintdetails_text,
            sc_complaint_text, sc_complaint_colon, sc_complaint,
            sc_status_text, sc_status_colon, sc_status,
            sc_name_text, sc_name_colon, sc_name,
            sc_phone_text, sc_phone_colon, sc_phone,
            sc_createdon_text, sc_createdon_colon, sc_createdon,
            sc_producttype_text, sc_producttype_colon, sc_producttype,
            sc_complaintsource_text, sc_complaintsource_colon, sc_complaintsource,
            sc_closingtime_text, sc_closingtime_colon, sc_closingtime,
            sc_claimedby_text, sc_claimedby_colon, sc_claimedby,
            sc_email_text, sc_email_colon, sc_email,
            sc_ticketdesc_text, sc_ticketdesc_colon, sc_ticketdesc,
            sc_previouscomments_text, sc_previouscomments_colon, sc_previouscomments;

    /**
     * Trimmed ticket number from the last accepted search click. GetResult reads it on its
     * background thread, and loadData reuses it after a comment is saved, even though the visible
     * search field has been cleared by then.
     */
    private String customsaerckticketno_str;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false, so the fragment manager adds the returned
        // view to the container.
        View rootView = inflater.inflate(R.layout.fragment_searchcomplaints,
                container, false);
        mContext = getActivity();

        // The typeface is loaded from the app assets each time the view is created, then applied
        // to every button, edit field and text view below.
        fontEuphemia = Typeface.createFromAsset(getActivity().getAssets(),
                "Euphemia.ttf");

        sc_search_edittext = (EditText) rootView
                .findViewById(R.id.sc_search_edittext);
        sc_search_button = (Button) rootView.findViewById(R.id.sc_search_button);
        sc_search_button.setOnClickListener(this);

        sc_addmorecomments_button = (Button) rootView.findViewById(R.id.sc_addmorecomments_button);
        sc_addmorecomments_button.setOnClickListener(this);

        sc_complaintdetails_rl = (LinearLayout) rootView
                .findViewById(R.id.sc_complaintdetails_rl);

        sc_previouscomments_ll = (LinearLayout) rootView
                .findViewById(R.id.sc_previouscomments_ll);
        sc_nocomplaints_text = (TextView) rootView.findViewById(R.id.sc_nocomplaints_text);
        sc_complaintdetails_text = (TextView) rootView.findViewById(R.id.sc_complaintdetails_text);
        sc_complaint_text = (TextView) rootView.findViewById(R.id.sc_complaint_text);
        sc_complaint_colon = (TextView) rootView.findViewById(R.id.sc_complaint_colon);
        sc_complaint = (TextView) rootView.findViewById(R.id.sc_complaint);

        sc_status_text = (TextView) rootView.findViewById(R.id.sc_status_text);
        sc_status_colon = (TextView) rootView.findViewById(R.id.sc_status_colon);
        sc_status = (TextView) rootView.findViewById(R.id.sc_status);

        sc_name_text = (TextView) rootView.findViewById(R.id.sc_name_text);
        sc_name_colon = (TextView) rootView.findViewById(R.id.sc_name_colon);
        sc_name = (TextView) rootView.findViewById(R.id.sc_name);

        sc_phone_text = (TextView) rootView.findViewById(R.id.sc_phone_text);
        sc_phone_colon = (TextView) rootView.findViewById(R.id.sc_phone_colon);
        sc_phone = (TextView) rootView.findViewById(R.id.sc_phone);

        sc_createdon_text = (TextView) rootView.findViewById(R.id.sc_createdon_text);
        sc_createdon_colon = (TextView) rootView.findViewById(R.id.sc_createdon_colon);
        sc_createdon = (TextView) rootView.findViewById(R.id.sc_createdon);

        sc_producttype_text = (TextView) rootView.findViewById(R.id.sc_producttype_text);
        sc_producttype_colon = (TextView) rootView.findViewById(R.id.sc_producttype_colon);
        sc_producttype = (TextView) rootView.findViewById(R.id.sc_producttype);

        sc_complaintsource_text = (TextView) rootView.findViewById(R.id.sc_complaintsource_text);
        sc_complaintsource_colon = (TextView) rootView.findViewById(R.id.sc_complaintsource_colon);
        sc_complaintsource = (TextView) rootView.findViewById(R.id.sc_complaintsource);

        sc_closingtime_text = (TextView) rootView.findViewById(R.id.sc_closingtime_text);
        sc_closingtime_colon = (TextView) rootView.findViewById(R.id.sc_closingtime_colon);
        sc_closingtime = (TextView) rootView.findViewById(R.id.sc_closingtime);

        sc_claimedby_text = (TextView) rootView.findViewById(R.id.sc_claimedby_text);
        sc_claimedby_colon = (TextView) rootView.findViewById(R.id.sc_claimedby_colon);
        sc_claimedby = (TextView) rootView.findViewById(R.id.sc_claimedby);

        sc_email_text = (TextView) rootView.findViewById(R.id.sc_email_text);
        sc_email_colon = (TextView) rootView.findViewById(R.id.sc_email_colon);
        sc_email = (TextView) rootView.findViewById(R.id.sc_email);

        sc_ticketdesc_text = (TextView) rootView.findViewById(R.id.sc_ticketdesc_text);
        sc_ticketdesc_colon = (TextView) rootView.findViewById(R.id.sc_ticketdesc_colon);
        sc_ticketdesc = (TextView) rootView.findViewById(R.id.sc_ticketdesc);

        sc_previouscomments_text = (TextView) rootView.findViewById(R.id.sc_previouscomments_text);
        sc_previouscomments_colon = (TextView) rootView.findViewById(R.id.sc_previouscomments_colon);
        sc_previouscomments = (TextView) rootView.findViewById(R.id.sc_previouscomments);

        sc_search_edittext.setTypeface(fontEuphemia);
        sc_search_button.setTypeface(fontEuphemia);
        sc_addmorecomments_button.setTypeface(fontEuphemia);
        sc_nocomplaints_text.setTypeface(fontEuphemia);

        sc_complaintdetails_text.setTypeface(fontEuphemia);
        sc_complaint_text.setTypeface(fontEuphemia);
        sc_complaint_colon.setTypeface(fontEuphemia);
        sc_complaint.setTypeface(fontEuphemia);

        sc_status_text.setTypeface(fontEuphemia);
        sc_status_colon.setTypeface(fontEuphemia);
        sc_status.setTypeface(fontEuphemia);

        sc_name_text.setTypeface(fontEuphemia);
        sc_name_colon.setTypeface(fontEuphemia);
        sc_name.setTypeface(fontEuphemia);

        sc_phone_text.setTypeface(fontEuphemia);
        sc_phone_colon.setTypeface(fontEuphemia);
        sc_phone.setTypeface(fontEuphemia);

        sc_createdon_text.setTypeface(fontEuphemia);
        sc_createdon_colon.setTypeface(fontEuphemia);
        sc_createdon.setTypeface(fontEuphemia);

        sc_producttype_text.setTypeface(fontEuphemia);
        sc_producttype_colon.setTypeface(fontEuphemia);
        sc_producttype.setTypeface(fontEuphemia);

        sc_complaintsource_text.setTypeface(fontEuphemia);
        sc_complaintsource_colon.setTypeface(fontEuphemia);
        sc_complaintsource.setTypeface(fontEuphemia);

        sc_closingtime_text.setTypeface(fontEuphemia);
        sc_closingtime_colon.setTypeface(fontEuphemia);
        sc_closingtime.setTypeface(fontEuphemia);

        sc_claimedby_text.setTypeface(fontEuphemia);
        sc_claimedby_colon.setTypeface(fontEuphemia);
        sc_claimedby.setTypeface(fontEuphemia);

        sc_email_text.setTypeface(fontEuphemia);
        sc_email_colon.setTypeface(fontEuphemia);
        sc_email.setTypeface(fontEuphemia);

        sc_ticketdesc_text.setTypeface(fontEuphemia);
        sc_ticketdesc_colon.setTypeface(fontEuphemia);
        sc_ticketdesc.setTypeface(fontEuphemia);

        sc_previouscomments_text.setTypeface(fontEuphemia);
        sc_previouscomments_colon.setTypeface(fontEuphemia);
        sc_previouscomments.setTypeface(fontEuphemia);

        // Both the details block and the previous-comments block stay hidden until a search
        // succeeds and GetResult's onPostExecute makes them visible.
        sc_complaintdetails_rl.setVisibility(View.GONE);
        sc_previouscomments_ll.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is compared by reference with the stored buttons, so one listener
        // serves both of them.
        if (v == sc_search_button) {
            customsaerckticketno_str = sc_search_edittext.getText().toString().trim();
            // A ticket number is accepted only if it is non-empty after trimming and is not the
            // literal text "null". For example, an input of three spaces trims to "" and brings up
            // the alert, and no request is sent.
            if (customsaerckticketno_str != null && customsaerckticketno_str.length() > 0 && !customsaerckticketno_str.equals("") && !customsaerckticketno_str.equals("null")) {
                loadData();
            } else {
                AlertDialogsClasses.dialog(mContext, "Enter  Customer Ticket Number");
            }
        }

        if (v == sc_addmorecomments_button) {
            // The phone-number popup layout is reused for comment entry: below, its edit field
            // gets a comment hint and a plain text input type.
            final Dialog dialog = new Dialog(mContext, R.style.Theme_Dialog);
            // With cancelling turned off, Back and outside taps do not close the dialog, so it
            // closes only through OK or Cancel.
            dialog.setCancelable(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.popup_phoneno);
            LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The dialog window is sized to the full screen width and to the height its content
            // needs.
            dialog.getWindow().setLayout(param.width, param.height);
            TextView tv = (TextView) dialog.findViewById(R.id.p_pno_ttile);
            tv.setTypeface(fontEuphemia);

            Button ok_button = (Button) dialog.findViewById(R.id.p_ok_button);
            ok_button.setTypeface(fontEuphemia);
            Button cancel_button = (Button) dialog.findViewById(R.id.p_cancel_button);
            cancel_button.setTypeface(fontEuphemia);
            final EditText comments_EditText = (EditText) dialog.findViewById(R.id.p_change_phoneno);
            comments_EditText.setTypeface(fontEuphemia);
            comments_EditText.setHint("Enter Comments ");
            comments_EditText.setInputType(InputType.TYPE_CLASS_TEXT);
            ok_button.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // The trimmed comment is stored in the fragment field so GetResult1 can read
                    // it later on its background thread.
                    newAdditionalComment = comments_EditText.getText().toString().trim();
                    if (newAdditionalComment != null && newAdditionalComment.length() > 0 && !newAdditionalComment.equals("") && !newAdditionalComment.equals("null")) {
                        // The dialog closes only for a usable comment. Empty input, or the literal
                        // "null", leaves it open and shows an alert on top of it.
                        dialog.dismiss();
                        loadData1();
                    } else {
                        AlertDialogsClasses.dialog(mContext, "Enter Comments");
                    }
                }
            });

            cancel_button.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Both tasks share these two fields. Each doInBackground assigns them, then closes the stream
     * and disconnects the connection in its finally block.
     */
    HttpURLConnection connection = null;
    InputStream stream = null;

    /**
     * Background lookup of one ticket. doInBackground stores the raw body in responce and always
     * returns null, so onPostExecute works from the field rather than from its argument.
     */
    public class GetResult extends AsyncTask<String, String, String> {

        /**
         * Stays null when the request throws or returns no stream. That sends onPostExecute to the
         * status-code alert branch.
         */
        private String responce = null;
        /**
         * Progress spinner shown from onPreExecute until onPostExecute runs.
         */
        private TransparentProgressDialog dialog;
        private int statusCode;
        /**
         * While false, an empty response brings up the status-code alert in onPostExecute.
         */
        private boolean dflag = false;

        @Override
        protected void onPreExecute() {
            dialog = new TransparentProgressDialog(mContext, R.drawable.spinner_loading_imag);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Spaces are removed before the number is URL-encoded into the query string. For
                // example, "ETS 123" is sent as customerTicketNumber=ETS123.
                String url = CommonUtilities.SERVER_URL + "/etsAPI/api/searchCustomerServiceTicket?customerTicketNumber="
                        + URLEncoder.encode(customsaerckticketno_str.replaceAll(" ", ""), "UTF-8");
                URL url1 = new URL(url);
                connection = (HttpURLConnection) url1.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoInput(true);
                // A plain GET is tried first. Its response code decides whether a second,
                // authenticated attempt is made.
                connection.connect();
                // Retry with digest authentication when the plain request is rejected
                if (connection.getResponseCode() != 200) {
                    // For any response other than 200, HttpDigestAuth builds a new connection
                    // using the fixed user name and the password from CommonUtilities. The
                    // returned connection replaces the first one and is the one read from.
                    connection = HttpDigestAuth.tryDigestAuthentication(connection, "android", CommonUtilities.DIGEST_PASSWORD);
                }
                // For HttpURLConnection, getInputStream throws IOException on an error status.
                // That is caught below and leaves responce null.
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
            // The result reaches onPostExecute through responce, not through this return value.
            return null;
        }

        /**
         * Reads the whole stream as UTF-8 into one char array. The array starts at 4096 chars and
         * doubles each time it fills, never growing past len.
         */
        private String readStream(InputStream inputstream) throws IOException {
            // Upper limit on the characters read. Once totalLength reaches it, the loop stops and
            // any further text is dropped.
            final int len = 16843104;
            char[] buffer = new char[4096];
            InputStreamReader isr = null;
            int totalLength = 0;
            int ct = 0;
            isr = new InputStreamReader(inputstream, "UTF-8");
            while (totalLength < len) {
                // The buffer grows only when it is exactly full. For a 5000-char body, the first
                // 4096 chars fill it, it grows to 8192, the next read returns 904 and the one
                // after returns -1, so a 5000-char string comes back.
                if (totalLength == buffer.length) buffer = Arrays.copyOf(buffer, Math.min(len, buffer.length * 2));
                // Each read fills the unused tail of the buffer, starting at totalLength, and may
                // return fewer chars than were asked for.
                ct = isr.read(buffer, totalLength, buffer.length - totalLength);
                if (ct == -1) {
                    break;
                }
                totalLength += ct;
            }
            if (totalLength != -1) {
                return new String(buffer, 0, Math.min(totalLength, buffer.length));
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The spinner is dismissed first, so it disappears on every path, including the early
            // return when the fragment is detached.
            if (dialog != null) {
                dialog.dismiss();
            }
            // Once onDetach has cleared the context, the result is dropped rather than shown in
            // views that are no longer attached.
            if (mContext == null) return;
            if (responce != null && !responce.equals("") && !responce.equals("null") && responce.length() != 0) {
                try {
                    JsonFactory f = new JsonFactory();
                    JsonParser jp = f.createJsonParser(responce);
                    ObjectMapper mapper = new ObjectMapper();
                    JsonNode root = mapper.readTree(jp);
                    // On the search endpoint, the success flag and message sit inside an apiStatus
                    // object. The comment endpoint in GetResult1 puts them at the top level.
                    JsonNode apistatus = root.path("apiStatus");
                    boolean success = apistatus.path("success").getBooleanValue();
                    String message = apistatus.path("message").getTextValue();
                    if (success) {
                        // Only the visible input is cleared. customsaerckticketno_str keeps the
                        // number, so a later refresh can search for the same ticket again.
                        sc_search_edittext.setText("");
                        JsonNode customerTicketTracking = root.path("customerTicketTracking");
                        // Jackson's get returns null for a missing field, and the call on it then
                        // throws. The catch below swallows that, leaving the details block hidden
                        // or showing the earlier ticket, while the fields read so far hold new
                        // values.
                        JsonNode jchck = customerTicketTracking.get("ticketNum");
                        ticketNum = jchck.getTextValue();
                        jchck = customerTicketTracking.get("status");
                        status = jchck.getTextValue();
                        jchck = customerTicketTracking.get("customerName");
                        customerName = jchck.getTextValue();
                        jchck = customerTicketTracking.get("mobileNumber");
                        mobileNumber = jchck.getTextValue();
                        jchck = customerTicketTracking.get("createdDate");
                        // createdDate is read as a number, assumed to be epoch milliseconds, and
                        // kept as its decimal string so it can be parsed back below.
                        createdDate = String.valueOf(jchck.getLongValue());
                        jchck = customerTicketTracking.get("productType");
                        productType = jchck.getTextValue();
                        jchck = customerTicketTracking.get("complaintSource");
                        complaintSource = jchck.getTextValue();
                        jchck = customerTicketTracking.get("claimedBy");
                        claimedBy = jchck.getTextValue();
                        jchck = customerTicketTracking.get("customerEmailId");
                        customerEmailId = jchck.getTextValue();

                        jchck = customerTicketTracking.get("ticketDescription");
                        ticketDescription = jchck.getTextValue();

                        jchck = customerTicketTracking.get("customeradditionalComments");
                        customeradditionalComments = jchck.getTextValue();

                        // Details are shown and the "not found" text is hidden, undoing the
                        // failure branch of a previous search.
                        sc_complaintdetails_rl.setVisibility(View.VISIBLE);
                        sc_nocomplaints_text.setVisibility(View.GONE);

                        // A value that is null, empty or the literal "null" sets the view to ""
                        // rather than leaving it alone. This keeps a previous ticket's value from
                        // staying on screen, and the same pattern repeats for each field below.
                        if (ticketNum != null && ticketNum.length() > 0 && !ticketNum.equals("null") && !ticketNum.equals("")) {
                            sc_complaint.setText(ticketNum);
                        } else {
                            sc_complaint.setText("");
                        }
                        if (status != null && status.length() > 0 && !status.equals("null") && !status.equals("")) {
                            sc_status.setText(status);
                        } else {
                            sc_status.setText("");
                        }
                        if (customerName != null && customerName.length() > 0 && !customerName.equals("null") && !customerName.equals("")) {
                            sc_name.setText(customerName);
                        } else {
                            sc_name.setText("");
                        }
                        if (mobileNumber != null && mobileNumber.length() > 0 && !mobileNumber.equals("null") && !mobileNumber.equals("")) {
                            sc_phone.setText(mobileNumber);
                        } else {
                            sc_phone.setText("");
                        }
                        if (createdDate != null && createdDate.length() > 0 && !createdDate.equals("null") && !createdDate.equals("")) {
                            try {
                                // The millisecond value is formatted as day-month-year in the
                                // device's default time zone. For example, 86400000 shows as
                                // 02-01-1970 on a UTC device. Any parse or format error leaves the
                                // field blank.
                                long createdateparse = Long.parseLong(createdDate);
                                Date date = new Date(createdateparse);
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                                String dateview = sdf.format(date);
                                if (dateview != null && dateview.length() > 0 && !dateview.equals("null") && !dateview.equals("")) {
                                    sc_createdon.setText(dateview);
                                } else {
                                    sc_createdon.setText("");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                sc_createdon.setText("");
                            }
                        } else {
                            sc_createdon.setText("");
                        }
                        if (productType != null && productType.length() > 0 && !productType.equals("null") && !productType.equals("")) {
                            sc_producttype.setText(productType);
                        } else {
                            sc_producttype.setText("");
                        }
			 
				            // Any non-empty complaint source is shown as the fixed text "Mobile
				            // App", not as the value the server returned.
				            if (complaintSource != null && complaintSource.length() > 0 &&
							 !complaintSource.equals("null")&&
							 !complaintSource.equals("")) 
				            	{sc_complaintsource.setText("Mobile App");}
				            else
				            { sc_complaintsource.setText("");}
            		         
			            
		                
			             if (claimedBy != null && claimedBy.length() > 0 &&
				      				 !claimedBy.equals("null")&& !claimedBy.equals(""))
			            	  {sc_claimedby.setText(claimedBy); }
				             else
				            {sc_claimedby.setText(""); }
				               
			         
				            
				            if (customerEmailId != null && customerEmailId.length() > 0 && !customerEmailId.equals("null")&& !customerEmailId.equals("")) {
				            	sc_email.setText(customerEmailId);
			              }else
			            {sc_email.setText(""); }
            
				            if (ticketDescription != null && ticketDescription.length() > 0 && !ticketDescription.equals("null")&& !ticketDescription.equals("")) {
				            	sc_ticketdesc.setText(ticketDescription);
				             }else {sc_ticketdesc.setText("");}
            
				            // The closing-time view is always cleared. No response field is read
				            // for it.
				            sc_closingtime.setText("");
            
				            // When earlier comments exist, they are shown and the button offers to
				            // add more. Otherwise the section is hidden and the button reads "Add
				            // Comments".
				            if (customeradditionalComments != null && customeradditionalComments.length() > 0 && !customeradditionalComments.equals("null")&& !customeradditionalComments.equals("")) {
				            	sc_previouscomments.setText(customeradditionalComments);
				            	sc_previouscomments_ll.setVisibility(View.VISIBLE);
				            	sc_addmorecomments_button.setText("Add More Comments");
				            }else {sc_previouscomments_ll.setVisibility(View.GONE); 
				            sc_addmorecomments_button.setText("Add Comments");
				            }

                    } else {
                        // An unsuccessful lookup shows the not-found text and hides the details
                        // block, so no details from an earlier ticket stay visible.
                        sc_nocomplaints_text.setVisibility(View.VISIBLE);
                        sc_nocomplaints_text.setText("your ticket does not found, please give valid ticket number");
                        sc_complaintdetails_rl.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Reached when there is no usable body. The alert text comes from
                // AlertDialogsClasses.statuscodemessage for the task's statusCode.
                if (!dflag) {
                    AlertDialogsClasses.dialog(mContext, AlertDialogsClasses.statuscodemessage(statusCode));
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Starts a search only when there is an active network that reports itself both available and
     * connected. Otherwise an alert is shown and no request is made.
     */
    private void loadData() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            new GetResult().execute();
        } else {
            AlertDialogsClasses.dialog(mContext, "No Intenet Connection.");
        }
    }

    /**
     * Same connectivity check as loadData, but it starts the comment post.
     */
    private void loadData1() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected()) {
            new GetResult1().execute();
        } else {
            AlertDialogsClasses.dialog(mContext, "No Intenet Connection.");
        }
    }

    /**
     * Retaining the instance keeps this object, and so its ticket fields, across activity
     * re-creation. onAttach then points mContext at the new activity.
     */
    public Fragment_Search_Complaints() {
        this.setRetainInstance(true);
    }

    /**
     * Background post of the combined comments for the last searched ticket. As in GetResult, the
     * body is passed to onPostExecute through responce.
     */
    public class GetResult1 extends AsyncTask<String, String, String> {

        private String responce = null;
        private TransparentProgressDialog dialog;
        private int statusCode;
        /**
         * JSON request body. It is kept as a string so its byte length and its bytes are taken
         * from the same text.
         */
        String convo;
        private boolean dflag = false;

        @Override
        protected void onPreExecute() {
            dialog = new TransparentProgressDialog(mContext, R.drawable.spinner_loading_imag);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Spaces are stripped from the whole URL, including any in SERVER_URL.
            String url = (CommonUtilities.SERVER_URL + "/etsAPI/api/updateCustomeradditionalComments").replaceAll(" ", "");
            try {
                URL url1 = new URL(url);
                // A first POST with no body is connected only to find out whether authentication
                // is needed.
                connection = (HttpURLConnection) url1.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.connect();
                // Retry with digest authentication when the plain request is rejected
                if (connection.getResponseCode() != 200) {
                    // After a rejection, the digest-authenticated connection from HttpDigestAuth
                    // is used for the real post.
                    connection = HttpDigestAuth.tryDigestAuthentication(connection, "android", CommonUtilities.DIGEST_PASSWORD);
                } else {
                    // A connection that has already returned a response cannot send a request
                    // body. A fresh connection to the same URL is therefore opened and set to
                    // POST.
                    connection = (HttpURLConnection) connection.getURL().openConnection();
                    connection.setRequestMethod("POST");
                }
                // The body holds ticketNum and customeradditionalComments, both as left by the
                // last successful search, together with the comment just typed.
                JSONObject object = new JSONObject();
                object.put("ticketNum", ticketNum);
                // Append the new comment to the existing ones, separated by ';'
                if (customeradditionalComments != null && customeradditionalComments.length() > 0 && !customeradditionalComments.equals("null")&& !customeradditionalComments.equals("")) {
                    // Existing comments are kept, and the new one is added after a ';'. For
                    // example, "Late bus" plus "Refund please" is sent as "Late bus;Refund
                    // please".
                    object.put("customeradditionalComments", (customeradditionalComments + ';' + newAdditionalComment));
                }else
                {
                    object.put("customeradditionalComments", newAdditionalComment);
                }
                convo = object.toString();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                // The fixed length is the byte count of convo.getBytes(). These are the same bytes
                // written below, so the declared length matches the body.
                connection.setFixedLengthStreamingMode(convo.getBytes().length);
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("Content-type", "application/json");
                connection.connect();
                // The body is written and flushed before the response is read. getInputStream then
                // waits for the server's reply.
                OutputStream out = new BufferedOutputStream(connection.getOutputStream());
                out.write(convo.getBytes());
                out.flush();
                stream = connection.getInputStream();

                if (stream != null) {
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
            // The outcome is passed through responce, as in GetResult.
            return null;
        }

        /**
         * Same bounded, doubling UTF-8 reader as GetResult.readStream, kept as a separate copy
         * inside this task.
         */
        private String readStream(InputStream inputstream) throws IOException {
            final int len = 16843104;
            char[] buffer = new char[4096];
            InputStreamReader isr = null;
            int totalLength = 0;
            int ct = 0;
            isr = new InputStreamReader(inputstream, "UTF-8");
            while (totalLength < len) {
                if (totalLength == buffer.length) buffer = Arrays.copyOf(buffer, Math.min(len, buffer.length * 2));
                ct = isr.read(buffer, totalLength, buffer.length - totalLength);
                if (ct == -1) {
                    break;
                }
                totalLength += ct;
            }
            if (totalLength != -1) {
                return new String(buffer, 0, Math.min(totalLength, buffer.length));
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // The result is dropped once the fragment has been detached.
            if (mContext == null) return;
            if (responce != null && !responce.equals("") && !responce.equals("null") && responce.length() != 0) {
                try {
                    JsonFactory f = new JsonFactory();
                    JsonParser jp = f.createJsonParser(responce);
                    ObjectMapper mapper = new ObjectMapper();
                    JsonNode root = mapper.readTree(jp);
                    // This endpoint returns success and message at the top level of the JSON.
                    boolean success = root.path("success").getBooleanValue();
                    String message = root.path("message").getTextValue();
                    if (success) {
                        // This local dialog shadows the task's progress-dialog field, which was
                        // already dismissed above. It shows the server's message with a single OK
                        // button.
                        final Dialog dialog = new Dialog(mContext, R.style.Theme_Dialog);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.popup_default_alert_ok);
                        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        dialog.getWindow().setLayout(param.width, param.height);
                        TextView title = (TextView) dialog.findViewById(R.id.op_alert_title);
                        TextView tvMessage = (TextView) dialog.findViewById(R.id.op_alert_meassage);
                        Button btn = (Button) dialog.findViewById(R.id.op_alert_ok);

                        title.setTypeface(fontEuphemia);
                        tvMessage.setTypeface(fontEuphemia);
                        btn.setTypeface(fontEuphemia);
                        tvMessage.setText(message);


                        btn.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                dialog.dismiss();
                                // OK runs the search again for customsaerckticketno_str, which
                                // still holds the searched number, so the previous-comments text
                                // shows the saved comment.
                                loadData();
                            }
                        });
                        dialog.show();
                    } else {
                        // On failure, the server's own message is shown and the ticket views are
                        // left unchanged.
                        AlertDialogsClasses.dialog(mContext, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (!dflag) {
                    AlertDialogsClasses.dialog(mContext, AlertDialogsClasses.statuscodemessage(statusCode));
                }
            }
            super.onPostExecute(result);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mContext is also set in onCreateView, but assigning it here makes it available as soon
        // as the fragment is attached.
        mContext = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the context is what makes a task that finishes after detach return early in its
        // onPostExecute.
        mContext = null;
    }

    /**
     * Ticket values filled by GetResult.onPostExecute from the last successful search. They are
     * kept in fields so that GetResult1 can read them later.
     */
    private String productType = null;
    private String customerName = null;
    private String apiPNR = null;
    private String dept = null;
    private String etsRef = null;
    private String internalTicketRefNumber = null;
    private String refundDate = null;
    private String ticketDescription = null;
    private String expectedClosingTime = null;
    private String complaintSource = null;
    private String isInternal = null;
    private String internalComments = null;
    private String refundDetails = null;
    private String resolution = null;
    private String intermediateComments = null;
    /**
     * Comments already stored on the ticket. GetResult1 sends them with the new comment appended.
     */
    private String customeradditionalComments = null;
    /**
     * Comment typed in the add-comments dialog, set just before loadData1 starts GetResult1.
     */
    private String newAdditionalComment = null;
    /**
     * Ticket number as returned by the server. GetResult1 sends it to say which ticket to update.
     */
    private String ticketNum = null;
    private String typeOfTicket = null;
    private String createdBy = null;
    private String isSendEmailToCustomerRequired = null;
    private String customerEmailId = null;
    private String isSendSMSToCustomerRequired = null;
    private String mobileNumber = null;
    private String createdDate = null;
    private String internalTicketStatus = null;
    private String claimedBy = null;
    private String operatorPNR = null;
    private String captchaText = null;
    private String status = null;
    private String priority = null;
}
