/*
 * Runs a one-way bus search screen. On view creation it restores the saved source and destination
 * cities from preferences, builds an auto-scrolling image slider with page dots, and sets today as
 * the travel date. It downloads the station list into the local database when that table is empty,
 * and sends device details when a push token exists. Search checks the typed cities against the
 * station table, calls the available-buses service, then opens the results screen or a reminder
 * popup. The background tasks share the fields connection and stream, and the static
 * travel_date_str links the date pickers to the request URLs.
 */
package com.velvero.etravelsmart.fragments;

import com.velvero.etravelsmart.CommonUtilities;
import com.velvero.etravelsmart.RecentSearches_Activity;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.velvero.etravelsmart.HttpDigestAuth;
import com.velvero.etravelsmart.R;
import com.velvero.etravelsmart.SearchBuses_Activity;
import com.velvero.etravelsmart.SourceAndDestinationCities;
import com.velvero.etravelsmart.adapter.ViewPagerAdapter1;
import com.velvero.etravelsmart.bean.RecentSearchBean;
import com.velvero.etravelsmart.database.ETravelSmartDataBase;
import com.velvero.etravelsmart.util.AlertDialogsClasses;
import com.velvero.etravelsmart.util.AppConstants;
import com.velvero.etravelsmart.util.TransparentProgressDialog;
import com.velvero.etravelsmart.util.Validation;
import com.velvero.etravsmart.autocompletetextview.Stationsbean;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A DialogFragment used as a screen page that handles clicks on its own views through the single
 * onClick below. The nested AsyncTask classes read and write its fields directly, so the city
 * strings, the date and the database helper must be set before a task runs.
 */
public class Fragment_Oneway extends DialogFragment implements OnClickListener {

    /**
     * Travel date as year-month-day (for example "…-03-05"), used in the bus search and reminder
     * URLs. It is static so the static StartDatePickerFragment can write it too. It stays empty
     * until travel_current_date, a picker or the today/tomorrow labels set it.
     */
    private static String travel_date_str = "";
    /**
     * Holds the apiAvailableBuses node for SearchBuses_Activity, which gets it through this static
     * field rather than an intent extra. It is assigned just before that activity is started.
     */
    public static JsonNode url_response_str;
    /**
     * Spinner shown from GetAvailableBusesResult.onPreExecute and dismissed in its onPostExecute
     * on both the success and the failure path.
     */
    private TransparentProgressDialog dialog;
    Context context;
    String devicename, did;
    private ETravelSmartDataBase mETravelSmartDataBase;
    public ArrayAdapter<Stationsbean> myAcitiesAdapter,
            myDcitiesAdapter;
    /**
     * Last date reported by the inline picker in showdatepicker. The month is zero-based like
     * Calendar.MONTH and is compared with the picker's own values on the next change.
     */
    public int selectedMonth;
    public int selectedYear;
    public int selectedDate;
    private Context mContext;
    /**
     * Static so the static StartDatePickerFragment can write the formatted date ("EE, dd MMM,
     * yyyy") into it. Each new onCreateView replaces the reference.
     */
    private static EditText traveldate_edittext;
    private Button search_button, traveldate_calendaricon;
    TextView todayDate,tomorrowDate;

    private RelativeLayout traveldate_rl;

    private Typeface fontColabLig,fontEuphemia;
    ViewPager viewPager;
    /**
     * One indicator image per slider page, built in onCreateView and repainted by the page-change
     * listener.
     */
    private ImageView[] dots;
    private int dotscount;
    LinearLayout sliderDotspanel;

    private ListView oneway_rs_list;
    private LinearLayout oneway_rs_ll;

    /**
     * Shared by every AsyncTask below. Each doInBackground reassigns it and disconnects it in its
     * finally block, so two tasks running at once would use the same field.
     */
    HttpURLConnection connection = null;

    /**
     * Shared response stream, closed in each task's finally block. A stream set by an earlier task
     * remains referenced until another task overwrites it.
     */
    InputStream stream = null;

    TextView errormessage;
    TextView sourcecity, destinationcity;
    /**
     * Station rows matching the typed departure name. Search goes ahead only when both this list
     * and the arrival list are non-empty.
     */
    private ArrayList<Stationsbean> depature_cities_arraylist = new ArrayList<Stationsbean>();
    private ArrayList<Stationsbean> arrival_cities_arraylist = new ArrayList<Stationsbean>();
    /**
     * Seeded from the preference key "dest" and replaced with the source text view's value when
     * Search is pressed. It is then put, unencoded, into the bus and reminder URLs.
     */
    private String depature_city_str = "";
    private String sourseanddestination="";
    /**
     * Seeded from the preference key "arr" and replaced from the destination text view at search
     * time.
     */
    private String arrival_city_str = "";
    /**
     * Filled by recentsearchmethod in reverse table order, so the last stored row comes first.
     */
    private ArrayList<RecentSearchBean> recentSearch_arraylist = new ArrayList<RecentSearchBean>();

    Calendar calendar;
    private EasyTracker easyTracker;
    DatePicker datePicker;
    Button changing_sourseAnd_destination;
    boolean isChanging = true;

    /**
     * Fallback city names from preferences, used only when the matching "dest"/"arr" value is
     * empty.
     */
    String soursecopy,destinationcopy;

