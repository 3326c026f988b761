/*
 * Shows a list of cancelled bus services fetched from the server, with buttons to open live chat,
 * dial a support number or open a write-to-us screen. onCreate records an analytics screen view,
 * styles and wires the views, and then calls loadData1, which starts the GetResult1 task only when
 * a network connection is up. GetResult1 fetches JSON off the main thread and retries with digest
 * authentication on a non-200 reply. Its onPostExecute parses the reply into ServiceCancelledBean
 * objects held in mlist. Once a reply parses, either the list view or the no-content text is
 * shown.
 */
package com.velvero.etravelsmart.fragments;

import com.velvero.etravelsmart.CommonUtilities;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.velvero.etravelsmart.GeneralWebview_Activity;
import com.velvero.etravelsmart.HttpDigestAuth;
import com.velvero.etravelsmart.R;
import com.velvero.etravelsmart.Writetous_Activity1;
import com.velvero.etravelsmart.adapter.ServiceCancelledListAdapter;
import com.velvero.etravelsmart.bean.ServiceCancelledBean;
import com.velvero.etravelsmart.util.AlertDialogsClasses;
import com.velvero.etravelsmart.util.TransparentProgressDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the three contact buttons; the toolbar's back arrow
 * uses a separate anonymous listener.
 */
public class Fragment_ServiceCancelledList extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Starts empty and is replaced by a fresh list only when the server returns a non-empty
     * serviceAudit array; the adapter reads the beans from it.
     */
    private ArrayList<ServiceCancelledBean> mlist = new ArrayList<ServiceCancelledBean>();
    private Typeface fontEuphemia;
    private ListView mListView;
    /**
     * Set to this activity in onCreate and used as the Context for intents, dialogs, the adapter
     * and the background task.
     */
    private Context mContext;
    private TextView mtext,scl_nocontent_text;
    private Button scl_live_button,scl_no_button,scl_comp_button;
    /**
     * Shared between onCreate, which sends the screen view, and onDestroy, which stops tracking
     * for this activity.
     */
    private EasyTracker easyTracker;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_servicecancelledlist);
        mContext = this;

        easyTracker = EasyTracker.getInstance(mContext);
        easyTracker.set("&cd", "Android-ServiceCancelledList Screen");
        easyTracker.send(MapBuilder.createAppView().build());

        // The font is loaded from the app's assets on each creation and applied to both texts and
        // all three buttons.
        fontEuphemia  = Typeface.createFromAsset(mContext.getAssets(), "Euphemia.ttf");
        mtext = (TextView) findViewById(R.id.scl_text);
        scl_nocontent_text = (TextView) findViewById(R.id.scl_nocontent_text);
        mtext.setTypeface(fontEuphemia);
        scl_nocontent_text.setTypeface(fontEuphemia);
        mListView = (ListView) findViewById(R.id.scl_list);

        scl_live_button = (Button) findViewById(R.id.scl_live_button);
        scl_no_button = (Button) findViewById(R.id.scl_no_button);
        scl_comp_button = (Button) findViewById(R.id.scl_comp_button);

        scl_live_button.setTypeface(fontEuphemia);
        scl_no_button.setTypeface(fontEuphemia);
        scl_comp_button.setTypeface(fontEuphemia);

        scl_live_button.setOnClickListener(this);
        scl_no_button.setOnClickListener(this);
        scl_comp_button.setOnClickListener(this);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // getSupportActionBar refers to this toolbar only after setSupportActionBar; the default
        // title is then hidden so the bar shows the back arrow.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.backarrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onbackmethod();
            }
        });
        // Loading starts last, so every view that onPostExecute touches has already been found.
        loadData1();
    }



    @Override
    public void onBackPressed()
    {
        // The default handling finishes the activity; onbackmethod then adds the slide-out
        // animation that mirrors the right_in/left_out pair used when screens are opened from
        // here.
        super.onBackPressed();
        onbackmethod();
    }

    /**
     * Shared by the back key and the toolbar arrow; overridePendingTransition follows finish so
     * the left_in/right_out pair applies to this exit.
     */
    private void onbackmethod()
    {
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onClick(View v)
    {
        // The checks compare by identity against the buttons found in onCreate, so a click matches
        // at most one of them.
        if (v == scl_live_button)
        {
            Intent liveChatIntent = new Intent(mContext,GeneralWebview_Activity.class);
            // The page address and the caption travel as the "myURL" and "title" extras, so these
            // keys must match what GeneralWebview_Activity reads.
            liveChatIntent.putExtra("myURL", "https://tawk.to/TAWK_PROPERTY_ID/popout/default/?$_tawk_popout=true");
            liveChatIntent.putExtra("title", "Live Chat");
            mContext.startActivity(liveChatIntent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
        if (v == scl_no_button)
        {
            // ACTION_DIAL opens the dialer with the number filled in and needs no call permission;
            // the user still places the call.
            Intent calling = new Intent(Intent.ACTION_DIAL);
            calling.setData(Uri.parse("tel:+910000000000"));
            startActivity(calling);
        }
        if(v == scl_comp_button)
        {

            Intent  intent = new Intent (mContext, Writetous_Activity1.class);
            mContext.startActivity(intent);
            overridePendingTransition(R.anim.right_in,R.anim.left_out);
        }
    }

    private void loadData1()
    {
        // The task runs only when there is an active network that is both available and connected;
        // otherwise a dialog is shown and the list stays as the layout defines it.
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable()&& connectivityManager.getActiveNetworkInfo().isConnected())
        {
            new GetResult1().execute();
        }
        else
        {
            AlertDialogsClasses.dialog(mContext,"No Intenet Connection.");
        }
    }



    /**
     * Runs one fetch: onPreExecute shows a spinner on the UI thread, doInBackground does the HTTP
     * GET and returns the body or null, and onPostExecute parses it back on the UI thread. An
     * AsyncTask executes only once, so each fetch needs a new instance.
     */
    public class GetResult1 extends AsyncTask<String, String, String>
    {
        private String responce = null ;
        private int statusCode;
        private boolean dflag = false;
        private TransparentProgressDialog dialog;
        /**
         * Set by doInBackground and returned from it; stays null when any step fails.
         */
        String result = null;
        protected void onPreExecute()
        {
            dialog = new TransparentProgressDialog(mContext, R.drawable.spinner_loading_imag);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params)
        {
            HttpURLConnection con = null ;
            InputStream is = null;
            try
            {
                String urlrequest =CommonUtilities.SERVER_URL + "/etsAPI/api/getServiceCancelledDetails";
                // Every space is removed from the whole address, including any in SERVER_URL,
                // before it is parsed as a URL.
                urlrequest = urlrequest.replaceAll(" ", "");

                con = (HttpURLConnection) ( new URL(urlrequest).openConnection());
                con.setRequestMethod("GET");
                con.setDoInput(true);
                // The plain request goes out first; getResponseCode then blocks until the server
                // answers.
                con.connect();

                // Retry with digest authentication when the plain request is rejected
                if(con.getResponseCode() != 200) {
                    // The returned connection replaces con, so the stream read below and the
                    // disconnect in finally use the authenticated request.
                    con = HttpDigestAuth.tryDigestAuthentication(con, "android", CommonUtilities.DIGEST_PASSWORD);
                }
                is = con.getInputStream();

                if (is != null)
                {
                    // readStream decodes the body as UTF-8.
                    result = readStream(is);
                    Log.d("DEBUG", "useAppContext: " + result);
                }



            }catch (ProtocolException e)
            {
                // Each failure is only logged; result stays null, so onPostExecute shows the error
                // dialog instead of the list.
                e.printStackTrace();
            } catch (MalformedURLException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                e.printStackTrace();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Closing and disconnecting run whether or not the request failed; a failed close
                // is logged and does not stop the disconnect.
                try
                {
                    if (is != null)
                    {
                        try
                        {
                            is.close();
                        } catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    if (con != null) con.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return result;
        }

        /**
         * Returns the stream as a String by filling a char array that doubles whenever it is full.
         * For a 10000-character body, 4096 chars fill the first array, which grows to 8192; that
         * fills and grows to 16384 with toRead 8192; the last 1808 chars bring offset to 10000,
         * read then returns -1 and the loop stops.
         */
        private String readStream(InputStream inputStream) throws IOException
        {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            // The response is read into one buffer that grows up to 16843104 characters.
            // Characters beyond that are never read, so a longer body is cut off.
            char[] buffer = new char[4096]; //Some arbitrary size
            int toRead=buffer.length;
            int offset=0;
            int numRead = 0;
            String Result1 = null;
            // The loop ends at end of stream or when 16843104 characters are read. toRead shrinks by
            // each read, so offset + toRead always equals the buffer length.
            while ((offset < 16843104)
                    && ((numRead = inputStreamReader.read(buffer, offset, toRead)) != -1)) {
                offset += numRead;
                toRead -= numRead;
                if (offset == buffer.length)
                {
                    // Doubling is capped, so the last growth step can be smaller than a doubling;
                    // toRead is recomputed from the new length.
                    buffer = Arrays.copyOf(buffer, Math.min(16843104, buffer.length * 2));
                    toRead = buffer.length - offset;
                }
            }
            if(offset != -1)
            {
                // The String holds the first numRead chars, the smaller of the count read and the
                // int constant android.R.attr.maxLength.
                numRead = Math.min(offset, android.R.attr.maxLength);
                Result1 = new String(buffer,0,numRead);
            }

            return Result1;
        }



        @Override
        protected void onPostExecute(String result)
        {
            // The spinner is dismissed before the isFinishing check, so it closes even when the
            // activity is already going away.
            if(dialog != null)
                dialog.dismiss();
            // Once the activity is finishing, its views are not updated and no dialog is shown.
            if (isFinishing())
                return;

            // A null, empty or literal "null" body is treated as a failed request.
            if (result == null || result.equals("") || result.equals("null") ||result.length() == 0)
            {
                if(!dflag)
                    AlertDialogsClasses.dialog(mContext, AlertDialogsClasses.statuscodemessage(statusCode));
            }
            else
            {
                try {

                    // The expected reply is an object with an "apiStatus" object holding "success"
                    // and "message", plus a "serviceAudit" array when success is "true"; any
                    // missing key throws and is caught below.
                    JSONObject   myObject      = new JSONObject(result);

                    JSONObject   myObjectData  = myObject.getJSONObject("apiStatus");
                    String success = myObjectData.getString("success");
                    String message = myObjectData.getString("message");

                    if (success.equals("true"))
                    {
                        JSONArray jsonArray = myObject.getJSONArray("serviceAudit");
                        if (jsonArray != null && jsonArray.length() > 0)
                        {
                            // The old list is dropped before parsing so that entries from an
                            // earlier reply are not kept.
                            mlist = null;
                            mlist = new ArrayList<ServiceCancelledBean>();
                            for (int i1 = 0; i1 < jsonArray.length(); i1++)
                            {
                                // Each entry needs all eight keys; a missing one throws, so the
                                // adapter is never set and the views keep their prior state, while
                                // mlist holds only the entries parsed so far.
                                JSONObject mJsonObject = jsonArray.getJSONObject(i1);
                                ServiceCancelledBean mBean = new ServiceCancelledBean();
                                mBean.setticketstatus(mJsonObject.getString("ticketStatus"));
                                mBean.setbusstarttime(mJsonObject.getString("busStartTime"));
                                mBean.setfromlocation(mJsonObject.getString("fromLocation"));
                                mBean.settolocation(mJsonObject.getString("toLocation"));
                                mBean.setserviceid(mJsonObject.getString("serviceID"));
                                mBean.setbustype(mJsonObject.getString("busType"));
                                mBean.setdoj(mJsonObject.getString("doj"));
                                mBean.setoperatorName(mJsonObject.getString("operatorName"));
                                mlist.add(mBean);
                            }
                        }
                        // When serviceAudit was empty, mlist keeps its earlier contents, which
                        // start empty, so the server message shows instead of the list.
                        if (mlist != null && mlist.size() > 0)
                        {
                            mListView.setVisibility(View.VISIBLE);
                            scl_nocontent_text.setVisibility(View.GONE);
                            ServiceCancelledListAdapter Adapter = new ServiceCancelledListAdapter(mContext, mlist);
                            mListView.setAdapter(Adapter);
                        }
                        else
                        {
                            mListView.setVisibility(View.GONE);
                            scl_nocontent_text.setVisibility(View.VISIBLE);
                            scl_nocontent_text.setText(message);
                        }
                    }
                    else
                    {
                        // An unsuccessful status hides the list and shows the server's message in
                        // its place.
                        mListView.setVisibility(View.GONE);
                        scl_nocontent_text.setVisibility(View.VISIBLE);
                        scl_nocontent_text.setText(message);
                    }
                }
                catch (Exception e1)
                {
                    // Malformed JSON ends up here and is only logged; nothing on screen changes.
                    e1.printStackTrace();
                }
            }
            super.onPostExecute(result);
        }
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        try {
            // Any exception from stopping the tracker is swallowed so that destruction completes.
            easyTracker.activityStop(Fragment_ServiceCancelledList.this);
        } catch (Exception e) {
        }
    }
}