    /**
     * Retaining the instance keeps these fields, including the running tasks' outer references,
     * across configuration changes instead of creating a fresh fragment.
     */
    public Fragment_Oneway() {
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The context is also set in onAttach; it is refreshed here because every preference,
        // database and dialog call below needs it.
        mContext = getActivity();

        // Each getString falls back to the field's current value, so on a retained instance a
        // missing key keeps whatever the field already held.
        SharedPreferences sp1=mContext.getSharedPreferences("", Context.MODE_PRIVATE);
         sourseanddestination=sp1.getString("sourseanddestination",sourseanddestination);
         depature_city_str=sp1.getString("dest",depature_city_str);
         arrival_city_str=sp1.getString("arr",arrival_city_str);
         soursecopy=sp1.getString("soursecopy",soursecopy);
         destinationcopy=sp1.getString("destinationcopy",destinationcopy);



        //Google Analytics Code For Book Tickets Window
        easyTracker = EasyTracker.getInstance(mContext);
        // The screen name must be set on the tracker before the app-view hit is built and sent, or
        // the hit would carry no screen name.
        easyTracker.set("&cd","Android-BookTickets Screen");
        easyTracker.send(MapBuilder
                .createAppView().build());
        View view = inflater.inflate(R.layout.fragment_oneway, container, false);
        fontColabLig= Typeface.createFromAsset(mContext.getAssets(), "ColabLig.otf");
        fontEuphemia= Typeface.createFromAsset(mContext.getAssets(), "Euphemia.ttf");
        // Created once per view. Every later use opens and closes the database around its own
        // reads or writes.
        mETravelSmartDataBase = new ETravelSmartDataBase(mContext);

        // btn, edittext,
        traveldate_edittext = (EditText) view.findViewById(R.id.oneway_traveldate_edittext);
        search_button = (Button) view.findViewById(R.id.oneway_search_button);
        traveldate_calendaricon = (Button) view
                .findViewById(R.id.oneway_traveldate_calendaricon);
        traveldate_rl = (RelativeLayout) view.findViewById(R.id.oneway_traveldate_rl);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        sliderDotspanel = (LinearLayout) view.findViewById(R.id.SliderDots);

        errormessage=(TextView) view.findViewById(R.id.errormessage);
        sourcecity=(TextView)view.findViewById(R.id.sourcecity);
        destinationcity=(TextView)view.findViewById(R.id.destinationcity);
        changing_sourseAnd_destination=(Button)view.findViewById(R.id.changing_sourseAnd_destination);

       tomorrowDate=(TextView)view.findViewById(R.id.tomorrowDate);
       todayDate=(TextView)view.findViewById(R.id.todayDate);

        todayDate.setOnClickListener(this);
        tomorrowDate.setOnClickListener(this);

        //typeface

        traveldate_edittext.setTypeface(fontEuphemia);
        search_button.setTypeface(fontEuphemia);

        sourcecity.setTypeface(fontColabLig);
        destinationcity.setTypeface(fontColabLig);

        search_button.setOnClickListener(this);
        traveldate_calendaricon.setOnClickListener(this);
        traveldate_rl.setOnClickListener(this);
        traveldate_edittext.setOnClickListener(this);
        sourcecity.setOnClickListener(this);
        destinationcity.setOnClickListener(this);
        // Opens recent searches with request code 1000. onActivityResult acts only when that code
        // comes back with result code 1001.
        view.findViewById(R.id.oneway_recentsearches).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(getActivity(), RecentSearches_Activity.class), 1000);
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        changing_sourseAnd_destination.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both texts are captured before either view changes, so the swap writes the
                // original values rather than a value it has just set.
                String sournce_val=sourcecity.getText().toString().trim();
                String dest_val=destinationcity.getText().toString().trim();

                {
                    // Rotation adds 180 degrees on each tap (0, then 180, then 360), so the arrow
                    // alternates direction without resetting.
                    float finalX = changing_sourseAnd_destination.getRotation() + 180;
                    changing_sourseAnd_destination.animate().rotation(finalX).setInterpolator(new AccelerateDecelerateInterpolator());
                    // Each view is rewritten only when its own previous text was non-empty.
                    if (sournce_val!=null && !sournce_val.equals(""))
                    {
                        sourcecity.setText(dest_val);
                    }
                    if (dest_val!=null && !dest_val.equals(""))
                    {
                        destinationcity.setText(sournce_val);
                    }
                }
            }
        });

        // Restore source and destination cities saved in preferences

        if (depature_city_str!=null && !depature_city_str.equals(""))
        {
            sourcecity.setText(depature_city_str);
        }else if (soursecopy!=null && !soursecopy.equals("")){
            sourcecity.setText(soursecopy);
        }
        if (arrival_city_str!=null && !arrival_city_str.equals(""))
        {
            destinationcity.setText(arrival_city_str);
        }else if (destinationcopy!=null && !destinationcopy.equals("")){
            destinationcity.setText(destinationcopy);
        }

        ViewPagerAdapter1 viewPagerAdapter = new ViewPagerAdapter1(getContext());
        viewPager.setAdapter(viewPagerAdapter);
        //slider dots
        dotscount = viewPagerAdapter.getCount();
        dots = new ImageView[dotscount];
        for (int i = 0; i < dotscount; i++) {
            dots[i] = new ImageView(getActivity());
            dots[i].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.nonactive_dot));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // Horizontal margins of 8 pixels on each side keep adjacent dots apart in the panel.
            params.setMargins(8, 0, 8, 0);
            sliderDotspanel.addView(dots[i], params);
        }

        // The first page is shown initially, so its dot starts out active.
        dots[0].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.active_dot));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Every dot is reset to inactive before the selected one is highlighted, so
                // exactly one dot stays active.
                for (int i = 0; i < dotscount; i++) {
                    dots[i].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.nonactive_dot));
                }

                dots[position].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.active_dot));

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The first advance comes 6000 ms after creation and then every 5000 ms. MyTimerTask moves
        // the work onto the UI thread.
        Timer timer = new Timer(); // Set auto scroll delay in milli second.
        timer.scheduleAtFixedRate(new MyTimerTask(), 6000, 5000);

        // Device values are read only when a "deviceid" entry exists. Otherwise did and devicename
        // stay null and GetNotificationResult supplies its own fallbacks.
        SharedPreferences sp_deviceid = mContext.getSharedPreferences("DEVICEDATA", Context.MODE_PRIVATE);
        if (sp_deviceid.getString("deviceid", null) != null) {
            did = sp_deviceid.getString("deviceid", "deviceid");
            devicename = sp_deviceid.getString("devicename", "devicename");
        }

        // Sets today as the default date, so a search can run without opening a picker.
        travel_current_date();

        // The station table is downloaded only when the query returns no cursor or an empty one,
        // so later launches use the cached stations.
        mETravelSmartDataBase.OpenDataBase();
        Cursor grades = mETravelSmartDataBase.get_Grades_Data();
        if (grades != null) {

            if (grades.getCount() == 0) {
                loadData();
            }
        } else {
            loadData();
        }

        // A token is sent only when it is non-null, non-empty and not the literal text "null".
        if (AppConstants.Devicetoken!=null && AppConstants.Devicetoken.length()>0 && !AppConstants.Devicetoken.equals("null") && !AppConstants.Devicetoken.equals("")){

            savedevicedetails();
        }

        return view;

    }
    /**
     * Shows today in the date field and stores the same day as year-month-day. Calendar.MONTH is
     * zero-based, so March gives 2, which becomes 3 and then "03". Day 5 becomes "05". Failures
     * are logged and leave the previous date unchanged.
     */
    private void travel_current_date() {

        try {

            Calendar today = Calendar.getInstance();

            SimpleDateFormat formatter = new SimpleDateFormat(
                    "EE, dd MMM, yyyy", Locale.getDefault());
            String travelDate = formatter.format(today.getTime());
            if (travelDate != null && travelDate.length() > 0
                    && !travelDate.equals("null") && !travelDate.equals("")) {

				travel_date_str = today.get(Calendar.YEAR) + "-"
						+ twoDigitString(today.get(Calendar.MONTH) + 1) + "-"
						+ twoDigitString(today.get(Calendar.DAY_OF_MONTH));
                traveldate_edittext.setText("" + travelDate);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds the recent-search list from the database, taking columns 1 and 2 of each row as
     * source and destination. The database is closed again before returning.
     */
    private void recentsearchmethod() {

        recentSearch_arraylist = null;
        recentSearch_arraylist = new ArrayList<RecentSearchBean>();
        mETravelSmartDataBase.OpenDataBase();
        Cursor rescent_cursor = mETravelSmartDataBase.get_recentsearches_data();
        if (rescent_cursor != null) {

            if (rescent_cursor.getCount() != 0) {
                if (rescent_cursor.moveToFirst()) {
                    do {

                        RecentSearchBean recentsearch_bean = new RecentSearchBean();
                        recentsearch_bean.setsourceCity(rescent_cursor.getString(1));
                        recentsearch_bean.setdestinationCity(rescent_cursor.getString(2));

                        recentSearch_arraylist.add(recentsearch_bean);

                    } while (rescent_cursor.moveToNext());
                }
            }
            // The cursor is closed whether or not it had rows; a null cursor leaves the list
            // empty.
            rescent_cursor.close();
        }

        mETravelSmartDataBase.CloseDataBase();

        if (recentSearch_arraylist != null && recentSearch_arraylist.size() > 0) {

            // Reversing puts the last rows read first.
            Collections.reverse(recentSearch_arraylist);

        }
    }

    /**
     * One handler for every view registered with this fragment. The checks are separate ifs
     * compared by identity, so only the branch for the clicked view runs.
     */
    @Override
    public void onClick(View v) {
        /**
         * To take the today date and tomorrow date from todayDate and
         * tomorrowDate
         */
        if(v == todayDate)
        {
            // Tapping the today label resets both the display and travel_date_str to the current
            // day.
            travel_current_date();
        }
        if(v == tomorrowDate)
        {
            try {

                Calendar tomorrow = Calendar.getInstance();

                // Adding one day of the year also rolls over month and year ends, so the last day
                // of a month moves to the 1st of the next month.
                tomorrow.add(Calendar.DAY_OF_YEAR, 1);


                SimpleDateFormat formatter = new SimpleDateFormat(
                        "EE, dd MMM, yyyy", Locale.getDefault());
                String travelDate = formatter.format(tomorrow.getTime());
                if (travelDate != null && travelDate.length() > 0
                        && !travelDate.equals("null") && !travelDate.equals("")) {
                    travel_date_str = tomorrow.get(Calendar.YEAR) + "-"
                            + twoDigitString(tomorrow.get(Calendar.MONTH) + 1) + "-"
                            + twoDigitString(tomorrow.get(Calendar.DAY_OF_MONTH));
                    traveldate_edittext.setText("" + travelDate);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The calendar icon, its row and the date field all open the same picker.
        if (v == traveldate_calendaricon || v == traveldate_rl || v == traveldate_edittext) {

            showStartDatePicker(v);
        }
        if (v == search_button) {


            // Hides the soft keyboard before validation messages or a new screen appear.
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            // The values come from the views rather than the fields, so a swap or restore done
            // after creation is what gets searched.
            depature_city_str=sourcecity.getText().toString().trim();

            arrival_city_str=destinationcity.getText().toString().trim();


            // Checks run in order: departure present, arrival present, the two differ, both exist
            // in the station table, a date is set. The first failing check puts its message in
            // errormessage and stops the search.
            if (depature_city_str != null && depature_city_str.length() > 0 && !depature_city_str.equals("null")
                    && !depature_city_str.equals("")) {
                if (arrival_city_str != null && arrival_city_str.length() > 0 && !arrival_city_str.equals("null")
                        && !arrival_city_str.equals("")) {
                    // The comparison ignores case, so "Abc" to "abc" counts as the same city.
                    if (!depature_city_str.equalsIgnoreCase(arrival_city_str)) {

                        try {
                            // A failure here is only logged. The two lists then keep the results
                            // of the previous search, which the check below uses.
                            mETravelSmartDataBase.OpenDataBase();
                            depature_cities_arraylist = mETravelSmartDataBase.read(depature_city_str);
                            arrival_cities_arraylist = mETravelSmartDataBase.read(arrival_city_str);
                            mETravelSmartDataBase.CloseDataBase();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // The lookups return matching station rows, so a typed name with no match
                        // in the downloaded station table yields an empty list and the error.
                        if ((depature_cities_arraylist != null && depature_cities_arraylist.size() > 0) && (arrival_cities_arraylist != null && arrival_cities_arraylist.size() > 0)) {
                            if (travel_date_str != null && travel_date_str.length() > 0
                                    && !travel_date_str.equals("null") && !travel_date_str.equals("")) {
                                loadAvailableBuses();
                            } else {

                                errormessage.setVisibility(View.VISIBLE);
                                errormessage.setText("Select Travel Date");

                            }
                        } else {


                                errormessage.setVisibility(View.VISIBLE);
                            errormessage.setText("Enter Valid Depature City and Arrival City to Search .");


                        }


                    } else {

                            errormessage.setVisibility(View.VISIBLE);
                            errormessage.setText("Depature City and Arrival City should not be Same.");

                    }


                } else {


                    errormessage.setVisibility(View.VISIBLE);
                    errormessage.setText("Enter Arrival City");

                }
            } else {

                errormessage.setVisibility(View.VISIBLE);
                errormessage.setText("Enter Depature City");

            }

        }


        // Opens the city chooser in source mode, passing both current names, then finishes the
        // hosting activity instead of waiting for a result.
        if(v == sourcecity){
            Intent go_to_intent = new Intent(getActivity(),
                    SourceAndDestinationCities.class);
            go_to_intent.putExtra("sourseanddestination", "sourse");
            go_to_intent.putExtra("depature_city_str", sourcecity.getText().toString().trim());
            go_to_intent.putExtra("arrival_city_str", destinationcity.getText().toString().trim());

            go_to_intent.putExtra("searchsoursecity","Search for source city");
            startActivity(go_to_intent);
            getActivity().overridePendingTransition(
                    R.anim.right_in, R.anim.left_out);

            getActivity().finish();
        }

        // Same as the source case, but the chooser is opened in destination mode with its own
        // search hint.
        if(v == destinationcity){
            Intent go_to_intent = new Intent(getActivity(),
                    SourceAndDestinationCities.class);
            go_to_intent.putExtra("sourseanddestination", "destination");
            go_to_intent.putExtra("depature_city_str", sourcecity.getText().toString().trim());
            go_to_intent.putExtra("arrival_city_str", destinationcity.getText().toString().trim());

            go_to_intent.putExtra("searchsoursecity","Search for destination city");
            startActivity(go_to_intent);
            getActivity().overridePendingTransition(
                    R.anim.right_in, R.anim.left_out);

            getActivity().finish();
        }
    }
    /**
     * Runs on the Timer's background thread. It touches the ViewPager only through runOnUiThread,
     * because views may be changed only on the UI thread. It does nothing once the fragment has no
     * activity.
     */
    public class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            if (getActivity()!=null){
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {

                        // Items 0 to 2 advance by one and 3 goes to 0. Any other current item also
                        // jumps to 0, so a four-page adapter loops 0, 1, 2, 3, 0.
                        if (viewPager.getCurrentItem() == 0) {
                            viewPager.setCurrentItem(1);
                        } else if (viewPager.getCurrentItem() == 1) {
                            viewPager.setCurrentItem(2);
                        } else if (viewPager.getCurrentItem() == 2) {
                            viewPager.setCurrentItem(3);
                        } else {
                            viewPager.setCurrentItem(0);

                        }

                    }
                });
            }

        }
    }


    /**
     * Starts the device-registration task only when an active, available and connected network
     * exists. With no network it returns silently, unlike loadData.
     */
    private void savedevicedetails() {

        android.net.ConnectivityManager connectivity = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity.getActiveNetworkInfo() != null
                && connectivity.getActiveNetworkInfo().isAvailable()
                && connectivity.getActiveNetworkInfo().isConnected()) {
            new GetNotificationResult().execute();

        }

    }


    /**
     * Downloads the station list and replaces the local stations table with it. The response text
     * is kept in the field responce, and onPostExecute reads that field instead of the null it
     * gets as its result.
     */
    public class GetResult extends AsyncTask<String, String, String> {

        private String responce = null;
        private boolean dflag = false;
        private int statusCode;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // A plain GET with no query parameters.
                String url = CommonUtilities.SERVER_URL + "/etsAPI/api/getStations";

                URL dataUrl = new URL(url);

                connection = (HttpURLConnection) dataUrl.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoInput(true);
                connection.connect();

                // Any status other than 200 hands the connection to HttpDigestAuth with the fixed
                // user "android" and the configured password. The returned connection replaces the
                // shared field before its stream is read.
                if (connection.getResponseCode() != 200) {

                    connection = HttpDigestAuth.tryDigestAuthentication(
                            connection, "android", CommonUtilities.DIGEST_PASSWORD);
                }

                stream = connection.getInputStream();

                if (stream != null) {

                    // responce stays null if any step above throws, which sends onPostExecute into
                    // its error alert.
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
                // Disconnecting in finally releases the socket whether or not reading succeeded.
                if (connection != null)
                    connection.disconnect();

            }

            return null;
        }

        /**
         * Reads the whole stream as UTF-8 into a growing char buffer. Each pass reads into the
         * free space after totalRead. When the buffer is exactly full it doubles, capped at
         * MAX_LENGTH. For example, 4096 chars fill the first buffer, the next pass grows it to
         * 8192, and reading continues at offset 4096.
         */
        private String readStream(InputStream inputStream) throws IOException {
            InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
            int MAX_LENGTH = 16843104;
            char[] buffer = new char[4096];
            int totalRead = 0;
            int read = 0;
            // The loop ends on end of stream (-1) or once MAX_LENGTH chars are held. The -1 is
            // never added to totalRead, because the condition is checked before the next addition.
            while (totalRead < MAX_LENGTH && read != -1) {
                totalRead += read;
                if (totalRead == buffer.length) buffer = Arrays.copyOf(buffer, Math.min(MAX_LENGTH, buffer.length * 2));
                read = reader.read(buffer, totalRead, buffer.length - totalRead);

            }


            // Math.min keeps the length inside the buffer, so only the chars actually read become
            // the string.
            String s = totalRead != -1 ? new String(buffer, 0, Math.min(totalRead, buffer.length)) : null;
            return s;
        }


        @Override
        protected void onPostExecute(String result) {

            // Any null, empty or literal "null" body goes to the error alert instead of parsing.
            if (responce != null && !responce.equals("")
                    && !responce.equals("null") && responce.length() != 0) {

                ArrayList<Stationsbean> stationsbeans = new ArrayList<>();
                try {

                    JsonFactory jf = new JsonFactory();
                    JsonParser jp = jf.createJsonParser(responce);
                    JsonNode respunoneMainObj = new ObjectMapper()
                            .readTree(jp);

                    // path returns a missing node rather than null for absent keys, so a body
                    // without apiStatus gives success false and leaves the table untouched.
                    final JsonNode respunoneMainObj1 = respunoneMainObj.path("apiStatus");

                    boolean success = respunoneMainObj1.path("success")
                            .getBooleanValue();

                    final String message = respunoneMainObj1.path("message")
                            .getTextValue();
                    if (success) {

                        final JsonNode statationListArr = respunoneMainObj
                                .get("stationList");
                        // Each station id is read as a number and stored as its decimal text. A
                        // missing stationName or stationId throws, and the catch below then skips
                        // the whole update.
                        for (JsonNode stationObj : statationListArr) {
                            JsonNode stationName = stationObj.get("stationName");
                            JsonNode stationId = stationObj
                                    .get("stationId");
                            Stationsbean stationsbean = new Stationsbean(stationName.getTextValue(), String.valueOf(stationId.getNumberValue()));
                            stationsbeans.add(stationsbean);

                        }

                        // The old table is deleted only when at least one station was parsed, and
                        // new rows are inserted right after. An empty list therefore keeps the
                        // previously cached stations.
                        if (stationsbeans != null && stationsbeans.size() > 0) {

                            mETravelSmartDataBase.OpenDataBase();
                            mETravelSmartDataBase.deleteStationsTable();

                            mETravelSmartDataBase.insert_Grades_Data(stationsbeans);

                            mETravelSmartDataBase.CloseDataBase();

                        }


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // statusCode is never assigned in this class and stays 0, so the alert always gets
                // the message for code 0.
                if (dflag == false) {
                    AlertDialogsClasses.dialog(mContext,
                            AlertDialogsClasses.statuscodemessage(statusCode));
                }
            }

            super.onPostExecute(result);

        }
    }


    /**
     * Starts the station download only with an active, connected network, otherwise it shows a
     * no-connection alert. onCreateView calls it when the station table is empty.
     */
    private void loadData() {

        android.net.ConnectivityManager connectivity = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity.getActiveNetworkInfo() != null
                && connectivity.getActiveNetworkInfo().isAvailable()
                && connectivity.getActiveNetworkInfo().isConnected()) {
            new GetResult().execute();

        } else {
            AlertDialogsClasses.dialog(mContext, "No Internet Connection.");

        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Exceptions from stopping the tracker are ignored so that destruction always completes.
        try {
            easyTracker.activityStop(getActivity());
        } catch (Exception e) {
        }
    }

    /**
     * Queries the available-buses service for the current departure, arrival and date fields. On
     * success it records the search in the recent-searches table and opens the results screen.
     */
    public class GetAvailableBusesResult extends AsyncTask<String, String, String> {

        private String responce = null;
        private boolean dflag = false;
        private int statusCode;

        @Override
        protected void onPreExecute() {

            // The spinner is created and shown on the UI thread before the request starts, and
            // stored in the fragment field so onPostExecute can dismiss it.
            dialog = new TransparentProgressDialog(getActivity(),
                    R.drawable.spinner_loading_imag);
            dialog.show();

        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // City names and the date are concatenated as typed, without URL encoding.
                String url = CommonUtilities.SERVER_URL + "/etsAPI/api/getAvailableBuses?sourceCity=" + depature_city_str + "&destinationCity=" + arrival_city_str + "&doj=" + travel_date_str;

                // Every space is removed from the whole URL, including inside city names, so "Abc
                // Xyz" is sent as "AbcXyz".
                String replacedstring=url.replaceAll(" ","");

                URL dataUrl = new URL(replacedstring);

                connection = (HttpURLConnection) dataUrl.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoInput(true);
                connection.connect();

                // A non-200 status retries through digest authentication, as in GetResult.
                if (connection.getResponseCode() != 200) {

                    connection = HttpDigestAuth.tryDigestAuthentication(
                            connection, "android", CommonUtilities.DIGEST_PASSWORD);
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
                if (connection != null)
                    connection.disconnect();

            }

            return null;
        }

        private String readStream(InputStream inputStream) throws IOException {
            InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
            int MAX_LENGTH = 16843104;
            char[] buffer = new char[4096];
            int totalRead = 0;
            int read = 0;
            while (totalRead < MAX_LENGTH && read != -1) {
                totalRead += read;
                if (totalRead == buffer.length) buffer = Arrays.copyOf(buffer, Math.min(MAX_LENGTH, buffer.length * 2));
                read = reader.read(buffer, totalRead, buffer.length - totalRead);

            }


            String s = totalRead != -1 ? new String(buffer, 0, Math.min(totalRead, buffer.length)) : null;
            return s;
        }


        @Override
        protected void onPostExecute(String result) {

            // The spinner is dismissed first on this path, so it closes even when parsing later
            // throws.
            if (responce != null && !responce.equals("")
                    && !responce.equals("null") && responce.length() != 0) {
                dialog.dismiss();
                try {

                    JsonFactory jf = new JsonFactory();
                    JsonParser jp = jf.createJsonParser(responce);
                    JsonNode respunoneMainObj = new ObjectMapper()
                            .readTree(jp);

                    final JsonNode respunoneMainObj1 = respunoneMainObj.path("apiStatus");

                    boolean success = respunoneMainObj1.path("success")
                            .getBooleanValue();

                    // isRTC is read from apiStatus and committed to the "checkbox" preferences
                    // synchronously, before any branch, so it is stored even when no buses are
                    // returned.
                    boolean isRtc = respunoneMainObj1.path("isRTC")
                            .getBooleanValue();

                    final String message = respunoneMainObj1.path("message")
                            .getTextValue();

                    SharedPreferences sp=getActivity().getSharedPreferences("checkbox",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor=sp.edit();
                    editor.putBoolean("isrtc",isRtc);
                   editor.commit();

                    // servicesAvailable is read from the top level, not from apiStatus. When it is
                    // true, the reminder popup is shown and success is not consulted.
                    boolean isServicesAvailable = respunoneMainObj.path("servicesAvailable")
                            .getBooleanValue();

                    if (isServicesAvailable) {
                        nobusesremainderpopup();
                    } else if (success) {
                        final JsonNode apiAvailableBuses = respunoneMainObj
                                .get("apiAvailableBuses");

                        try {
                            mETravelSmartDataBase.OpenDataBase();

                            // For each existing recent-search row, delete_recent_searches is
                            // called with the current departure and arrival. The arguments come
                            // from the search, not from the row, so the same call repeats once per
                            // row.
                            Cursor rescent_cursor = mETravelSmartDataBase
                                    .get_recentsearches_data();
                            if (rescent_cursor != null) {

                                if (rescent_cursor.getCount() != 0) {
                                    if (rescent_cursor.moveToFirst()) {
                                        do {

                                            mETravelSmartDataBase
                                                    .delete_recent_searches(
                                                            depature_city_str,
                                                            arrival_city_str);
                                        } while (rescent_cursor.moveToNext());
                                    }
                                }
                                rescent_cursor.close();
                            }

                            Cursor rescent_cursor1 = mETravelSmartDataBase
                                    .get_recentsearches_data();
                            if (rescent_cursor1 != null) {

                                // With 10 or more rows, only the row at position 0 triggers a
                                // delete, using its own columns 1 and 2 as the pair.
                                if (rescent_cursor1.getCount() != 0
                                        && rescent_cursor1.getCount() >= 10) {
                                    if (rescent_cursor1.moveToFirst()) {
                                        do {

                                            if (rescent_cursor1.getPosition() == 0) {

                                                mETravelSmartDataBase
                                                        .delete_recent_searches(
                                                                rescent_cursor1
                                                                        .getString(1),
                                                                rescent_cursor1
                                                                        .getString(2));
                                            }
                                        } while (rescent_cursor1.moveToNext());
                                    }
                                }
                                rescent_cursor1.close();
                            }

                            // Two passes driven by the isInserted field. Starting from true, pass
                            // one sets it false and stores (departure, arrival, date) unless
                            // departure Exists. Pass two sets it true and stores (arrival,
                            // arrival, date) unless arrival Exists. The field ends as true, so
                            // each search starts from the same state.
                            for ( int i=0;i<2;i++) {
                                if (isInserted) {
                                    isInserted = false;

                                    if (!mETravelSmartDataBase.Exists(depature_city_str)) {
                                        mETravelSmartDataBase.insert_recentsearches_Data(depature_city_str, arrival_city_str, travel_date_str);
                                    }

                                } else {
                                    isInserted = true;

                                    if (!mETravelSmartDataBase.Exists(arrival_city_str)) {
                                        mETravelSmartDataBase.insert_recentsearches_Data(arrival_city_str, arrival_city_str, travel_date_str);
                                    }

                                }
                            }

                            // The database is closed before the next screen starts, so the handle
                            // is not held while it opens.
                            mETravelSmartDataBase.CloseDataBase();

                            final Intent go_to_intent = new Intent(mContext, SearchBuses_Activity.class);
                            go_to_intent.putExtra("depature_city_str",
                                    depature_city_str);
                            go_to_intent.putExtra("arrival_city_str", arrival_city_str);
                            go_to_intent.putExtra("travel_date_str", travel_date_str);
                            // The static field must be set before startActivity so the new
                            // activity can read the bus list when it starts.
                            url_response_str = apiAvailableBuses;
                            mContext.startActivity(go_to_intent);
                            getActivity().overridePendingTransition(
                                    R.anim.right_in, R.anim.left_out);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        // A non-empty server message is shown as is, and only an empty or "null"
                        // message gets the fixed no-buses text.
                        if (message != null && message.length() > 0
                                && !message.equals("null")
                                && !message.equals("")) {
                            AlertDialogsClasses.dialog(mContext, message);
                        } else {
                            AlertDialogsClasses.dialog(mContext,"No Buses found to match Request");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Failure path: no body, or an empty or "null" one. The spinner is dismissed
                // before the status alert.
                dialog.dismiss();
                if (dflag == false) {
                    AlertDialogsClasses.dialog(mContext,
                            AlertDialogsClasses.statuscodemessage(statusCode));
                }
            }

            super.onPostExecute(result);

        }
    }
    /**
     * Sends the device id, push token, device type and device name to the server as a JSON POST.
     * The response is only logged.
     */
    public class GetNotificationResult extends AsyncTask<String, String, String> {

        private String responce = null;
        String token;
        private int statusCode;
        String devicedetails;

        @Override
        protected void onPreExecute() {


        }

        @Override
        protected String doInBackground(String... params) {

            try {
                String url = CommonUtilities.SERVER_URL + "/etsAPI/api/saveMobileDeviceInfo";


                URL dataUrl = new URL(url);

                JSONObject jsonObject = new JSONObject();

                // A null id is replaced by a fixed fallback. Because did is the fragment's field,
                // the fallback stays for later calls.
                if (did==null)
                {
                    did="000000000000000";
                }
                jsonObject.put("deviceId", did);
                // A null token takes the fallback value; any other token is sent as it is.
                if (AppConstants.Devicetoken!=""&&AppConstants.Devicetoken!=null)
                {
                    token=AppConstants.Devicetoken;
                }
                else {
                    token="0000";
                }
                jsonObject.put("deviceToken",token);
                jsonObject.put("deviceType", "Android");
                jsonObject.put("deviceName", devicename);

                // A first connect probes the endpoint. A connected HttpURLConnection cannot then
                // take a request body, so the request is made on a new connection, either from
                // digest authentication or reopened below.
                connection = (HttpURLConnection) dataUrl.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.connect();

                if (connection.getResponseCode() != 200) {

                    connection = HttpDigestAuth.tryDigestAuthentication(
                            connection, "android", CommonUtilities.DIGEST_PASSWORD);
                } else {
                    // On a 200 probe a fresh connection is opened, because the probed one has
                    // already been used for its response code.
                    connection = (HttpURLConnection) dataUrl.openConnection();
                    connection.setRequestMethod("POST");
                }
                connection.setDoInput(true);
                connection.setDoOutput(true);

                devicedetails = jsonObject.toString();

                // The fixed length is the byte count of the same getBytes() call used to write, so
                // the declared and sent lengths match.
                connection.setFixedLengthStreamingMode(devicedetails.getBytes().length);
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("Content-type", "application/json");
                connection.connect();
                OutputStream os = new BufferedOutputStream(connection.getOutputStream());
                os.write(devicedetails.getBytes());
                os.flush();
                //Get Response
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
                if (connection != null)
                    connection.disconnect();

            }

            return null;
        }

        private String readStream(InputStream inputStream) throws IOException {
            InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
            int MAX_LENGTH = 16843104;
            char[] buffer = new char[4096];
            int totalRead = 0;
            int read = 0;
            while (totalRead < MAX_LENGTH && read != -1) {
                totalRead += read;
                if (totalRead == buffer.length) buffer = Arrays.copyOf(buffer, Math.min(MAX_LENGTH, buffer.length * 2));
                read = reader.read(buffer, totalRead, buffer.length - totalRead);

            }


            String s = totalRead != -1 ? new String(buffer, 0, Math.min(totalRead, buffer.length)) : null;
            return s;
        }


        /**
         * The response is not acted on here, so registration failures show nothing to the user.
         */
        @Override
        protected void onPostExecute(String result) {



            super.onPostExecute(result);

        }
    }
    /**
     * Below API 21 the dialog-based StartDatePickerFragment is used. From 21 up, the custom dialog
     * from showdatepicker is used. Exceptions are only logged.
     */
    public void showStartDatePicker(View v) {

        try {

            if (android.os.Build.VERSION.SDK_INT < 21) {
                DialogFragment newFragment = new StartDatePickerFragment();
                newFragment.show(getFragmentManager(), "StartDatePicker");
            } else {

                showdatepicker();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows EndDatePickerFragment, and any exception is swallowed without logging.
     */
    public void showEndDatePicker(View v) {

        try {
            DialogFragment newFragment = new EndDatePickerFragment();

            newFragment.show(getFragmentManager(), "EndDatePicker");

        } catch (Exception e) {

        }

    }

    /**
     * Static nested picker, so the fragment manager can recreate it without an outer instance. It
     * reaches the screen only through the static travel_date_str and traveldate_edittext.
     */
    public static class StartDatePickerFragment extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {

        int startYear;
        int startMonth;
        int startDay;
        int selectedDate;
        int selectedMonth;
        int selectedYear;


        public StartDatePickerFragment() {
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            final Calendar today = Calendar.getInstance();
            startYear = today.get(Calendar.YEAR);
            startMonth = today.get(Calendar.MONTH);
            startDay = today.get(Calendar.DAY_OF_MONTH);
            selectedDate=today.get(Calendar.DAY_OF_MONTH);
            selectedMonth=today.get(Calendar.MONTH);
            selectedYear=today.get(Calendar.YEAR);
            // Opens on today. The anonymous subclass changes how each date change is handled.
            return new DatePickerDialog(getActivity(), this, startYear, startMonth, startDay) {

                @Override
                public void onDateChanged(DatePicker view, int year, int month, int day) {


                    try {
                        // From API 11 on, the minimum date is reset to now on every change, so
                        // past days cannot be chosen. On older versions an earlier date makes the
                        // picker jump back to today.
                        if (Build.VERSION.SDK_INT >= 11) {
                            view.setMinDate(Calendar.getInstance().getTimeInMillis());
                            Calendar.getInstance().add(Calendar.DAY_OF_MONTH, -60);
                        } else {

                            // toSet gets the chosen day with the current time of day, which is
                            // later than today's, so choosing today itself passes.
                            final Calendar toSet = Calendar.getInstance();
                            toSet.set(year, month, day);
                            if (today.after(toSet)) {
                                // Here this is the anonymous dialog, which itself acts as the
                                // date-changed listener, so the picker keeps this override after
                                // it is reset.
                                view.init(startYear, startMonth, startDay, this);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }


        /**
         * Calendar months are zero-based, so month 0 day 7 becomes "-01-07". The string is stored,
         * then parsed and reformatted for display. If parsing fails, date stays empty and the
         * field is cleared.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            try {
                String startDate = year + "-" + twoDigitString(month + 1)
                        + "-" + twoDigitString(day);
                travel_date_str = startDate;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                SimpleDateFormat sdf1 = new SimpleDateFormat("EE, dd MMM, yyyy", Locale.getDefault());
                String date = "";
                try {
                    date = sdf1.format(sdf.parse(travel_date_str));
                    Log.d("DEBUG", "onDateSet: " + date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                traveldate_edittext.setText(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Non-static inner picker that uses the outer fragment's mContext. It opens on today.
     */
    public class EndDatePickerFragment extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {


        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // The dialog is built from the outer fragment's context rather than the picker's own
            // activity.
            return new DatePickerDialog(mContext, this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

        }

    }



    /**
     * Pads to two characters for the date strings: 0 gives "00", 1 to 9 give "01" to "09", and 10
     * and above are returned unchanged ("12"). Months arrive as 1 to 12 and days as 1 to 31.
     */
    private static String twoDigitString(int number) {
        if (number == 0) {
            return "00";
        }

        if (number / 10 == 0) {
            return "0" + number;
        }

        return String.valueOf(number);
    }


    /**
     * Starts the available-buses request only with an active, connected network, otherwise it
     * shows a no-connection alert.
     */
    private void loadAvailableBuses() {

        android.net.ConnectivityManager connectivity = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity.getActiveNetworkInfo() != null
                && connectivity.getActiveNetworkInfo().isAvailable()
                && connectivity.getActiveNetworkInfo().isConnected()) {
            new GetAvailableBusesResult().execute();

        } else {
            AlertDialogsClasses.dialog(mContext, "No Internet Connection.");
        }
    }


    // No buses remainder Layout

    public void nobusesremainderpopup(){
        // Builds the reminder popup shown when the service reports no buses. This local dialog
        // hides the fragment's progress dialog field inside the method. Because it cannot be
        // cancelled, only its two buttons close it.
        final Dialog dialog = new Dialog(mContext, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_nobusesremainder);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);

        final TextView nobr_popup_title=(TextView)dialog.findViewById(R.id.nobr_popup_title);
        final TextView nobr_popup_text=(TextView)dialog.findViewById(R.id.nobr_popup_text);
        final EditText nobr_popup_name_edittext=(EditText)dialog.findViewById(R.id.nobr_popup_name_edittext);
        final EditText nobr_popup_email_edittext=(EditText)dialog.findViewById(R.id.nobr_popup_email_edittext);

        final EditText nobr_popup_mno_edittext=(EditText)dialog.findViewById(R.id.nobr_popup_mno_edittext);
        final Button nobr_popup_cancel_button=(Button)dialog.findViewById(R.id.nobr_popup_cancel_button);
        final Button nobr_popup_ok_button=(Button)dialog.findViewById(R.id.nobr_popup_ok_button);

        nobr_popup_title.setTypeface(fontColabLig);
        nobr_popup_text.setTypeface(fontColabLig);
        // The message includes the raw city names and the date in year-month-day form.
        nobr_popup_text.setText("No buses found or sold out between "+depature_city_str+ " and "+arrival_city_str+ " on "+travel_date_str+". Give us your contact details, we will send Mail/SMS to you when the buses are available.");

        nobr_popup_name_edittext.setTypeface(fontColabLig);
        nobr_popup_email_edittext.setTypeface(fontColabLig);
        nobr_popup_mno_edittext.setTypeface(fontColabLig);
        nobr_popup_cancel_button.setTypeface(fontColabLig);
        nobr_popup_ok_button.setTypeface(fontColabLig);

        nobr_popup_cancel_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        nobr_popup_ok_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                String nobr_popup_name_edittext_str=nobr_popup_name_edittext.getText().toString().trim();
                String nobr_popup_email_edittext_str=nobr_popup_email_edittext.getText().toString().trim();
                String nobr_popup_nmo_edittext_str=nobr_popup_mno_edittext.getText().toString().trim();
                // Checks run in order: name, email present, email valid, number present, number
                // starting with 9, 8 or 7, number length of 10. The first failure shows its alert
                // and the popup stays open for correction.
                if (nobr_popup_name_edittext_str!=null && nobr_popup_name_edittext_str.length()>0 && !nobr_popup_name_edittext_str.equals("null") && !nobr_popup_name_edittext_str.equals(""))
                {
                    if (nobr_popup_email_edittext_str!=null && nobr_popup_email_edittext_str.length()>0 && !nobr_popup_email_edittext_str.equals("null") && !nobr_popup_email_edittext_str.equals(""))
                    {
                        boolean isvalid=checkValidation(nobr_popup_email_edittext);
                        if (isvalid)
                        {
                            if (nobr_popup_nmo_edittext_str!=null && nobr_popup_nmo_edittext_str.length()>0 && !nobr_popup_nmo_edittext_str.equals("null") && !nobr_popup_nmo_edittext_str.equals(""))
                            {
                                if (nobr_popup_nmo_edittext_str.startsWith("9") || nobr_popup_nmo_edittext_str.startsWith("8") || nobr_popup_nmo_edittext_str.startsWith("7"))
                                {
                                    if (nobr_popup_nmo_edittext_str.length()==10)
                                    {

                                        // The popup is closed before the request, so the user sees
                                        // the server's reply or an error alert afterwards.
                                        dialog.dismiss();

                                        // Name, email and phone number are encoded with
                                        // Uri.encode. The city names and date are appended as they
                                        // are.
                                        String reminder_url =CommonUtilities.SERVER_URL + "/etsAPI/api/saveSearchResultsReminder?name="+Uri.encode(nobr_popup_name_edittext_str)+"&emailId="+Uri.encode(nobr_popup_email_edittext_str)+"&phNum="+Uri.encode(nobr_popup_nmo_edittext_str)+"&sourceCity="+depature_city_str+"&destinationCity="+arrival_city_str+"&doj="+travel_date_str;

                                        saveSearchResultsReminderloadData(reminder_url);

                                    }else{
                                        AlertDialogsClasses.dialog(mContext, "Enter Valid Mobile Number");
                                    }

                                }else{
                                    AlertDialogsClasses.dialog(mContext, "Enter Valid Mobile Number");
                                }
                            }else{
                                AlertDialogsClasses.dialog(mContext, "Enter Mobile Number");
                            }
                        }else{
                            AlertDialogsClasses.dialog(mContext, "Enter Valid Email ID");
                        }
                    }else{
                        AlertDialogsClasses.dialog(mContext, "Enter Email Id");
                    }
                }else{
                    AlertDialogsClasses.dialog(mContext, "Enter Name");
                }
            }
        });

        dialog.show();

    }
    /* Validates the e-mail address entered in the given field */
    private boolean checkValidation(EditText editText) {

        return Validation.isEmailAddress(editText, true);
    }


    /**
     * Starts the reminder task with the prepared URL only on an active, connected network,
     * otherwise it shows a no-connection alert.
     */
    private void saveSearchResultsReminderloadData(String reminder_url)
    {
        android.net.ConnectivityManager connectivity = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity.getActiveNetworkInfo() != null
                && connectivity.getActiveNetworkInfo().isAvailable()
                && connectivity.getActiveNetworkInfo().isConnected()) {
            new GetsaveSearchResultsReminderResult().execute(reminder_url);

        } else {
            AlertDialogsClasses.dialog(mContext, "No Internet Connection.");

        }
    }

    /**
     * Sends the reminder request built in the popup and shows the server's reply message.
     */
    public class GetsaveSearchResultsReminderResult extends AsyncTask<String, String, String> {

        private String responce = null;
        private int statusCode;
        private boolean dflag = false;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params1) {

            // If the URL is malformed, dataUrl stays null when the second try block uses it.
            URL dataUrl = null;
            try {
                String url = params1[0];

                dataUrl = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

                try {

                    connection = (HttpURLConnection) dataUrl.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setDoInput(true);
                    connection.connect();

                    // Like the other tasks, it retries a non-200 status through digest
                    // authentication.
                    if (connection.getResponseCode() != 200) {

                        connection = HttpDigestAuth.tryDigestAuthentication(
                                connection, "android", CommonUtilities.DIGEST_PASSWORD);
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
                    if (connection != null)
                        connection.disconnect();

                }

            return null;
        }

        private String readStream(InputStream inputStream) throws IOException {
            InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
            int MAX_LENGTH = 16843104;
            char[] buffer = new char[4096];
            int totalRead = 0;
            int read = 0;
            while (totalRead < MAX_LENGTH && read != -1) {
                totalRead += read;
                if (totalRead == buffer.length) buffer = Arrays.copyOf(buffer, Math.min(MAX_LENGTH, buffer.length * 2));
                read = reader.read(buffer, totalRead, buffer.length - totalRead);

            }


            String s = totalRead != -1 ? new String(buffer, 0, Math.min(totalRead, buffer.length)) : null;
            return s;
        }


        @Override
        protected void onPostExecute(String result) {


            if (responce != null && !responce.equals("")
                    && !responce.equals("null") && responce.length() != 0) {

                try {

                    JsonFactory jf = new JsonFactory();
                    JsonParser jp = jf.createJsonParser(responce);
                    JsonNode respunoneMainObj = new ObjectMapper()
                            .readTree(jp);


                    // Unlike the other responses, success and message are read from the top level,
                    // not from apiStatus.
                    boolean success = respunoneMainObj.path("success")
                            .getBooleanValue();

                    final String message = respunoneMainObj.path("message")
                            .getTextValue();

                    // Both outcomes show the server message, so success only chooses between two
                    // identical calls.
                    if (success) {
                        AlertDialogsClasses.dialog(mContext, message);

                    } else {
                        AlertDialogsClasses.dialog(mContext, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                // statusCode is never assigned in this class, so the alert uses the message for
                // code 0.
                if (dflag == false) {
                    AlertDialogsClasses.dialog(mContext,
                            AlertDialogsClasses.statuscodemessage(statusCode));

                }
            }
            super.onPostExecute(result);

        }
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mContext is set here before onCreateView runs, and onDetach clears it.
        this.mContext = activity;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        this.mContext = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 1001 for request 1000 applies. The date resets to today and the cities come
        // from the "dest" and "arr" extras.
        if (requestCode == 1000 && resultCode == 1001) {
            travel_current_date();
            sourcecity.setText(data.getStringExtra("dest"));
            destinationcity.setText(data.getStringExtra("arr"));
        }
    }


    static final int REQUEST_READ_PHONE_STATE = 1;



    /**
     * Flipped twice per successful search by the recent-search insert loop, so it returns to true
     * afterwards.
     */
    boolean isInserted=true;


    /**
     * Custom date dialog used from API 21. The first date change stores the chosen day and closes
     * the dialog.
     */
    public void showdatepicker(){


        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.datepickerview);

        dialog.setTitle("");

        datePicker=(DatePicker)dialog.findViewById(R.id.datePicker1);

        // The minimum is one second before now, so it is not later than the moment the picker is
        // initialised and today stays selectable.
        datePicker.setMinDate(System.currentTimeMillis() - 1000);



        calendar = Calendar.getInstance();

        calendar.setTimeInMillis(System.currentTimeMillis());


        // Month and year are seeded with today's values, but selectedDate keeps its earlier value
        // (0 on first use).
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedYear = calendar.get(Calendar.YEAR);


        datePicker.init(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {

                    @Override
                    public void onDateChanged(DatePicker view,

                                              final int selectedYear,
                                              final int selectedMonth1,
                                              final int selectedDate) {

                        // This local month is 1-based for the date string, for example July
                        // arrives as 6 and is written "07". The 0-based selectedMonth1 is the one
                        // compared and stored.
                        int selectedMonth=selectedMonth1+1;
                        Log.e("Date", "Year="+selectedYear+" Month="
                                + selectedMonth + " day=" + selectedDate);

                        Log.e("selected date", "" + Fragment_Oneway.this.selectedDate);
                        Log.e("selected date", "" + selectedDate);

                        Log.e("selected month", ""
                                + Fragment_Oneway.this.selectedMonth);
                        Log.e("selected month", "" + selectedMonth1);

                        Log.e("selected year", "" + Fragment_Oneway.this.selectedYear);
                        Log.e("selected year", "" + selectedYear);

                        Calendar calendar1 = Calendar.getInstance();

                        calendar1.set(selectedYear, selectedMonth1,
                                selectedDate);

                        // All three branches store the date, update the field and dismiss the
                        // dialog, so any change, whichever part changed, closes the picker with
                        // that date.
                        if (Fragment_Oneway.this.selectedDate == selectedDate
                                && Fragment_Oneway.this.selectedMonth == selectedMonth1
                                && Fragment_Oneway.this.selectedYear == selectedYear) {

                            try {

                                String startDate = selectedYear + "-"
                                        + twoDigitString(selectedMonth)
                                        + "-"
                                        + twoDigitString(selectedDate);

                                travel_date_str = startDate;

                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                SimpleDateFormat sdf1 = new SimpleDateFormat("EE, dd MMM, yyyy", Locale.getDefault());
                                String date = "";
                                try {
                                    date = sdf1.format(sdf.parse(travel_date_str));
                                    Log.d("DEBUG", "onDateSet: " + date);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                Fragment_Oneway.traveldate_edittext.setText(date);

                            } catch (Exception e) {

                                e.printStackTrace();
                            }

                            /**
                             * dismissing the date picker dialog box
                             */
                            dialog.dismiss();

                        } else if (Fragment_Oneway.this.selectedDate != selectedDate) {

                            try {

                                String startDate = selectedYear + "-" +
                                        twoDigitString(selectedMonth)
                                        + "-" +
                                        twoDigitString(selectedDate);

                                travel_date_str = startDate;

                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                SimpleDateFormat sdf1 = new SimpleDateFormat("EE, dd MMM, yyyy", Locale.getDefault());
                                String date = "";
                                try {
                                    date = sdf1.format(sdf.parse(travel_date_str));
                                    Log.d("DEBUG", "onDateSet: " + date);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                Fragment_Oneway.traveldate_edittext.setText(date);
                            }

                            catch (Exception e) {

                                e.printStackTrace();
                            }
                            dialog.dismiss();

                        } else {

                            try {
                                String startDate = selectedYear + "-"
                                        + twoDigitString(selectedMonth)
                                        + "-"
                                        + twoDigitString(selectedDate);

                                travel_date_str = startDate;

                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                SimpleDateFormat sdf1 = new SimpleDateFormat("EE, dd MMM, yyyy", Locale.getDefault());
                                String date = "";
                                try {
                                    date = sdf1.format(sdf.parse(travel_date_str));
                                    Log.d("DEBUG", "onDateSet: " + date);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                Fragment_Oneway.traveldate_edittext.setText(date);
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }
                        // The values are stored zero-based (month) so the next change is compared
                        // like for like.
                        Fragment_Oneway.this.selectedDate = selectedDate;
                        Fragment_Oneway.this.selectedMonth = selectedMonth1;
                        Fragment_Oneway.this.selectedYear = selectedYear;


                    }
                });

        dialog.show();


    }

}
