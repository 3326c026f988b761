/*
 * Shows the buses for one route and travel date and lets the user sort, filter and pick one.
 * Results come either from a parsed response already held in Fragment_Oneway.url_response_str or
 * from a GET request run by GetSearchResult. Either way, response_parsing writes each bus into the
 * local database through ETravelSmartDataBase and gathers operator, boarding-point and
 * dropping-point filter entries. getsearchbusesfromdb then reads the rows back, sorts them by
 * fare, moves sold-out buses to the end and binds the list. It also calls filterdbmethod, which
 * stores the filter options that the four filter dialogs read and toggle. The dialogs build the
 * static selection strings that updatesearch sends back to the database, and tapping a bus with
 * free seats opens BusLayout_Activity with its details.
 */
package com.velvero.etravelsmart;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.velvero.etravelsmart.adapter.BookTicketsListAdapter;
import com.velvero.etravelsmart.adapter.Filter_Adapter;
import com.velvero.etravelsmart.bean.SearchBusesBean;
import com.velvero.etravelsmart.database.ETravelSmartDataBase;
import com.velvero.etravelsmart.fragments.Fragment_Oneway;
import com.velvero.etravelsmart.util.AlertDialogsClasses;
import com.velvero.etravelsmart.util.TransparentProgressDialog;
import com.velvero.etravelsmart.util.Validation;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * One onClick serves every button and filter field by comparing the clicked view against the
 * fields. One onItemClick serves the result list, and it is detached while the filter panel is
 * open.
 */
public class SearchBuses_Activity extends AppCompatActivity implements
		OnClickListener, OnItemClickListener {
	/**
	 * Progress spinner that onCreate shows at once. Each background task's onPreExecute replaces
	 * it with a new one, so a dismiss always targets the most recent instance;
	 * checkzeroseatsmethod dismisses it when a list is bound.
	 */
	private TransparentProgressDialog dialog;
	private EasyTracker easyTracker = null;
	private ETravelSmartDataBase mdb;
	private Typeface fontEuphemia;
	/**
	 * Only used on the path where onCreate parses the response already held by Fragment_Oneway
	 * instead of downloading it.
	 */
	private AsyncTask<Void, Void, Void> mParseTask;
	/**
	 * Written by doInBackground of both GetSearchResult and GetsaveSearchResultsReminderResult;
	 * each run overwrites them and closes or disconnects them in its finally block.
	 */
	HttpURLConnection connection = null;
	InputStream stream = null;
	/**
	 * Route and date from the launching intent. travel_date_str is kept in yyyy-MM-dd form because
	 * the previous and next date buttons parse it and shift it by one day.
	 */
	private String depature_city_str = "", arrival_city_str = "",
			travel_date_str = "";

	private Button searchbuses_previousdate, searchbuses_nextdate,
			searchbuses_price_button, searchbuses_availabity_button,
			searchbuses_dtime_button, search_filter_cancel_button,
			search_filter_updatesearch_button;
	private TextView searchbues_nocontent, searchbuses_sourcecity_text,
			searchbuses_destinationcity_text, searchbuses_date_text;
	private ListView searchbuses_listview;
	/**
	 * Current filter selections. Each is either a single name, "All", or several names joined with
	 * "<<>>", and null or empty means no selection. Being static, they outlive this activity
	 * instance, which is why onCreate clears them.
	 */
	private static String operator_str = "", bustype_str = "", bpoint_str = "",
			dpoint_str = "";
	private EditText search_filter_bo_spinner, search_filter_btype_spinner,
			search_filter_bp_spinner, search_filter_dp_spinner;
	private TextView search_filter_bo_text, search_filter_btype_text,
			search_filter_bp_text, search_filter_dp_text;
	private RelativeLayout search_second_layout, searchbues_progressbar_rl;
	/**
	 * advancesearch is true while the filter panel is shown. resetlflag is set by the filter
	 * cancel button so the next getsearchbusesfromdb clears the stored filter flags instead of
	 * rebuilding the filter rows.
	 */
	private boolean advancesearch = false, resetlflag = false;
	/**
	 * searchBuses_arraylist is what the list shows, and searchBuses_arraylist1 is the copy of the
	 * last loaded results that the sort buttons start from. The lists ending in 11 collect filter
	 * entries during parsing, while boardingPoints_arraylist and droppingPoints_arraylist are
	 * reloaded from the database each time their dialog opens.
	 */
	private ArrayList<SearchBusesBean> searchBuses_arraylist = new ArrayList<SearchBusesBean>(),
			searchBuses_arraylist1 = new ArrayList<SearchBusesBean>(),
			mOperators_arraylist = new ArrayList<SearchBusesBean>(),
			mBustypes_arraylist = new ArrayList<SearchBusesBean>(),
			boardingPoints_arraylist11 = new ArrayList<SearchBusesBean>(),
			boardingPoints_arraylist = new ArrayList<SearchBusesBean>(),
			droppingPoints_arraylist11 = new ArrayList<SearchBusesBean>(),
			droppingPoints_arraylist = new ArrayList<SearchBusesBean>();
	/**
	 * Shared by whichever filter dialog was opened last; that dialog's item clicks call
	 * notifyDataSetChanged on it after changing flags.
	 */
	private Filter_Adapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchbuses);
		// Records an app view for this screen name with the analytics tracker; onDestroy stops the
		// tracker for this activity.
		easyTracker = EasyTracker.getInstance(SearchBuses_Activity.this);
		easyTracker.set("&cd", "Android-SearchBuses Screen");
		easyTracker.send(MapBuilder.createAppView().build());
		mdb = new ETravelSmartDataBase(SearchBuses_Activity.this);
		fontEuphemia = Typeface.createFromAsset(getAssets(), "Euphemia.ttf");
		// Shown before anything is loaded and dismissed by checkzeroseatsmethod, by the task's
		// onPostExecute, or by backmethod.
		dialog = new TransparentProgressDialog(SearchBuses_Activity.this,
				R.drawable.spinner_loading_imag);
		dialog.show();

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationIcon(getResources().getDrawable(
				R.drawable.backarrow));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});

		// The launching intent must carry an extras bundle, because getExtras returns null without
		// one and the following calls would then throw.
		Bundle extras = getIntent().getExtras();
		depature_city_str = extras.getString("depature_city_str");
		arrival_city_str = extras.getString("arrival_city_str");
		travel_date_str = extras.getString("travel_date_str");

		searchbuses_previousdate = (Button) findViewById(R.id.searchbuses_previousdate);
		searchbuses_nextdate = (Button) findViewById(R.id.searchbuses_nextdate);
		searchbuses_price_button = (Button) findViewById(R.id.searchbuses_price_button);
		searchbuses_availabity_button = (Button) findViewById(R.id.searchbuses_availabity_button);
		searchbuses_dtime_button = (Button) findViewById(R.id.searchbuses_dtime_button);
		searchbues_progressbar_rl = (RelativeLayout) findViewById(R.id.searchbues_progressbar_rl);
		searchbues_progressbar_rl.setVisibility(View.GONE);

		searchbuses_sourcecity_text = (TextView) findViewById(R.id.searchbuses_sourcecity_text);
		searchbuses_destinationcity_text = (TextView) findViewById(R.id.searchbuses_destinationcity_text);
		searchbuses_date_text = (TextView) findViewById(R.id.searchbuses_date_text);
		searchbues_nocontent = (TextView) findViewById(R.id.searchbues_nocontent);
		searchbuses_listview = (ListView) findViewById(R.id.searchbuses_listview);
		searchbuses_previousdate.setTypeface(fontEuphemia);
		searchbuses_nextdate.setTypeface(fontEuphemia);
		searchbuses_price_button.setTypeface(fontEuphemia);
		searchbuses_availabity_button.setTypeface(fontEuphemia);
		searchbuses_dtime_button.setTypeface(fontEuphemia);
		searchbues_nocontent.setTypeface(fontEuphemia);
		searchbuses_sourcecity_text.setTypeface(fontEuphemia);
		searchbuses_destinationcity_text.setTypeface(fontEuphemia);
		searchbuses_date_text.setTypeface(fontEuphemia);

		search_second_layout = (RelativeLayout) findViewById(R.id.search_filter_second_layout);
		search_second_layout.setVisibility(View.GONE);

		search_filter_bo_text = (TextView) findViewById(R.id.search_filter_bo_text);
		search_filter_btype_text = (TextView) findViewById(R.id.search_filter_btype_text);
		search_filter_bp_text = (TextView) findViewById(R.id.search_filter_bp_text);
		search_filter_dp_text = (TextView) findViewById(R.id.search_filter_dp_text);
		search_filter_cancel_button = (Button) findViewById(R.id.search_filter_cancel_button);
		search_filter_updatesearch_button = (Button) findViewById(R.id.search_filter_updatesearch_button);
		search_filter_bo_spinner = (EditText) findViewById(R.id.search_filter_bo_spinner);
		search_filter_btype_spinner = (EditText) findViewById(R.id.search_filter_btype_spinner);
		search_filter_bp_spinner = (EditText) findViewById(R.id.search_filter_bp_spinner);
		search_filter_dp_spinner = (EditText) findViewById(R.id.search_filter_dp_spinner);
		search_filter_bo_text.setTypeface(fontEuphemia);
		search_filter_btype_text.setTypeface(fontEuphemia);
		search_filter_bp_text.setTypeface(fontEuphemia);
		search_filter_dp_text.setTypeface(fontEuphemia);
		search_filter_cancel_button.setTypeface(fontEuphemia);
		search_filter_updatesearch_button.setTypeface(fontEuphemia);
		search_filter_bo_spinner.setTypeface(fontEuphemia);
		search_filter_btype_spinner.setTypeface(fontEuphemia);
		search_filter_bp_spinner.setTypeface(fontEuphemia);
		search_filter_dp_spinner.setTypeface(fontEuphemia);

		search_filter_cancel_button.setOnClickListener(this);
		search_filter_updatesearch_button.setOnClickListener(this);
		searchbuses_previousdate.setOnClickListener(this);
		searchbuses_nextdate.setOnClickListener(this);
		searchbuses_price_button.setOnClickListener(this);
		searchbuses_dtime_button.setOnClickListener(this);
		searchbuses_availabity_button.setOnClickListener(this);
		searchbuses_sourcecity_text.setOnClickListener(this);
		searchbuses_destinationcity_text.setOnClickListener(this);
		search_filter_bo_spinner.setOnClickListener(this);
		search_filter_btype_spinner.setOnClickListener(this);
		search_filter_bp_spinner.setOnClickListener(this);
		search_filter_dp_spinner.setOnClickListener(this);
		searchbuses_listview.setOnItemClickListener(this);
		searchbuses_listview
				.setDescendantFocusability(ListView.FOCUS_BLOCK_DESCENDANTS);

		// The filter labels and static selection strings are reset so that no selection left by an
		// earlier instance is applied to this search.
		search_filter_bo_spinner.setText("Select Operator");
		search_filter_btype_spinner.setText("Select Bus Type");
		search_filter_bp_spinner.setText("Select Boarding Point");
		search_filter_dp_spinner.setText("Select Dropping Point");
		operator_str = "";
		bustype_str = "";
		bpoint_str = "";
		dpoint_str = "";
		// The route label and date header are set only when all three values are present and not
		// the literal text "null".
		if (depature_city_str != null && depature_city_str.length() > 0
				&& !depature_city_str.equals("null")
				&& !depature_city_str.equals("")) {
			if (arrival_city_str != null && arrival_city_str.length() > 0
					&& !arrival_city_str.equals("null")
					&& !arrival_city_str.equals("")) {
				if (travel_date_str != null && travel_date_str.length() > 0
						&& !travel_date_str.equals("null")
						&& !travel_date_str.equals("")) {
					searchbuses_sourcecity_text.setText(depature_city_str + " to ");
					searchbuses_destinationcity_text.setText(arrival_city_str);
					getformateddate(travel_date_str);
				}
			}
		}

		// When Fragment_Oneway already holds a response, it is parsed locally and no request is
		// made; otherwise the else branch fetches from the server.
		if (Fragment_Oneway.url_response_str != null) {
			try {
				// onCreate already runs on the UI thread, so this Runnable runs at once. The
				// Handler then posts the real work to the main looper 10 ms later, after onCreate
				// has returned.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						final Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// onPreExecute swaps the list for the inline progress layout and
								// onPostExecute swaps it back. doInBackground only posts
								// response_parsing to the UI thread, so the parsing and database
								// work run on the main thread.
								mParseTask = new AsyncTask<Void, Void, Void>() {

									@Override
									protected void onPreExecute() {
										System.out.println("onPreExecute");
										searchbuses_listview
												.setVisibility(View.GONE);
										searchbues_nocontent
												.setVisibility(View.GONE);
										searchbues_progressbar_rl
												.setVisibility(View.VISIBLE);

									}

									@Override
									protected Void doInBackground(
											Void... params) {
										System.out.println("doInBackground");
										// response_parsing touches views and the database and ends
										// by binding the adapter, so it is handed to the UI thread
										// rather than run on the worker thread.
										runOnUiThread(new Runnable() {
											public void run() {
												response_parsing(Fragment_Oneway.url_response_str);
											}
										});

										return null;
									}

									@Override
									protected void onPostExecute(Void result) {
										System.out.println("onPostExecute");
										searchbues_progressbar_rl
												.setVisibility(View.GONE);
										searchbues_nocontent
												.setVisibility(View.GONE);
										searchbuses_listview
												.setVisibility(View.VISIBLE);
										super.onPostExecute(result);
									}

								};

								mParseTask.execute(null, null, null);

							}
						}, 10);
					}
				});
			} catch (Exception e) {

			}

		} else {
			// Same three presence checks as above. Only when all pass does the header get set and
			// a search request go out.
			if (depature_city_str != null && depature_city_str.length() > 0
					&& !depature_city_str.equals("null")
					&& !depature_city_str.equals("")) {
				if (arrival_city_str != null && arrival_city_str.length() > 0
						&& !arrival_city_str.equals("null")
						&& !arrival_city_str.equals("")) {
					if (travel_date_str != null && travel_date_str.length() > 0
							&& !travel_date_str.equals("null")
							&& !travel_date_str.equals("")) {
						searchbuses_sourcecity_text.setText(depature_city_str
								+ " to");
						searchbuses_destinationcity_text
								.setText(arrival_city_str);
						getformateddate(travel_date_str);
						// The city names and date are appended to the query as given, and the same
						// URL shape is rebuilt by the previous and next date buttons.
						String url = CommonUtilities.SERVER_URL
								+ "/etsAPI/api/getAvailableBuses?sourceCity="
								+ depature_city_str + "&destinationCity="
								+ arrival_city_str + "&doj=" + travel_date_str;
						SearchloadData(url);
					}
				}
			}
		}
	}

	/**
	 * Parses the yyyy-MM-dd travel date into a long header such as "Monday, 05 Mar, 2018" in the
	 * device locale. It also decides whether the previous-day button may show.
	 */
	private void getformateddate(String travel_date_str) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(
				"EEEE, dd MMM, yyyy", Locale.getDefault());
		String currentDateandTime = "";
		try {
			Date d = simpleDateFormat.parse(travel_date_str);
			currentDateandTime = simpleDateFormat2.format(d);

			// Formatting the current time with a pattern that has no time fields, then parsing it
			// back, gives midnight of today. That midnight can be compared with the travel date,
			// which is also at midnight.
			Date curretdate = simpleDateFormat2.parse(simpleDateFormat2
					.format(Calendar.getInstance().getTime()));
			// A travel day after today shows both arrows. Today or an earlier day hides the
			// previous arrow, so the user cannot step back to a past date. If parsing fails,
			// neither branch runs and the header is set to an empty string.
			if (d.after(curretdate)) {
				searchbuses_nextdate.setVisibility(View.VISIBLE);
				searchbuses_previousdate.setVisibility(View.VISIBLE);
			} else if (d.equals(curretdate) || d.before(curretdate)) {
				searchbuses_nextdate.setVisibility(View.VISIBLE);
				searchbuses_previousdate.setVisibility(View.GONE);
			}
		} catch (ParseException e) {

		}
		searchbuses_date_text.setText(currentDateandTime);
	}

	/**
	 * Opens the seat layout for the tapped bus. The loop only serves to find the entry at the
	 * tapped position.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (searchBuses_arraylist != null && searchBuses_arraylist.size() > 0) {
			for (int i = 0; i < searchBuses_arraylist.size(); i++) {
				if (i == position) {
					// Seat counts are stored as strings, and a bus whose count is exactly "0" is
					// sold out, so a tap on it does nothing.
					if (!searchBuses_arraylist.get(i).getavailableSeats()
							.equals("0")) {
						// Every detail of the chosen bus is saved in private shared preferences
						// and also passed as intent extras under the same keys, so the next
						// screens can read it from either place.
						SharedPreferences preferences = getSharedPreferences("",
								Context.MODE_PRIVATE);
						 SharedPreferences.Editor editor = preferences.edit();
						 editor.putString("depature_city_str", depature_city_str);
						 editor.putString("arrival_city_str", arrival_city_str);
						 editor.putString("travel_date_str", travel_date_str);
						 editor.putString("commPCT",searchBuses_arraylist.get(position).getcommPCT());
						 editor.putString("partialCancellationAllowed",searchBuses_arraylist.get(position).getpartialCancellationAllowed());
						 editor.putString("cancellationPolicy",searchBuses_arraylist.get(position).getcancellationPolicy());
						 editor.putString("mTicketAllowed",searchBuses_arraylist.get(position).getmTicketAllowed());
						 editor.putString("idProofRequired",searchBuses_arraylist.get(position).getidProofRequired());
						 editor.putString("serviceId",searchBuses_arraylist.get(position).getserviceId());
						 editor.putString("boardingPoints",searchBuses_arraylist.get(position).getboardingPoints());
						 editor.putString("droppingPoints",searchBuses_arraylist.get(position).getdroppingPoints());
						 editor.putString("operator_name",searchBuses_arraylist.get(position).getoperatorName());
						 editor.putString("operator_id",searchBuses_arraylist.get(position).getoperatorId());
						 editor.putString("bus_type",searchBuses_arraylist.get(position).getbusType());
						 editor.putString("rating",searchBuses_arraylist.get(position).getrating());
						 editor.putString("promotionalCouponApplicable",searchBuses_arraylist.get(position).getpromotionalCouponApplicable());
						 editor.putString("etsGivenCommissionPrepaidRechargeUser",searchBuses_arraylist.get(position).getetsGivenCommissionPrepaidRechargeUser());
						 editor.putString("fare",searchBuses_arraylist.get(position).getfare());
						 editor.putString("dtime",searchBuses_arraylist.get(position).getdepartureTime());
						 editor.putString("atime",searchBuses_arraylist.get(position).getarrivalTime());
						 editor.putString("seats",searchBuses_arraylist.get(position).getavailableSeats());
						 editor.putString("isRTC",searchBuses_arraylist.get(position).getIsRtc());
						 editor.putString("inventoryType",searchBuses_arraylist.get(position).getinventoryType());
						 editor.putString("routeScheduleId",searchBuses_arraylist.get(position).getrouteScheduleId());
						 // commit writes synchronously, so the values are on disk before
						 // BusLayout_Activity starts and reads them.
						 editor.commit();
						Intent isIntent = new Intent(SearchBuses_Activity.this,BusLayout_Activity.class);
						isIntent.putExtra("depature_city_str", depature_city_str);
						isIntent.putExtra("arrival_city_str", arrival_city_str);
						 isIntent.putExtra("travel_date_str", travel_date_str);
						 isIntent.putExtra("commPCT",searchBuses_arraylist.get(position).getcommPCT());
						 isIntent.putExtra("partialCancellationAllowed",searchBuses_arraylist.get(position).getpartialCancellationAllowed());
						 isIntent.putExtra("cancellationPolicy",searchBuses_arraylist.get(position).getcancellationPolicy());
						 isIntent.putExtra("mTicketAllowed",searchBuses_arraylist.get(position).getmTicketAllowed());
						 isIntent.putExtra("idProofRequired",searchBuses_arraylist.get(position).getidProofRequired());
						 isIntent.putExtra("serviceId",searchBuses_arraylist.get(position).getserviceId());
						 isIntent.putExtra("boardingPoints",searchBuses_arraylist.get(position).getboardingPoints());
						 isIntent.putExtra("droppingPoints",searchBuses_arraylist.get(position).getdroppingPoints());
						 isIntent.putExtra("operator_name",searchBuses_arraylist.get(position).getoperatorName());
						 isIntent.putExtra("operator_id",searchBuses_arraylist.get(position).getoperatorId());
						 isIntent.putExtra("bus_type",searchBuses_arraylist.get(position).getbusType());
						 isIntent.putExtra("rating",searchBuses_arraylist.get(position).getrating());
						 isIntent.putExtra("promotionalCouponApplicable",searchBuses_arraylist.get(position).getpromotionalCouponApplicable());
						 isIntent.putExtra("etsGivenCommissionPrepaidRechargeUser",searchBuses_arraylist.get(position).getetsGivenCommissionPrepaidRechargeUser());
						 isIntent.putExtra("fare",searchBuses_arraylist.get(position).getfare());
						 isIntent.putExtra("dtime",searchBuses_arraylist.get(position).getdepartureTime());
						 isIntent.putExtra("atime",searchBuses_arraylist.get(position).getarrivalTime());
						 isIntent.putExtra("seats",searchBuses_arraylist.get(position).getavailableSeats());
						 isIntent.putExtra("inventoryType",searchBuses_arraylist.get(position).getinventoryType());
						 isIntent.putExtra("routeScheduleId",searchBuses_arraylist.get(position).getrouteScheduleId());
						 isIntent.putExtra("isRTC",searchBuses_arraylist.get(position).getIsRtc());
						startActivity(isIntent);
						overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}

				}
			}
		}
	}

	/**
	 * Each branch compares v by identity against one field, so a click runs exactly one branch
	 * even though they are separate if statements.
	 */
	@Override
	public void onClick(View v) {
		// Cancel clears the filter labels and selections, closes the panel, re-enables the list,
		// and reloads every stored bus sorted by price.
		if (v == search_filter_cancel_button) {
			search_filter_bo_spinner.setText("Select Operators");
			search_filter_btype_spinner.setText("Select Bus Types");
			search_filter_bp_spinner.setText("Select Boarding Points");
			search_filter_dp_spinner.setText("Select Dropping Points");
			operator_str = "";
			bustype_str = "";
			bpoint_str = "";
			dpoint_str = "";
			// The selections end up null rather than empty; every later check treats null and
			// empty the same way.
			operator_str = null;
			bustype_str = null;
			bpoint_str = null;
			dpoint_str = null;
			// Tells getsearchbusesfromdb to reset all stored filter flags to "false" instead of
			// calling filterdbmethod, so the filter rows from the last search are kept but
			// unselected.
			resetlflag = true;
			advancesearch = false;
			search_second_layout.setVisibility(View.GONE);
			search_second_layout.startAnimation(AnimationUtils
					.loadAnimation(SearchBuses_Activity.this,
							R.drawable.left_to_right));
			searchbuses_listview.setOnItemClickListener(this);
			searchbuses_listview.setEnabled(true);
			searchbuses_listview.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return (false);
				}
			});
			searchbuses_listview.setSelector(getResources().getDrawable(
					R.drawable.layout_selector));

			searchbuses_price_button
					.setBackgroundResource(R.drawable.rounded_corner_balck1);
			searchbuses_availabity_button
					.setBackgroundResource(R.drawable.rounded_corner_white);
			searchbuses_dtime_button
					.setBackgroundResource(R.drawable.rounded_corner_white);
			searchbuses_price_button.setTextColor(getResources().getColor(
					R.color.white));
			searchbuses_availabity_button.setTextColor(getResources().getColor(
					R.color.black));
			searchbuses_dtime_button.setTextColor(getResources().getColor(
					R.color.black));
			getsearchbusesfromdb();
		}
		// Filtering needs at least one of the four selections to be non-empty; with none, an alert
		// is shown and the panel stays open.
		if (v == search_filter_updatesearch_button) {
			if ((operator_str != null && operator_str.length() > 0
					&& !operator_str.equals("null") && !operator_str
						.equals(""))
					|| (bustype_str != null && bustype_str.length() > 0
							&& !bustype_str.equals("null") && !bustype_str
								.equals(""))
					|| (bpoint_str != null && bpoint_str.length() > 0
							&& !bpoint_str.equals("null") && !bpoint_str
								.equals(""))
					|| (dpoint_str != null && dpoint_str.length() > 0
							&& !dpoint_str.equals("null") && !dpoint_str
								.equals("")))

			{
				// The filtered results come back sorted by fare, so the price button is
				// highlighted to match.
				advancesearch = false;
				searchbuses_price_button
						.setBackgroundResource(R.drawable.rounded_corner_balck1);
				searchbuses_availabity_button
						.setBackgroundResource(R.drawable.rounded_corner_white);
				searchbuses_dtime_button
						.setBackgroundResource(R.drawable.rounded_corner_white);
				searchbuses_price_button.setTextColor(getResources().getColor(
						R.color.white));
				searchbuses_availabity_button.setTextColor(getResources()
						.getColor(R.color.black));
				searchbuses_dtime_button.setTextColor(getResources().getColor(
						R.color.black));
				updatesearch();
			} else {
				AlertDialogsClasses
						.dialog(SearchBuses_Activity.this,
								"Select Operator or Bus Type or Boarding Point or Dropping Point to filter");
			}

		}
		// Moves the search one day back. Filters are cleared because the new results bring their
		// own operators and stops.
		if (v == searchbuses_previousdate) {
			search_filter_bo_spinner.setText("Select Operators");
			search_filter_btype_spinner.setText("Select Bus Types");
			search_filter_bp_spinner.setText("Select Boarding Points");
			search_filter_dp_spinner.setText("Select Dropping Points");
			operator_str = "";
			bustype_str = "";
			bpoint_str = "";
			dpoint_str = "";
			searchbuses_price_button
					.setBackgroundResource(R.drawable.rounded_corner_balck1);
			searchbuses_availabity_button
					.setBackgroundResource(R.drawable.rounded_corner_white);
			searchbuses_dtime_button
					.setBackgroundResource(R.drawable.rounded_corner_white);
			searchbuses_price_button.setTextColor(getResources().getColor(
					R.color.white));
			searchbuses_availabity_button.setTextColor(getResources().getColor(
					R.color.black));
			searchbuses_dtime_button.setTextColor(getResources().getColor(
					R.color.black));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar c = Calendar.getInstance();
			try {
				c.setTime(sdf.parse(travel_date_str));
				// Calendar rolls across month and year ends, so the first of a month becomes the
				// last day of the previous month.
				c.add(Calendar.DATE, -1);
				travel_date_str = sdf.format(c.getTime());
				getformateddate(travel_date_str);
				// SearchloadData also clears resetlflag, so the new results rebuild the filter
				// rows.
				String url = CommonUtilities.SERVER_URL
						+ "/etsAPI/api/getAvailableBuses?sourceCity="
						+ depature_city_str + "&destinationCity="
						+ arrival_city_str + "&doj=" + travel_date_str;

				SearchloadData(url);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		if (v == search_filter_bo_spinner) {
			operatorslistdialog();
		}
		if (v == search_filter_btype_spinner) {
			bustypelistdialog();
		}
		// Boarding and dropping dialogs open only if parsing collected at least one location;
		// otherwise the field just shows N/A.
		if (v == search_filter_bp_spinner) {
			if (boardingPoints_arraylist11 != null
					&& boardingPoints_arraylist11.size() > 0) {
				boardingpointlistdialog();
			} else {
				search_filter_bp_spinner.setText("N/A");
			}
		}

		if (v == search_filter_dp_spinner) {
			if (droppingPoints_arraylist11 != null
					&& droppingPoints_arraylist11.size() > 0) {
				droppingpointlistdialog();
			} else {
				search_filter_dp_spinner.setText("N/A");
			}
		}
		// Mirrors the previous-day branch but adds one day. This button is not hidden by
		// getformateddate, so it is always reachable.
		if (v == searchbuses_nextdate) {
			search_filter_bo_spinner.setText("Select Operators");
			search_filter_btype_spinner.setText("Select Bus Types");
			search_filter_bp_spinner.setText("Select Boarding Points");
			search_filter_dp_spinner.setText("Select Dropping Points");
			operator_str = "";
			bustype_str = "";
			bpoint_str = "";
			dpoint_str = "";
			searchbuses_price_button
					.setBackgroundResource(R.drawable.rounded_corner_balck1);
			searchbuses_availabity_button
					.setBackgroundResource(R.drawable.rounded_corner_white);
			searchbuses_dtime_button
					.setBackgroundResource(R.drawable.rounded_corner_white);
			searchbuses_price_button.setTextColor(getResources().getColor(
					R.color.white));
			searchbuses_availabity_button.setTextColor(getResources().getColor(
					R.color.black));
			searchbuses_dtime_button.setTextColor(getResources().getColor(
					R.color.black));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar c = Calendar.getInstance();
			try {
				c.setTime(sdf.parse(travel_date_str));
				c.add(Calendar.DATE, +1);
				travel_date_str = sdf.format(c.getTime());
				getformateddate(travel_date_str);
				String url = CommonUtilities.SERVER_URL
						+ "/etsAPI/api/getAvailableBuses?sourceCity="
						+ depature_city_str + "&destinationCity="
						+ arrival_city_str + "&doj=" + travel_date_str;
				SearchloadData(url);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}

		// Sorts by fare starting from the unsorted copy in searchBuses_arraylist1, so repeated
		// taps always start from the loaded order.
		if (v == searchbuses_price_button) {
			if (searchBuses_arraylist1 != null
					&& searchBuses_arraylist1.size() > 0) {
				searchbuses_price_button
						.setBackgroundResource(R.drawable.rounded_corner_balck1);
				searchbuses_availabity_button
						.setBackgroundResource(R.drawable.rounded_corner_white);
				searchbuses_dtime_button
						.setBackgroundResource(R.drawable.rounded_corner_white);
				searchbuses_price_button.setTextColor(getResources().getColor(
						R.color.white));
				searchbuses_availabity_button.setTextColor(getResources()
						.getColor(R.color.black));
				searchbuses_dtime_button.setTextColor(getResources().getColor(
						R.color.black));
				// A fresh list is built so searchBuses_arraylist1 is never reordered by the sorts
				// below.
				searchBuses_arraylist = null;
				searchBuses_arraylist = new ArrayList<SearchBusesBean>();
				searchBuses_arraylist.addAll(searchBuses_arraylist1);
				// Integer.parseInt is applied to the seat count, so a non-numeric count throws out
				// of the sort instead of being ordered.
				Comparator<SearchBusesBean> seatcomparator = new Comparator<SearchBusesBean>() {

					@Override
					public int compare(SearchBusesBean object1,
							SearchBusesBean object2) {
						int lhs = Integer.parseInt(object1.getavailableSeats()), rhs = Integer
								.parseInt(object2.getavailableSeats());
						return lhs > rhs ? 1 : (lhs < rhs) ? -1 : 0;
					}
				};
				// Sorting ascending and then reversing puts the most seats first. For example,
				// counts 3, 12 and 7 become 12, 7, 3.
				Collections.sort(searchBuses_arraylist, seatcomparator);
				Collections.reverse(searchBuses_arraylist);

				// Collections.sort is stable, so after this fare sort, buses with equal fares keep
				// the most-seats-first order from the previous pass.
				Comparator<SearchBusesBean> comparator = new Comparator<SearchBusesBean>() {

					@Override
					public int compare(SearchBusesBean object1,
							SearchBusesBean object2) {
						int lhs = 0, rhs = 0;
						try {
							String lh = object1.getfare();
							// A fare with a decimal point is cut to its part before the first
							// comma and truncated to an int, so "500.5,650" becomes 500 and
							// "650.75" becomes 650.
							if (lh.contains(".")) {
								if (lh.contains(",")) {
									lh = lh.split(",")[0];
								}
								double ls = Double.valueOf(lh);
								int l = (int) ls;
								lh = String.valueOf(l);
							}
							// A comma-separated fare without a decimal point compares by its first
							// value, so "500,650" counts as 500.
							if (lh.contains(",")) {
								lhs = Integer.parseInt(lh.split(",")[0]);
							} else {
								lhs = Integer.parseInt(lh);
							}
							String rh = object2.getfare();
							if (rh.contains(".")) {
								if (rh.contains(",")) {
									rh = rh.split(",")[0];
								}
								double rs = Double.valueOf(rh);
								int r = (int) rs;
								rh = String.valueOf(r);
							}
							if (rh.contains(",")) {
								rhs = Integer.parseInt(rh.split(",")[0]);
							} else {
								rhs = Integer.parseInt(rh);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						return lhs > rhs ? 1 : (lhs < rhs) ? -1 : 0;
					}
				};
				Collections.sort(searchBuses_arraylist, comparator);
				// Moves sold-out buses after the rest and binds the list; "price" is handed to the
				// list adapter.
				checkzeroseatsmethod("price");
			} else {
				searchbuses_listview.setVisibility(View.GONE);
				searchbues_nocontent.setVisibility(View.VISIBLE);
				searchbues_nocontent
						.setText("No Buses found to match Request");
			}
		}
		// Sorts by seats alone, most first, starting again from the loaded order.
		if (v == searchbuses_availabity_button) {
			if (searchBuses_arraylist1 != null
					&& searchBuses_arraylist1.size() > 0) {
				searchbuses_price_button
						.setBackgroundResource(R.drawable.rounded_corner_white);
				searchbuses_availabity_button
						.setBackgroundResource(R.drawable.rounded_corner_balck2);
				searchbuses_dtime_button
						.setBackgroundResource(R.drawable.rounded_corner_white);
				searchbuses_price_button.setTextColor(getResources().getColor(
						R.color.black));
				searchbuses_availabity_button.setTextColor(getResources()
						.getColor(R.color.white));
				searchbuses_dtime_button.setTextColor(getResources().getColor(
						R.color.black));
				searchBuses_arraylist = null;
				searchBuses_arraylist = new ArrayList<SearchBusesBean>();
				searchBuses_arraylist.addAll(searchBuses_arraylist1);
				Comparator<SearchBusesBean> seatcomparator = new Comparator<SearchBusesBean>() {

					@Override
					public int compare(SearchBusesBean object1,
							SearchBusesBean object2) {
						int lhs = Integer.parseInt(object1.getavailableSeats()), rhs = Integer
								.parseInt(object2.getavailableSeats());
						return lhs > rhs ? 1 : (lhs < rhs) ? -1 : 0;
					}
				};
				Collections.sort(searchBuses_arraylist, seatcomparator);
				Collections.reverse(searchBuses_arraylist);
				checkzeroseatsmethod("seats");
			} else {
				searchbuses_listview.setVisibility(View.GONE);
				searchbues_nocontent.setVisibility(View.VISIBLE);
				searchbues_nocontent
						.setText("No Buses found to match Request");
			}
		}

		// Sorts by departure time, earliest first, starting from the loaded order.
		if (v == searchbuses_dtime_button) {
			if (searchBuses_arraylist1 != null
					&& searchBuses_arraylist1.size() > 0) {
				searchbuses_price_button
						.setBackgroundResource(R.drawable.rounded_corner_white);
				searchbuses_availabity_button
						.setBackgroundResource(R.drawable.rounded_corner_white);
				searchbuses_dtime_button
						.setBackgroundResource(R.drawable.rounded_corner_balck3);
				searchbuses_price_button.setTextColor(getResources().getColor(
						R.color.black));
				searchbuses_availabity_button.setTextColor(getResources()
						.getColor(R.color.black));
				searchbuses_dtime_button.setTextColor(getResources().getColor(
						R.color.white));
				searchBuses_arraylist = null;
				searchBuses_arraylist = new ArrayList<SearchBusesBean>();
				searchBuses_arraylist.addAll(searchBuses_arraylist1);
				Comparator<SearchBusesBean> dtimecomparator = new Comparator<SearchBusesBean>() {

					@Override
					public int compare(SearchBusesBean object1,
							SearchBusesBean object2) {
						// Times such as "09:30 PM" are read in the US locale as 21:30 on a fixed
						// base day, so only the time of day is compared.
						SimpleDateFormat format = new SimpleDateFormat("hh:mm aa", Locale.US);
						Date d1 = null, d2 = null;
						try {
							d1 = format.parse(object1.getdepartureTime());
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							d2 = format.parse(object2.getdepartureTime());
						} catch (Exception e) {

							e.printStackTrace();
						}

						// a missing time, or one that does not parse, goes after every time that does
						return d1 == null ? (d2 == null ? 0 : 1) : d2 == null ? -1 : d1.compareTo(d2);
					}
				};
				// The sort is stable, so buses leaving at the same minute keep their loaded order.
				Collections.sort(searchBuses_arraylist, dtimecomparator);
				checkzeroseatsmethod("dtime");
			} else {
				searchbuses_listview.setVisibility(View.GONE);
				searchbues_nocontent.setVisibility(View.VISIBLE);
				searchbues_nocontent
						.setText("No Buses found to match Request");
			}
		}

	}

	/**
	 * Ends the screen with result code 565, plays the reverse slide, and dismisses any progress
	 * spinner that is still showing.
	 */
	private void backmethod() {
		Intent mainintent = new Intent();
		setResult(565, mainintent);
		this.finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
		if (dialog != null) {
			dialog.dismiss();
		}

	}

	/**
	 * Starts GetSearchResult only when there is an active, available and connected network;
	 * otherwise it shows a no-connection alert and nothing is fetched.
	 */
	private void SearchloadData(String url) {
		// Clearing the flag here makes the next getsearchbusesfromdb call filterdbmethod, which
		// rebuilds the filter rows for the new results.
		resetlflag = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			new GetSearchResult().execute(url.toString());
		} else {
			AlertDialogsClasses.dialog(SearchBuses_Activity.this,
					"No Intenet Connection.");
		}
	}

	/**
	 * Returns a whole number between the two bounds, both included. For 4 and 5, it computes
	 * floor(2 * r + 4) with r in [0, 1), which gives 4 or 5.
	 */
	public static int getRandom(int nStart, int nEnd) {
		return (int) Math
				.floor((Math.abs(nEnd - nStart) + 1) * Math.random()
						+ Math.min(nStart, nEnd));
	}

	/**
	 * Turns the array of bus objects into database rows and gathers filter entries along the way.
	 * It ends by reloading the list from the database, so it must run on the UI thread.
	 */
	public void response_parsing(JsonNode parentnode) {
		mdb.OpenDataBase();
		// Both tables are emptied first, so each parse replaces the previous results and filter
		// options instead of adding to them.
		mdb.deleteSearchBuses();
		mdb.deleteFilterTable();
		// A null node, such as a missing apiAvailableBuses key, leaves both tables empty, and the
		// reload then shows the no-buses message.
		if (parentnode != null) {

			String promotionalCouponApplicable_data = null,
					etsGivenCommissionPrepaidRechargeUser_data = null,
					operatorId_data = null, commPCT_data = null,
					availableSeats_data = null,
					partialCancellationAllowed_data = null,
					arrivalTime_data = null, cancellationPolicy = null,
					operatorName_data = null, departureTime_data = null,
					mTicketAllowed_data = null, idProofRequired_data = null,
					serviceId_data = null, fare_data = null,
					busType_data = null;
			JsonNode jo = null, bo = null, dp = null;
			String boardingPoints_str_data = null,
					droppingPoints_str_data = null;
			// Each element is one bus. Keys read with has are optional, while a missing required
			// key makes get return null and the chained call throws.
			for (JsonNode json_objectdata : parentnode) {
				// These values are set only under conditions below, so they are cleared first to
				// keep one bus's values from carrying over to the next.
				promotionalCouponApplicable_data = null; etsGivenCommissionPrepaidRechargeUser_data = null; cancellationPolicy = null; boardingPoints_str_data = null; droppingPoints_str_data = null;
				if (json_objectdata.has("promotionalCouponApplicable")) {
					promotionalCouponApplicable_data = String
							.valueOf(json_objectdata
									.get("promotionalCouponApplicable")
									.getBooleanValue());
				}
				if (json_objectdata
						.has("etsGivenCommissionPrepaidRechargeUser")) {
					etsGivenCommissionPrepaidRechargeUser_data = String
							.valueOf(json_objectdata
									.get("etsGivenCommissionPrepaidRechargeUser")
									.getDoubleValue());
				}
				// getNumberValue keeps the JSON number type, so 12 is stored as "12" and 12.5 as
				// "12.5". The "0" check for sold-out buses depends on integer seat counts.
				operatorId_data = String.valueOf(json_objectdata.get("operatorId")
						.getNumberValue());
				operatorName_data = json_objectdata.get("operatorName")
						.getTextValue();
				commPCT_data = String.valueOf(json_objectdata.get("commPCT")
						.getNumberValue());
				availableSeats_data = String.valueOf(json_objectdata.get(
						"availableSeats").getNumberValue());
				partialCancellationAllowed_data = String.valueOf(json_objectdata
						.get("partialCancellationAllowed").getBooleanValue());
				arrivalTime_data = json_objectdata.get("arrivalTime")
						.getTextValue();
				departureTime_data = json_objectdata.get("departureTime")
						.getTextValue();
				mTicketAllowed_data = String.valueOf(json_objectdata.get(
						"mTicketAllowed").getBooleanValue());
				idProofRequired_data = String.valueOf(json_objectdata.get(
						"idProofRequired").getBooleanValue());
				serviceId_data = json_objectdata.get("serviceId")
						.getTextValue();
				fare_data = json_objectdata.get("fare").getTextValue();
				busType_data = json_objectdata.get("busType").getTextValue();
				String isRTC = String.valueOf(json_objectdata.get("isRTC")
						.getBooleanValue());
				// Stays null when the bus type is missing or empty; otherwise it holds one of the
				// four categories that bustypeschecking returns.
				String filterbustype = null;
				if (busType_data != null && busType_data.length() > 0
						&& !busType_data.equals("null")
						&& !busType_data.equals("")) {
					filterbustype = bustypeschecking(busType_data);
				}
				String routeScheduleId = json_objectdata.get("routeScheduleId")
						.getTextValue();
				String inventoryType = String.valueOf(json_objectdata.get(
						"inventoryType").getNumberValue());
				// cancellationPolicy was cleared at the top of the loop, so a bus without this key
				// stores null.
				jo = json_objectdata.get("cancellationPolicy");
				if (jo != null) {
					cancellationPolicy = jo.getTextValue();
				}

				// Joins this bus's boarding locations with no separator; for example, "A" and "B"
				// give "AB". The joined text is stored with the row next to the raw JSON text of
				// the list.
				String boardingPointsids_data = "";
				bo = json_objectdata.get("boardingPoints");
				if (bo != null) {
					boardingPoints_str_data = bo.toString();
					// Every location also becomes a filter entry, so the same stop appears once
					// per bus here. filterdbmethod removes the repeats later.
					for (JsonNode boardingdatanode : bo) {
						String opname = boardingdatanode.get("location")
								.getTextValue();
						boardingPointsids_data = boardingPointsids_data
								+ opname;
						SearchBusesBean pdo = new SearchBusesBean();
						pdo.setfilter_type("bus_bp");
						pdo.setfilter_name(opname);
						pdo.setfilter_flag("false");
						boardingPoints_arraylist11.add(pdo);
					}

				} else {
					boardingPointsids_data = "";

				}

				String droppingPointsids_data = "";
				dp = json_objectdata.get("droppingPoints");
				// With no dropping points, or an empty text form, the dropping filter field shows
				// N/A.
				if (dp != null) {
					droppingPoints_str_data = dp.toString();
					if (droppingPoints_str_data != null
							&& droppingPoints_str_data.length() > 0
							&& !droppingPoints_str_data.equals("null")
							&& !droppingPoints_str_data.equals("")) {
						for (JsonNode droppingpointsdatanode : dp) {
							String dpoints = droppingpointsdatanode.get(
									"location").getTextValue();
							droppingPointsids_data = droppingPointsids_data
									+ dpoints;
							SearchBusesBean pdo = new SearchBusesBean();
							pdo.setfilter_type("bus_dp");
							pdo.setfilter_name(dpoints);
							pdo.setfilter_flag("false");
							droppingPoints_arraylist11.add(pdo);
						}

					} else {
						search_filter_dp_spinner.setText("N/A");
					}
					// This test covers points gathered from all buses parsed so far, not only the
					// current one.
					if (droppingPoints_arraylist11 != null
							&& droppingPoints_arraylist11.size() > 0) {

					} else {
						search_filter_dp_spinner.setText("N/A");
					}
				} else {
					search_filter_dp_spinner.setText("N/A");
				}
				int minimum = 4;
				int maximum = 5;

				// Its string is passed to the insert just before isRTC, where getsearchbusesfromdb
				// and updatesearch later read column 22 as the rating.
				int randomNum = getRandom(minimum, maximum);

				// One operator entry is added per bus, so an operator with several buses appears
				// several times until filterdbmethod removes the repeats.
				SearchBusesBean pdo = new SearchBusesBean();
				pdo.setfilter_type("bus_operator");
				pdo.setfilter_name(operatorName_data);
				pdo.setfilter_flag("false");
				mOperators_arraylist.add(pdo);

				mdb.insert_searchbuses_Data(
						promotionalCouponApplicable_data,
						etsGivenCommissionPrepaidRechargeUser_data,
						operatorId_data, commPCT_data, availableSeats_data,
						partialCancellationAllowed_data, arrivalTime_data,
						cancellationPolicy, operatorName_data,
						departureTime_data, mTicketAllowed_data,
						idProofRequired_data, serviceId_data, fare_data,
						busType_data, filterbustype,routeScheduleId,boardingPoints_str_data,boardingPointsids_data,
						droppingPoints_str_data,droppingPointsids_data,inventoryType,String.valueOf(randomNum),isRTC);

			}

		}
		// The database is closed before getsearchbusesfromdb because that method opens it again.
		mdb.CloseDataBase();
		getsearchbusesfromdb();

	}

	/**
	 * Error popup that cannot be cancelled. Its only button leaves the screen with result code
	 * 565, so the user returns to the search form.
	 */
	public void dialogshow(String string) {
		final Dialog dialog = new Dialog(SearchBuses_Activity.this,
				R.style.Theme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.popup_default_alert_ok);
		dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		final TextView alert_title = (TextView) dialog
				.findViewById(R.id.op_alert_title);
		TextView alert_meassage = (TextView) dialog
				.findViewById(R.id.op_alert_meassage);
		Button alert_ok = (Button) dialog.findViewById(R.id.op_alert_ok);
		alert_title.setTypeface(fontEuphemia);
		alert_meassage.setTypeface(fontEuphemia);
		alert_ok.setTypeface(fontEuphemia);
		alert_meassage.setText(string);
		alert_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent mainintent = new Intent();
				setResult(565, mainintent);
				SearchBuses_Activity.this.finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		dialog.show();
	}

	/**
	 * Reloads every stored bus, sorts it by fare, binds the list, and then either rebuilds or
	 * resets the filter rows.
	 */
	public void getsearchbusesfromdb() {
		// Callers are already on the UI thread, so runOnUiThread runs this body at once rather
		// than queuing it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				searchBuses_arraylist1 = null;
				searchBuses_arraylist1 = new ArrayList<SearchBusesBean>();
				searchBuses_arraylist = null;
				searchBuses_arraylist = new ArrayList<SearchBusesBean>();
				mdb.OpenDataBase();
				Cursor cursor = mdb.read_searchbuses_data();
				if (cursor != null) {
					if (cursor.getCount() != 0) {
						if (cursor.moveToFirst()) {
							// Columns are read by position. Columns 18 and 20 hold the joined
							// boarding and dropping location texts and are not copied into the
							// bean.
							do {
								String promotionalCouponApplicable_data = cursor
										.getString(0);
								String etsGivenCommissionPrepaidRechargeUser_data = cursor
										.getString(1);
								String operatorId_data = cursor.getString(2);
								String commPCT_data = cursor.getString(3);
								String availableSeats_data = cursor
										.getString(4);
								String partialCancellationAllowed_data = cursor
										.getString(5);
								String arrivalTime_data = cursor.getString(6);
								String cancellationPolicy = cursor.getString(7);
								String operatorName_data = cursor.getString(8);
								String departureTime_data = cursor.getString(9);
								String mTicketAllowed_data = cursor
										.getString(10);
								String idProofRequired_data = cursor
										.getString(11);
								String serviceId_data = cursor.getString(12);
								String fare_data = cursor.getString(13);
								String busType_data = cursor.getString(14);
								String filterbustype = cursor.getString(15);
								String routeScheduleId = cursor
										.getString(16);
								String boardingPoints_str_data = cursor
										.getString(17);
								String droppingPoints_str_data = cursor
										.getString(19);
								String inventoryType = cursor.getString(21);
								String rating = cursor.getString(22);
								String isRtc = cursor.getString(23);
								SearchBusesBean searchBussesBean = new SearchBusesBean();
								searchBussesBean
										.setpromotionalCouponApplicable(promotionalCouponApplicable_data);
								searchBussesBean
										.setetsGivenCommissionPrepaidRechargeUser(etsGivenCommissionPrepaidRechargeUser_data);
								searchBussesBean.setoperatorId(operatorId_data);
								searchBussesBean.setcommPCT(commPCT_data);
								searchBussesBean
										.setavailableSeats(availableSeats_data);
								searchBussesBean
										.setpartialCancellationAllowed(partialCancellationAllowed_data);
								searchBussesBean
										.setarrivalTime(arrivalTime_data);
								searchBussesBean
										.setoperatorName(operatorName_data);
								searchBussesBean
										.setdepartureTime(departureTime_data);
								searchBussesBean
										.setmTicketAllowed(mTicketAllowed_data);
								searchBussesBean
										.setidProofRequired(idProofRequired_data);
								searchBussesBean.setserviceId(serviceId_data);
								searchBussesBean.setfare(fare_data);
								searchBussesBean.setbusType(busType_data);
								searchBussesBean
										.setfilterbusType(filterbustype);
								searchBussesBean
								.setrouteScheduleId(routeScheduleId);
										searchBussesBean
										.setinventoryType(inventoryType);
										searchBussesBean
										.setcancellationPolicy(cancellationPolicy);
								searchBussesBean
								.setboardingPoints(boardingPoints_str_data);
								searchBussesBean
								.setdroppingPoints(droppingPoints_str_data);
								searchBussesBean.setrating(rating);
								searchBussesBean.setIsRtc(isRtc);
								
								searchBuses_arraylist.add(searchBussesBean);

							} while (cursor.moveToNext());

						}
					}
					cursor.close();
				}
				mdb.CloseDataBase();
				// searchBuses_arraylist1 keeps the unsorted load so the sort buttons can start
				// from it.
				if (searchBuses_arraylist != null
						&& searchBuses_arraylist.size() > 0) {
					searchBuses_arraylist1 = null;
					searchBuses_arraylist1 = new ArrayList<SearchBusesBean>();
					searchBuses_arraylist1.addAll(searchBuses_arraylist);
					// Same fare comparison as the price button: fares are truncated to whole
					// numbers, comma lists use their first value, and parse failures count as 0.
					Comparator<SearchBusesBean> comparator = new Comparator<SearchBusesBean>() {

						@Override
						public int compare(SearchBusesBean object1,
								SearchBusesBean object2) {
							int lhs = 0, rhs = 0;
							try {
								String lh = object1.getfare();
								if (lh.contains(".")) {
									if (lh.contains(",")) {
										lh = lh.split(",")[0];
									}
									double ls = Double.valueOf(lh);
									int l = (int) ls;
									lh = String.valueOf(l);
								}
								if (lh.contains(",")) {
									lhs = Integer.parseInt(lh.split(",")[0]);

								} else {
									lhs = Integer.parseInt(lh);
								}
								String rh = object2.getfare();
								if (rh.contains(".")) {
									if (rh.contains(",")) {
										rh = rh.split(",")[0];
									}
									double rs = Double.valueOf(rh);
									int r = (int) rs;
									rh = String.valueOf(r);
								}
								if (rh.contains(",")) {
									rhs = Integer.parseInt(rh.split(",")[0]);

								} else {
									rhs = Integer.parseInt(rh);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							return lhs > rhs ? 1 : (lhs < rhs) ? -1 : 0;
						}
					};
					Collections.sort(searchBuses_arraylist, comparator);
					checkzeroseatsmethod("price");
					// After the filter cancel button, the existing filter rows are kept and only
					// their flags are cleared. Otherwise, the entries gathered by response_parsing
					// are written as new rows.
					if (resetlflag) {
						resetlflag = false;
						mdb.OpenDataBase();
						mdb.updateFilterAllData("false");
						mdb.CloseDataBase();
					} else {
						filterdbmethod();
					}
				} else {
					// No rows means either an empty response or a failed parse, and both show the
					// no-buses message.
					searchbuses_listview.setVisibility(View.GONE);
					searchbues_nocontent.setVisibility(View.VISIBLE);
					searchbues_nocontent
							.setText("No Buses found to match Request");
				}
			}
		});

	}

	/**
	 * Writes the filter options for the four dialogs: operators, a fixed list of bus types,
	 * boarding points and dropping points. Every group gets an "All" entry at index 0, and the
	 * dialog click handlers depend on that position.
	 */
	private void filterdbmethod() {
		if (mOperators_arraylist != null && mOperators_arraylist.size() > 0) {
			// Repeats are collapsed by the first word of the cleaned name before sorting, so names
			// that share a first word keep only one entry.
			mOperators_arraylist = clearListFromDuplicates(mOperators_arraylist);
			if (mOperators_arraylist != null
					&& mOperators_arraylist.size() > 0) {
				Comparator<SearchBusesBean> comp = new Comparator<SearchBusesBean>() {
					@Override
					public int compare(SearchBusesBean a, SearchBusesBean b) {
						int i = a.getfilter_name().compareToIgnoreCase(
								b.getfilter_name());
						return i;
					}
				};
				// Names are sorted ignoring case so the dialog lists them alphabetically.
				Collections.sort(mOperators_arraylist, comp);
				ArrayList<SearchBusesBean> addallarraylist = new ArrayList<SearchBusesBean>();
				addallarraylist.addAll(mOperators_arraylist);
				mOperators_arraylist = null;
				mOperators_arraylist = new ArrayList<SearchBusesBean>();
				// "All" is added after sorting so it stays at index 0 whatever the names are.
				SearchBusesBean searchbusesbean = new SearchBusesBean();
				searchbusesbean.setfilter_type("bus_operator");
				searchbusesbean.setfilter_name("All");
				searchbusesbean.setfilter_flag("false");
				mOperators_arraylist.add(searchbusesbean);
				mOperators_arraylist.addAll(addallarraylist);
				mdb.insert_filter_Data1(mOperators_arraylist);
			}
		}
		// The bus type options are fixed rather than taken from the results. The four names match
		// exactly the four strings that bustypeschecking can return.
		mBustypes_arraylist = null;
		mBustypes_arraylist = new ArrayList<SearchBusesBean>();
		SearchBusesBean searchbusesbean2 = new SearchBusesBean();
		searchbusesbean2.setfilter_type("bus_type");
		searchbusesbean2.setfilter_name("All");
		searchbusesbean2.setfilter_flag("false");
		mBustypes_arraylist.add(searchbusesbean2);

		SearchBusesBean searchbusesbean3 = new SearchBusesBean();
		searchbusesbean3.setfilter_type("bus_type");
		searchbusesbean3.setfilter_name("A/C Sleeper");
		searchbusesbean3.setfilter_flag("false");
		mBustypes_arraylist.add(searchbusesbean3);

		SearchBusesBean searchbusesbean4 = new SearchBusesBean();
		searchbusesbean4.setfilter_type("bus_type");
		searchbusesbean4.setfilter_name("A/C Seater");
		searchbusesbean4.setfilter_flag("false");
		mBustypes_arraylist.add(searchbusesbean4);

		SearchBusesBean searchbusesbean5 = new SearchBusesBean();
		searchbusesbean5.setfilter_type("bus_type");
		searchbusesbean5.setfilter_name("Non A/C Sleeper");
		searchbusesbean5.setfilter_flag("false");
		mBustypes_arraylist.add(searchbusesbean5);

		SearchBusesBean searchbusesbean6 = new SearchBusesBean();
		searchbusesbean6.setfilter_type("bus_type");
		searchbusesbean6.setfilter_name("Non A/C Seater");
		searchbusesbean6.setfilter_flag("false");
		mBustypes_arraylist.add(searchbusesbean6);
		if (mBustypes_arraylist != null && mBustypes_arraylist.size() > 0) {
			mdb.OpenDataBase();
			mdb.insert_filter_Data1(mBustypes_arraylist);
			mdb.CloseDataBase();
		}
		// Any exception while writing boarding points is caught here, so the dropping points are
		// still written.
		if (boardingPoints_arraylist11 != null
				&& boardingPoints_arraylist11.size() > 0) {
			try {
				boadringpointsinerstingdb();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (droppingPoints_arraylist11 != null
				&& droppingPoints_arraylist11.size() > 0) {
			droppingpointsinerstingdb();
		}
	}

	/**
	 * Removes repeated boarding points, sorts them ignoring case, puts "All" at index 0, and
	 * stores the result for the boarding dialog.
	 */
	private void boadringpointsinerstingdb() {
		try {
			if (boardingPoints_arraylist11 != null
					&& boardingPoints_arraylist11.size() > 0) {
				// The returned list is new and made of copied beans, so the field now points at a
				// different list.
				boardingPoints_arraylist11 = clearListFromDuplicates(boardingPoints_arraylist11);
				if (boardingPoints_arraylist11 != null
						&& boardingPoints_arraylist11.size() > 0) {
					Comparator<SearchBusesBean> comp = new Comparator<SearchBusesBean>() {
						@Override
						public int compare(SearchBusesBean a, SearchBusesBean b) {
							int i = a.getfilter_name().compareToIgnoreCase(
									b.getfilter_name());
							return i;
						}
					};
					Collections.sort(boardingPoints_arraylist11, comp);
					ArrayList<SearchBusesBean> addallarraylist = new ArrayList<SearchBusesBean>();
					addallarraylist.addAll(boardingPoints_arraylist11);
					boardingPoints_arraylist11 = null;
					boardingPoints_arraylist11 = new ArrayList<SearchBusesBean>();
					SearchBusesBean searchbusesbean = new SearchBusesBean();
					searchbusesbean.setfilter_type("bus_bp");
					searchbusesbean.setfilter_name("All");
					searchbusesbean.setfilter_flag("false");
					boardingPoints_arraylist11.add(searchbusesbean);
					boardingPoints_arraylist11.addAll(addallarraylist);
					mdb.OpenDataBase();
					mdb.insert_filter_Data1(boardingPoints_arraylist11);
					mdb.CloseDataBase();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as for boarding points, for dropping points of type "bus_dp".
	 */
	private void droppingpointsinerstingdb() {
		try {
			if (droppingPoints_arraylist11 != null
					&& droppingPoints_arraylist11.size() > 0) {
				droppingPoints_arraylist11 = clearListFromDuplicates(droppingPoints_arraylist11);
				if (droppingPoints_arraylist11 != null
						&& droppingPoints_arraylist11.size() > 0) {
					ArrayList<SearchBusesBean> addallarraylist = new ArrayList<SearchBusesBean>();
					Comparator<SearchBusesBean> comp = new Comparator<SearchBusesBean>() {
						@Override
						public int compare(SearchBusesBean a, SearchBusesBean b) {
							int i = a.getfilter_name().compareToIgnoreCase(
									b.getfilter_name());
							return i;
						}
					};
					Collections.sort(droppingPoints_arraylist11, comp);
					addallarraylist.addAll(droppingPoints_arraylist11);
					droppingPoints_arraylist11 = null;
					droppingPoints_arraylist11 = new ArrayList<SearchBusesBean>();
					SearchBusesBean searchbusesbean = new SearchBusesBean();
					searchbusesbean.setfilter_type("bus_dp");
					searchbusesbean.setfilter_name("All");
					searchbusesbean.setfilter_flag("false");
					droppingPoints_arraylist11.add(searchbusesbean);
					droppingPoints_arraylist11.addAll(addallarraylist);
					mdb.OpenDataBase();
					mdb.insert_filter_Data1(droppingPoints_arraylist11);
					mdb.CloseDataBase();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reduces a free-form bus type to one of four categories for the bus type filter. For example,
	 * "Non AC Sleeper" gives "Non A/C Sleeper", and "A/C Semi Sleeper" gives "A/C Seater".
	 */
	public String bustypeschecking(String busType_data) {
		String bustype = "";
		String bustypes_str1 = "", bustypes_str2 = "";
		// Only the spellings "non", "NON" and "Non" are matched, as substrings anywhere in the
		// text; any other type counts as A/C.
		if (busType_data.contains("non") ||
				busType_data.contains("NON")
				|| busType_data.contains("Non")) {
			bustypes_str1 = "Non A/C";
			// Semi is tested before sleeper, so a semi-sleeper counts as a seater. A type that
			// names neither seater nor sleeper also becomes a seater.
			if (busType_data.contains("semi")
					|| busType_data.contains("SEMI")
					|| busType_data.contains("Semi")) {
				bustypes_str2 = " Seater";
			} else if (busType_data.contains("seater")
					|| busType_data.contains("Seater")
					|| busType_data.contains("SEATER")) {

				bustypes_str2 = " Seater";
			} else if (busType_data.contains("sleeper")
					|| busType_data.contains("Sleeper")
					|| busType_data.contains("SLEEPER")) {

				bustypes_str2 = " Sleeper";
			} else {
				bustypes_str2 = " Seater";

			}
		} else {
			bustypes_str1 = "A/C";
			if (busType_data.contains("semi")
					|| busType_data.contains("SEMI")
					|| busType_data.contains("Semi")) {

				bustypes_str2 = " Seater";
			} else if (busType_data.contains("seater")
					|| busType_data.contains("Seater")
					|| busType_data.contains("SEATER")) {

				bustypes_str2 = " Seater";
			} else if (busType_data.contains("sleeper")
					|| busType_data.contains("Sleeper")
					|| busType_data.contains("SLEEPER")) {

				bustypes_str2 = " Sleeper";
			} else {
				bustypes_str2 = " Seater";
			}
		}
		bustype = bustypes_str1 + bustypes_str2;
		return bustype;
	}

	/**
	 * Keeps the current order but moves every bus with seat count "0" after the others. For
	 * example, counts 0, 5, 0, 3 become 5, 3, 0, 0. It then shows and binds the list.
	 */
	public void checkzeroseatsmethod(String flabval) {
		ArrayList<SearchBusesBean> searchBuses_arraylist_zero = new ArrayList<SearchBusesBean>();
		ArrayList<SearchBusesBean> searchBuses_arraylist_nzero = new ArrayList<SearchBusesBean>();
		for (int k = 0; k < searchBuses_arraylist.size(); k++) {
			if (searchBuses_arraylist.get(k).getavailableSeats().equals("0")) {
				searchBuses_arraylist_zero.add(searchBuses_arraylist.get(k));
			}
		}
		for (int k = 0; k < searchBuses_arraylist.size(); k++) {
			if (!searchBuses_arraylist.get(k).getavailableSeats().equals("0")) {
				searchBuses_arraylist_nzero.add(searchBuses_arraylist.get(k));
			}
		}
		// When every bus is sold out there is nothing to reorder, and the list is bound as it is.
		if (searchBuses_arraylist_nzero != null
				&& searchBuses_arraylist_nzero.size() > 0) {
			searchBuses_arraylist = null;
			searchBuses_arraylist = new ArrayList<SearchBusesBean>();
			searchBuses_arraylist.addAll(searchBuses_arraylist_nzero);
			if (searchBuses_arraylist_zero != null
					&& searchBuses_arraylist_zero.size() > 0) {
				searchBuses_arraylist.addAll(searchBuses_arraylist_zero);
			}
		}
		// Every caller ends here, so this is where the spinner is dismissed and the list replaces
		// the no-content message.
		searchbuses_listview.setVisibility(View.VISIBLE);
		searchbues_nocontent.setVisibility(View.GONE);
		dialog.dismiss();
		// A new adapter is created on each call, and the sort key string tells it which sort
		// produced the list.
		BookTicketsListAdapter bookticketslistadpter = new BookTicketsListAdapter(
				SearchBuses_Activity.this, searchBuses_arraylist, flabval);
		searchbuses_listview.setAdapter(bookticketslistadpter);
	}

	/**
	 * Dialog for picking operators, with rows loaded from the filter table. Each tap writes the
	 * flag change straight to the database, and OK turns the flags into operator_str and the field
	 * label.
	 */
	private void operatorslistdialog() {
		final Dialog opeartordialog = new Dialog(SearchBuses_Activity.this,
				R.style.Theme_Dialog);
		opeartordialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog can only be closed with its own buttons, so the label always matches the
		// flags when it goes away.
		opeartordialog.setCancelable(false);
		opeartordialog.setContentView(R.layout.popup_listview1);
		opeartordialog.getWindow().setLayout(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		final TextView popup_title = (TextView) opeartordialog
				.findViewById(R.id.popup_list1_title);
		popup_title.setTypeface(fontEuphemia);
		popup_title.setText("Bus Opeartors");
		Button cancel_button = (Button) opeartordialog
				.findViewById(R.id.popup_list1_cancel_button);
		cancel_button.setTypeface(fontEuphemia);
		// Flags already changed by taps stay in the database. Cancel only updates the label, and
		// it clears operator_str when no row is flagged.
		cancel_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOperators_arraylist != null
						&& mOperators_arraylist.size() > 0) {
					boolean tr = false;
					for (int i = 0; i < mOperators_arraylist.size(); i++) {
						if (mOperators_arraylist.get(i).getfilter_flag()
								.equals("true")) {
							tr = true;
							break;
						}
					}
					if (!tr) {
						operator_str = "";
					}
					if (operator_str != null && operator_str.length() > 0
							&& !operator_str.equals("null")
							&& !operator_str.equals("")) {
						search_filter_bo_spinner.setText(operator_str);
					} else {
						search_filter_bo_spinner.setText("Select Operators");
					}
				}
				opeartordialog.dismiss();

			}
		});
		Button ok_button = (Button) opeartordialog
				.findViewById(R.id.popup_list1_ok_button);
		ok_button.setTypeface(fontEuphemia);
		// If "All" at index 0 is flagged, the loop stops there and operator_str is just "All".
		// Otherwise the flagged names are joined with "<<>>", so flagged "A" and "C" give "A<<>>C"
		// and the label "A,C".
		ok_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOperators_arraylist != null
						&& mOperators_arraylist.size() > 0) {
					boolean tr = false;
					for (int i = 0; i < mOperators_arraylist.size(); i++) {
						if (i == 0) {
							if (mOperators_arraylist.get(i).getfilter_flag()
									.equals("true")) {
								operator_str = mOperators_arraylist.get(i)
										.getfilter_name();
								tr = true;
								break;
							}
						} else {
							if (mOperators_arraylist.get(i).getfilter_flag()
									.equals("true")) {
								if (!tr) {
									operator_str = mOperators_arraylist.get(i)
											.getfilter_name();
									tr = true;
								} else {
									operator_str = operator_str + "<<>>"
											+ mOperators_arraylist.get(i)
													.getfilter_name();
								}
							}

						}
					}
					// With nothing flagged the selection is cleared, and the branch below keeps
					// the dialog open and shows an alert.
					if (!tr) {
						operator_str = "";
					}
				}
				if (operator_str != null && operator_str.length() > 0
						&& !operator_str.equals("null")
						&& !operator_str.equals("")) {
					// Only a selection that contains "All<<>>" is shown as just "All".
					if (operator_str.contains("<<>>")) {
						if (operator_str.contains("All<<>>")) {
							search_filter_bo_spinner.setText("All");
						} else {
							String operator = operator_str.replaceAll("<<>>",
									",");
							search_filter_bo_spinner.setText(operator);
						}

					} else {
						search_filter_bo_spinner.setText(operator_str);
					}
					opeartordialog.dismiss();
				} else {
					search_filter_bo_spinner.setText("Select Operators");
					final Dialog concel_dialog = new Dialog(
							SearchBuses_Activity.this, R.style.Theme_Dialog);
					concel_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					concel_dialog.setCancelable(false);
					concel_dialog.setContentView(R.layout.popup_default_alert_ok);
					concel_dialog.getWindow().setLayout(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);

					final TextView alert_title = (TextView) concel_dialog
							.findViewById(R.id.op_alert_title);
					TextView alert_meassage = (TextView) concel_dialog
							.findViewById(R.id.op_alert_meassage);
					Button alert_ok = (Button) concel_dialog
							.findViewById(R.id.op_alert_ok);
					alert_title.setTypeface(fontEuphemia);
					alert_meassage.setTypeface(fontEuphemia);
					alert_ok.setTypeface(fontEuphemia);
					alert_meassage.setText("Select Operators");
					alert_ok.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							concel_dialog.dismiss();

						}
					});
					concel_dialog.show();

				}

			}
		});
		ListView lv = (ListView) opeartordialog
				.findViewById(R.id.popup_list1);
		// Reloaded from the database on every opening, so flags set on an earlier opening show as
		// ticked again.
		mOperators_arraylist = null;
		mOperators_arraylist = new ArrayList<SearchBusesBean>();
		mdb.OpenDataBase();
		Cursor cursor = mdb.get_filter_data("bus_operator");
		if (cursor != null) {
			if (cursor.getCount() != 0) {
				if (cursor.moveToFirst()) {
					do {
						String filter_type = cursor.getString(0);
						String filter_name = cursor.getString(1);
						String filter_flag = cursor.getString(2);
						SearchBusesBean searchbusesbean = new SearchBusesBean();
						searchbusesbean.setfilter_type(filter_type);
						searchbusesbean.setfilter_name(filter_name);
						searchbusesbean.setfilter_flag(filter_flag);
						mOperators_arraylist.add(searchbusesbean);
					} while (cursor.moveToNext());
				}
			}
			cursor.close();
		}
		mdb.CloseDataBase();
		if (mOperators_arraylist != null && mOperators_arraylist.size() > 0) {
			adapter = new Filter_Adapter(SearchBuses_Activity.this,
					mOperators_arraylist, "bus_operator");
			lv.setAdapter(adapter);
		}

		// A tap on "All" flips it and sets every row to the same value. A tap on any other row
		// first unticks "All" and then flips that row. With everything ticked, tapping row 2
		// leaves "All" and row 2 unticked and the rest ticked.
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				final int position = index;
				// The click already runs on the UI thread, so this body runs at once.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mdb.OpenDataBase();
						if (mOperators_arraylist != null
								&& mOperators_arraylist.size() > 0) {

							// updateFilterAllDatawithType writes the new flag to every row of this
							// filter type in one call, matching the loop above.
							if (position == 0) {
								String value = null;
								if (mOperators_arraylist.get(position)
										.getfilter_flag().equals("false")) {
									value = "true";
								} else if (mOperators_arraylist.get(position)
										.getfilter_flag().equals("true")) {
									value = "false";
								}
								for (SearchBusesBean filter_data : mOperators_arraylist) {
									filter_data.setfilter_flag(value);
								}
								mdb.updateFilterAllDatawithType(
										mOperators_arraylist.get(position)
												.getfilter_type(), value);
							} else {
								String value = null;
								for (int i = 0; i < mOperators_arraylist.size(); i++) {
									if (i == 0) {
										if (mOperators_arraylist.get(i)
												.getfilter_flag()
												.equals("true")) {
											mOperators_arraylist.get(i)
													.setfilter_flag("false");
											mdb.updateFilterData(
													mOperators_arraylist.get(i)
															.getfilter_type(),
													mOperators_arraylist.get(i)
															.getfilter_name(),
													"false");
										}

									}
									if (i == position) {
										if (mOperators_arraylist.get(position)
												.getfilter_flag()
												.equals("false")) {
											value = "true";
										} else if (mOperators_arraylist.get(
												position).getfilter_flag()
												.equals("true")) {
											value = "false";
										}
										mOperators_arraylist.get(i)
												.setfilter_flag(value);
										mdb.updateFilterData(
												mOperators_arraylist.get(i)
														.getfilter_type(),
												mOperators_arraylist.get(i)
														.getfilter_name(),
												value);
									}
								}
							}
						}
						mdb.CloseDataBase();
						// The adapter field points at this dialog's adapter, because it was set
						// when this dialog was built.
						adapter.notifyDataSetChanged();
					}
				});
			}
		});

		opeartordialog.show();
	}

	/**
	 * Bus type version of the operator dialog: same flag rules, same "<<>>" joining, with the
	 * result kept in bustype_str.
	 */
	private void bustypelistdialog() {
		final Dialog typedialog = new Dialog(SearchBuses_Activity.this,
				R.style.Theme_Dialog);
		typedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		typedialog.setCancelable(false);
		typedialog.setContentView(R.layout.popup_listview1);
		typedialog.getWindow().setLayout(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		final TextView popup_title = (TextView) typedialog
				.findViewById(R.id.popup_list1_title);
		popup_title.setTypeface(fontEuphemia);
		popup_title.setText("Bus Types");
		Button cancel_button = (Button) typedialog
				.findViewById(R.id.popup_list1_cancel_button);
		cancel_button.setTypeface(fontEuphemia);
		// Cancel leaves the toggled flags in the database and only refreshes the label, clearing
		// bustype_str when nothing is flagged.
		cancel_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mBustypes_arraylist != null
						&& mBustypes_arraylist.size() > 0) {
					boolean tr = false;
					for (int i = 0; i < mBustypes_arraylist.size(); i++) {
						if (mBustypes_arraylist.get(i).getfilter_flag()
								.equals("true")) {
							tr = true;
							break;
						}
					}
					if (!tr) {
						bustype_str = "";
					}
					if (bustype_str != null && bustype_str.length() > 0
							&& !bustype_str.equals("null")
							&& !bustype_str.equals("")) {
						search_filter_btype_spinner.setText(bustype_str);
					} else {
						search_filter_btype_spinner.setText("Select Bus Types");
					}
				}
				typedialog.dismiss();

			}
		});
		Button ok_button = (Button) typedialog
				.findViewById(R.id.popup_list1_ok_button);
		ok_button.setTypeface(fontEuphemia);
		// Index 0 is "All" and ends the scan; other flagged types are joined with "<<>>", so "A/C
		// Seater" and "A/C Sleeper" give "A/C Seater<<>>A/C Sleeper".
		ok_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mBustypes_arraylist != null
						&& mBustypes_arraylist.size() > 0) {
					boolean tr = false;
					for (int i = 0; i < mBustypes_arraylist.size(); i++) {
						if (i == 0) {
							if (mBustypes_arraylist.get(i).getfilter_flag()
									.equals("true")) {
								bustype_str = mBustypes_arraylist.get(i)
										.getfilter_name();
								tr = true;
								break;
							}
						} else {
							if (mBustypes_arraylist.get(i).getfilter_flag()
									.equals("true")) {
								if (!tr) {
									bustype_str = mBustypes_arraylist.get(i)
											.getfilter_name();
									tr = true;
								} else {
									bustype_str = bustype_str
											+ "<<>>"
											+ mBustypes_arraylist.get(i)
													.getfilter_name();
								}
							}

						}
					}
					if (!tr) {
						bustype_str = "";
					}
				}

				if (bustype_str != null && bustype_str.length() > 0
						&& !bustype_str.equals("null")
						&& !bustype_str.equals("")) {
					if (bustype_str.contains("<<>>")) {

						if (bustype_str.contains("All<<>>")) {
							search_filter_btype_spinner.setText("All");
						} else {
							String bustype = bustype_str.replaceAll("<<>>",
									",");
							search_filter_btype_spinner.setText(bustype);
						}

					} else {
						search_filter_btype_spinner.setText(bustype_str);
					}
					typedialog.dismiss();
				} else {
					search_filter_btype_spinner.setText("Select Bus Types");
					final Dialog concel_dialog = new Dialog(
							SearchBuses_Activity.this, R.style.Theme_Dialog);
					concel_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					concel_dialog.setCancelable(false);
					concel_dialog.setContentView(R.layout.popup_default_alert_ok);
					concel_dialog.getWindow().setLayout(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					final TextView alert_title = (TextView) concel_dialog
							.findViewById(R.id.op_alert_title);
					TextView alert_meassage = (TextView) concel_dialog
							.findViewById(R.id.op_alert_meassage);
					Button alert_ok = (Button) concel_dialog
							.findViewById(R.id.op_alert_ok);
					alert_title.setTypeface(fontEuphemia);
					alert_meassage.setTypeface(fontEuphemia);
					alert_ok.setTypeface(fontEuphemia);
					alert_meassage.setText("Select Bus Types");
					alert_ok.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							concel_dialog.dismiss();

						}
					});
					concel_dialog.show();

				}

			}
		});
		// The list is read back from the filter table, so it reflects the rows written by
		// filterdbmethod and any flags toggled since.
		ListView lv = (ListView) typedialog.findViewById(R.id.popup_list1);
		mBustypes_arraylist = null;
		mBustypes_arraylist = new ArrayList<SearchBusesBean>();
		mdb.OpenDataBase();
		Cursor cursor = mdb.get_filter_data("bus_type");
		if (cursor != null) {
			if (cursor.getCount() != 0) {
				if (cursor.moveToFirst()) {
					do {
						String filter_type = cursor.getString(0);
						String filter_name = cursor.getString(1);
						String filter_flag = cursor.getString(2);
						SearchBusesBean searchbusesbean = new SearchBusesBean();
						searchbusesbean.setfilter_type(filter_type);
						searchbusesbean.setfilter_name(filter_name);
						searchbusesbean.setfilter_flag(filter_flag);
						mBustypes_arraylist.add(searchbusesbean);
					} while (cursor.moveToNext());
				}
			}
			cursor.close();
		}
		mdb.CloseDataBase();
		if (mBustypes_arraylist != null && mBustypes_arraylist.size() > 0) {
			adapter = new Filter_Adapter(SearchBuses_Activity.this,
					mBustypes_arraylist, "bus_type");
			lv.setAdapter(adapter);
		}

		// Same toggle rules as the operator list: index 0 sets every row, and any other row
		// unticks "All" and flips itself.
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				final int position = index;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mdb.OpenDataBase();
						if (mBustypes_arraylist != null
								&& mBustypes_arraylist.size() > 0) {

							if (position == 0) {
								String value = null;
								if (mBustypes_arraylist.get(position)
										.getfilter_flag().equals("false")) {
									value = "true";
								} else if (mBustypes_arraylist.get(position)
										.getfilter_flag().equals("true")) {
									value = "false";
								}
								for (SearchBusesBean filter_data : mBustypes_arraylist) {
									filter_data.setfilter_flag(value);
								}
								mdb.updateFilterAllDatawithType(
										mBustypes_arraylist.get(position)
												.getfilter_type(), value);
							} else {
								String value = null;
								for (int i = 0; i < mBustypes_arraylist.size(); i++) {
									if (i == 0) {
										if (mBustypes_arraylist.get(i)
												.getfilter_flag()
												.equals("true")) {
											mBustypes_arraylist.get(i)
													.setfilter_flag("false");
											mdb.updateFilterData(
													mBustypes_arraylist.get(i)
															.getfilter_type(),
													mBustypes_arraylist.get(i)
															.getfilter_name(),
													"false");
										}

									}
									if (i == position) {
										if (mBustypes_arraylist.get(position)
												.getfilter_flag()
												.equals("false")) {
											value = "true";
										} else if (mBustypes_arraylist.get(
												position).getfilter_flag()
												.equals("true")) {
											value = "false";
										}
										mBustypes_arraylist.get(i)
												.setfilter_flag(value);
										mdb.updateFilterData(
												mBustypes_arraylist.get(i)
														.getfilter_type(),
												mBustypes_arraylist.get(i)
														.getfilter_name(),
												value);
									}
								}
							}
						}
						mdb.CloseDataBase();
						adapter.notifyDataSetChanged();
					}
				});
			}
		});

		typedialog.show();
	}

	/**
	 * Keeps the first bean for each name in first-seen order, using a LinkedHashMap. For plain
	 * names, a second "City Bus" is skipped.
	 */
	private ArrayList<SearchBusesBean> clearListFromDuplicateBusOperators(
			ArrayList<SearchBusesBean> operators_arraylist2) {
		// create a temporary "lookup" LinkedHashMap
		Map<String, SearchBusesBean> unique_items = new LinkedHashMap<String, SearchBusesBean>();
		// The lookup key has every character except letters, digits, spaces and hyphens removed,
		// while the entry is stored under the unchanged name.
		for (int i = 0; i < operators_arraylist2.size(); i++) {
			if (!unique_items.containsKey(operators_arraylist2.get(i)
					.getfilter_name().replaceAll("[^a-zA-Z0-9 -]", ""))) {
				unique_items.put(operators_arraylist2.get(i).getfilter_name(),
						operators_arraylist2.get(i));
			}

		}
		return new ArrayList<SearchBusesBean>(unique_items.values());
	}

	/**
	 * Same key handling as the operator version, applied to boarding points.
	 */
	private ArrayList<SearchBusesBean> clearListFromDuplicateBoardingPoints(
			ArrayList<SearchBusesBean> operators_arraylist2) {
		// create a temporary "lookup" LinkedHashMap
		Map<String, SearchBusesBean> unique_items = new LinkedHashMap<String, SearchBusesBean>();
		for (int i = 0; i < operators_arraylist2.size(); i++) {
			if (!unique_items.containsKey(operators_arraylist2.get(i)
					.getfilter_name().replaceAll("[^a-zA-Z0-9 -]", ""))) {
				unique_items.put(operators_arraylist2.get(i).getfilter_name(),
						operators_arraylist2.get(i));
			}
		}
		return new ArrayList<SearchBusesBean>(unique_items.values());
	}

	/**
	 * Like the other two, but the name is trimmed before cleaning for the lookup.
	 */
	private ArrayList<SearchBusesBean> clearListFromDuplicateDroppingPoints(
			ArrayList<SearchBusesBean> operators_arraylist2) {
		// create a temporary "lookup" LinkedHashMap
		Map<String, SearchBusesBean> unique_items = new LinkedHashMap<String, SearchBusesBean>();
		for (int i = 0; i < operators_arraylist2.size(); i++) {
			if (!unique_items.containsKey(operators_arraylist2.get(i)
					.getfilter_name().trim().replaceAll("[^a-zA-Z0-9 -]", ""))) {
				unique_items.put(operators_arraylist2.get(i).getfilter_name(),
						operators_arraylist2.get(i));
			}
		}
		return new ArrayList<SearchBusesBean>(unique_items.values());
	}

	/**
	 * Boarding point version of the filter dialog, opened only when parsing found at least one
	 * boarding location. The result is kept in bpoint_str.
	 */
	private void boardingpointlistdialog() {
		final Dialog bpdialog = new Dialog(SearchBuses_Activity.this,
				R.style.Theme_Dialog);
		bpdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		bpdialog.setCancelable(false);
		bpdialog.setContentView(R.layout.popup_listview1);
		bpdialog.getWindow().setLayout(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		final TextView popup_title = (TextView) bpdialog
				.findViewById(R.id.popup_list1_title);
		popup_title.setTypeface(fontEuphemia);
		popup_title.setText("Boarding Points");
		Button cancel_button = (Button) bpdialog
				.findViewById(R.id.popup_list1_cancel_button);
		cancel_button.setTypeface(fontEuphemia);
		cancel_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The check uses the list loaded when this dialog opened. Cancel leaves the
				// database flags as toggled.
				if (boardingPoints_arraylist != null
						&& boardingPoints_arraylist.size() > 0) {
					boolean tr = false;
					for (int i = 0; i < boardingPoints_arraylist.size(); i++) {
						if (boardingPoints_arraylist.get(i).getfilter_flag()
								.equals("true")) {
							tr = true;
							break;
						}
					}
					if (!tr) {
						bpoint_str = "";
					}
					if (bpoint_str != null && bpoint_str.length() > 0
							&& !bpoint_str.equals("null")
							&& !bpoint_str.equals("")) {
						search_filter_bp_spinner.setText(bpoint_str);
					} else {
						search_filter_bp_spinner
								.setText("Select Boarding Points");
					}
				}
				bpdialog.dismiss();

			}
		});
		Button ok_button = (Button) bpdialog
				.findViewById(R.id.popup_list1_ok_button);
		ok_button.setTypeface(fontEuphemia);
		ok_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// "All" at index 0 wins outright; otherwise flagged stops are joined with "<<>>"
				// and shown comma-separated.
				if (boardingPoints_arraylist != null
						&& boardingPoints_arraylist.size() > 0) {
					boolean tr = false;
					for (int i = 0; i < boardingPoints_arraylist.size(); i++) {
						if (i == 0) {
							if (boardingPoints_arraylist.get(i).getfilter_flag()
									.equals("true")) {
								bpoint_str = boardingPoints_arraylist.get(i)
										.getfilter_name();
								tr = true;
								break;
							}
						} else {
							if (boardingPoints_arraylist.get(i).getfilter_flag()
									.equals("true")) {
								if (!tr) {
									bpoint_str = boardingPoints_arraylist
											.get(i).getfilter_name();
									tr = true;
								} else {
									bpoint_str = bpoint_str
											+ "<<>>"
											+ boardingPoints_arraylist.get(i)
													.getfilter_name();
								}
							}

						}
					}
					if (!tr) {
						bpoint_str = "";
					}
				}
				if (bpoint_str != null && bpoint_str.length() > 0
						&& !bpoint_str.equals("null")
						&& !bpoint_str.equals("")) {
					if (bpoint_str.contains("<<>>")) {

						if (bpoint_str.contains("All<<>>")) {
							search_filter_bp_spinner.setText("All");
						} else {
							String bpoint = bpoint_str.replaceAll("<<>>", ",");
							search_filter_bp_spinner.setText(bpoint);
						}

					} else {
						search_filter_bp_spinner.setText(bpoint_str);
					}

					bpdialog.dismiss();
				} else {
					search_filter_bp_spinner.setText("Select Boarding Points");
					final Dialog concel_dialog = new Dialog(
							SearchBuses_Activity.this, R.style.Theme_Dialog);
					concel_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					concel_dialog.setCancelable(false);
					concel_dialog.setContentView(R.layout.popup_default_alert_ok);
					concel_dialog.getWindow().setLayout(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					final TextView alert_title = (TextView) concel_dialog
							.findViewById(R.id.op_alert_title);
					TextView alert_meassage = (TextView) concel_dialog
							.findViewById(R.id.op_alert_meassage);
					Button alert_ok = (Button) concel_dialog
							.findViewById(R.id.op_alert_ok);
					alert_title.setTypeface(fontEuphemia);
					alert_meassage.setTypeface(fontEuphemia);
					alert_ok.setTypeface(fontEuphemia);
					alert_meassage.setText("Select Boarding Points");
					alert_ok.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							concel_dialog.dismiss();

						}
					});
					concel_dialog.show();

				}
			}
		});
		// Rows of type "bus_bp" are loaded fresh from the filter table each time the dialog opens.
		ListView lv = (ListView) bpdialog.findViewById(R.id.popup_list1);
		boardingPoints_arraylist = null;
		boardingPoints_arraylist = new ArrayList<SearchBusesBean>();
		mdb.OpenDataBase();
		Cursor cursor = mdb.get_filter_data("bus_bp");
		if (cursor != null) {
			if (cursor.getCount() != 0) {
				if (cursor.moveToFirst()) {
					do {
						String filter_type = cursor.getString(0);
						String filter_name = cursor.getString(1);
						String filter_flag = cursor.getString(2);
						SearchBusesBean searchbusesbean = new SearchBusesBean();
						searchbusesbean.setfilter_type(filter_type);
						searchbusesbean.setfilter_name(filter_name);
						searchbusesbean.setfilter_flag(filter_flag);
						boardingPoints_arraylist.add(searchbusesbean);
					} while (cursor.moveToNext());
				}
			}
			cursor.close();
		}
		mdb.CloseDataBase();
		if (boardingPoints_arraylist != null
				&& boardingPoints_arraylist.size() > 0) {
			adapter = new Filter_Adapter(SearchBuses_Activity.this,
					boardingPoints_arraylist, "bus_bp");
			lv.setAdapter(adapter);
		}

		// Same toggle rules: the "All" row sets every row, and any other row unticks "All" and
		// flips itself, with each change saved at once.
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				final int position = index;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mdb.OpenDataBase();
						if (boardingPoints_arraylist != null
								&& boardingPoints_arraylist.size() > 0) {

							if (position == 0) {
								String value = null;
								if (boardingPoints_arraylist.get(position)
										.getfilter_flag().equals("false")) {
									value = "true";
								} else if (boardingPoints_arraylist
										.get(position).getfilter_flag()
										.equals("true")) {
									value = "false";
								}
								for (SearchBusesBean filter_data : boardingPoints_arraylist) {
									filter_data.setfilter_flag(value);
								}
								mdb.updateFilterAllDatawithType(
										boardingPoints_arraylist.get(position)
												.getfilter_type(), value);
							} else {
								String value = null;
								for (int i = 0; i < boardingPoints_arraylist
										.size(); i++) {
									if (i == 0) {
										if (boardingPoints_arraylist.get(i)
												.getfilter_flag()
												.equals("true")) {
											boardingPoints_arraylist.get(i)
													.setfilter_flag("false");
											mdb.updateFilterData(
													boardingPoints_arraylist
															.get(i)
															.getfilter_type(),
													boardingPoints_arraylist
															.get(i)
															.getfilter_name(),
													"false");
										}

									}
									if (i == position) {
										if (boardingPoints_arraylist
												.get(position).getfilter_flag()
												.equals("false")) {
											value = "true";
										} else if (boardingPoints_arraylist
												.get(position).getfilter_flag()
												.equals("true")) {
											value = "false";
										}
										boardingPoints_arraylist.get(i)
												.setfilter_flag(value);
										mdb.updateFilterData(
												boardingPoints_arraylist
														.get(i).getfilter_type(),
												boardingPoints_arraylist
														.get(i).getfilter_name(),
												value);
									}
								}
							}
						}
						mdb.CloseDataBase();
						adapter.notifyDataSetChanged();
					}
				});
			}
		});

		bpdialog.show();
	}

	/**
	 * Dropping point version of the filter dialog. It follows the same steps and keeps its result
	 * in dpoint_str.
	 */
	private void droppingpointlistdialog() {
		final Dialog dpdialog = new Dialog(SearchBuses_Activity.this,
				R.style.Theme_Dialog);
		dpdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dpdialog.setCancelable(false);
		dpdialog.setContentView(R.layout.popup_listview1);
		dpdialog.getWindow().setLayout(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		final TextView popup_title = (TextView) dpdialog
				.findViewById(R.id.popup_list1_title);
		popup_title.setTypeface(fontEuphemia);
		popup_title.setText("Dropping Points");
		ListView lv = (ListView) dpdialog.findViewById(R.id.popup_list1);
		Button cancel_button = (Button) dpdialog
				.findViewById(R.id.popup_list1_cancel_button);
		cancel_button.setTypeface(fontEuphemia);
		cancel_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (droppingPoints_arraylist != null
						&& droppingPoints_arraylist.size() > 0) {
					boolean tr = false;
					for (int i = 0; i < droppingPoints_arraylist.size(); i++) {
						if (droppingPoints_arraylist.get(i).getfilter_flag()
								.equals("true")) {
							tr = true;
							break;
						}
					}
					if (!tr) {
						dpoint_str = "";
					}
					if (dpoint_str != null && dpoint_str.length() > 0
							&& !dpoint_str.equals("null")
							&& !dpoint_str.equals("")) {
						search_filter_dp_spinner.setText(dpoint_str);
					} else {
						search_filter_dp_spinner
								.setText("Select Dropping Points");
					}
				}
				dpdialog.dismiss();

			}
		});
		Button ok_button = (Button) dpdialog
				.findViewById(R.id.popup_list1_ok_button);
		ok_button.setTypeface(fontEuphemia);
		ok_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Index 0 is "All" and ends the scan; other flagged points are joined with "<<>>".
				if (droppingPoints_arraylist != null
						&& droppingPoints_arraylist.size() > 0) {
					boolean tr = false;
					for (int i = 0; i < droppingPoints_arraylist.size(); i++) {
						if (i == 0) {
							if (droppingPoints_arraylist.get(i).getfilter_flag()
									.equals("true")) {
								dpoint_str = droppingPoints_arraylist.get(i)
										.getfilter_name();
								tr = true;
								break;
							}
						} else {
							if (droppingPoints_arraylist.get(i).getfilter_flag()
									.equals("true")) {
								if (!tr) {
									dpoint_str = droppingPoints_arraylist
											.get(i).getfilter_name();
									tr = true;
								} else {
									dpoint_str = dpoint_str
											+ "<<>>"
											+ droppingPoints_arraylist.get(i)
													.getfilter_name();
								}
							}

						}
					}
					if (!tr) {
						dpoint_str = "";
					}
				}

				if (dpoint_str != null && dpoint_str.length() > 0
						&& !dpoint_str.equals("null")
						&& !dpoint_str.equals("")) {
					if (dpoint_str.contains("<<>>")) {

						if (dpoint_str.contains("All<<>>")) {
							search_filter_dp_spinner.setText("All");
						} else {
							String dpoint = dpoint_str.replaceAll("<<>>", ",");
							search_filter_dp_spinner.setText(dpoint);
						}

					} else {
						search_filter_dp_spinner.setText(dpoint_str);
					}
					dpdialog.dismiss();
				} else {
					search_filter_dp_spinner.setText("Select Dropping Points");
					final Dialog concel_dialog = new Dialog(
							SearchBuses_Activity.this, R.style.Theme_Dialog);
					concel_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					concel_dialog.setCancelable(false);
					concel_dialog.setContentView(R.layout.popup_default_alert_ok);
					concel_dialog.getWindow().setLayout(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					final TextView alert_title = (TextView) concel_dialog
							.findViewById(R.id.op_alert_title);
					TextView alert_meassage = (TextView) concel_dialog
							.findViewById(R.id.op_alert_meassage);
					Button alert_ok = (Button) concel_dialog
							.findViewById(R.id.op_alert_ok);
					alert_title.setTypeface(fontEuphemia);
					alert_meassage.setTypeface(fontEuphemia);
					alert_ok.setTypeface(fontEuphemia);
					alert_meassage.setText("Select Dropping Points");
					alert_ok.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							concel_dialog.dismiss();

						}
					});
					concel_dialog.show();

				}

			}
		});
		// Reloaded from the "bus_dp" rows so flags from earlier openings show as ticked again.
		droppingPoints_arraylist = null;
		droppingPoints_arraylist = new ArrayList<SearchBusesBean>();
		mdb.OpenDataBase();
		Cursor cursor = mdb.get_filter_data("bus_dp");
		if (cursor != null) {
			if (cursor.getCount() != 0) {
				if (cursor.moveToFirst()) {
					do {
						String filter_type = cursor.getString(0);
						String filter_name = cursor.getString(1);
						String filter_flag = cursor.getString(2);
						SearchBusesBean searchbusesbean = new SearchBusesBean();
						searchbusesbean.setfilter_type(filter_type);
						searchbusesbean.setfilter_name(filter_name);
						searchbusesbean.setfilter_flag(filter_flag);
						droppingPoints_arraylist.add(searchbusesbean);
					} while (cursor.moveToNext());
				}
			}
			cursor.close();
		}
		mdb.CloseDataBase();
		if (droppingPoints_arraylist != null
				&& droppingPoints_arraylist.size() > 0) {
			adapter = new Filter_Adapter(SearchBuses_Activity.this,
					droppingPoints_arraylist, "bus_dp");
			lv.setAdapter(adapter);
		}

		// Same toggle rules as the other three dialogs, acting on droppingPoints_arraylist and its
		// rows.
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				final int position = index;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mdb.OpenDataBase();
						if (droppingPoints_arraylist != null
								&& droppingPoints_arraylist.size() > 0) {

							if (position == 0) {
								String value = null;
								if (droppingPoints_arraylist.get(position)
										.getfilter_flag().equals("false")) {
									value = "true";
								} else if (droppingPoints_arraylist
										.get(position).getfilter_flag()
										.equals("true")) {
									value = "false";
								}
								for (SearchBusesBean filter_data : droppingPoints_arraylist) {
									filter_data.setfilter_flag(value);
								}
								mdb.updateFilterAllDatawithType(
										droppingPoints_arraylist.get(position)
												.getfilter_type(), value);
							} else {
								String value = null;
								for (int i = 0; i < droppingPoints_arraylist
										.size(); i++) {
									if (i == 0) {
										if (droppingPoints_arraylist.get(i)
												.getfilter_flag()
												.equals("true")) {
											droppingPoints_arraylist.get(i)
													.setfilter_flag("false");
											mdb.updateFilterData(
													droppingPoints_arraylist
															.get(i)
															.getfilter_type(),
													droppingPoints_arraylist
															.get(i)
															.getfilter_name(),
													"false");
										}

									}
									if (i == position) {
										if (droppingPoints_arraylist
												.get(position).getfilter_flag()
												.equals("false")) {
											value = "true";
										} else if (droppingPoints_arraylist
												.get(position).getfilter_flag()
												.equals("true")) {
											value = "false";
										}
										droppingPoints_arraylist.get(i)
												.setfilter_flag(value);
										mdb.updateFilterData(
												droppingPoints_arraylist.get(i)
														.getfilter_type(),
												droppingPoints_arraylist.get(i)
														.getfilter_name(), value);
									}
								}
							}
						}
						mdb.CloseDataBase();
						adapter.notifyDataSetChanged();
					}
				});
			}
		});

		dpdialog.show();
	}

	/**
	 * Applies the four selections by querying the database, then shows the matches sorted by fare.
	 * It runs on the UI thread because it is called from the update button.
	 */
	private void updatesearch() {
		search_second_layout.setVisibility(View.GONE);
		search_second_layout.startAnimation(AnimationUtils.loadAnimation(
				SearchBuses_Activity.this, R.drawable.left_to_right));
		// The panel is closing, so the list's click handling and touch behaviour are restored to
		// match the panel-closed state.
		searchbuses_listview.setOnItemClickListener(this);
		searchbuses_listview.setEnabled(true);
		searchbuses_listview.setSelector(getResources().getDrawable(
				R.drawable.layout_selector));
		searchbuses_listview.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return (false);
			}
		});
		// Both lists are replaced, so later sort buttons work only within the filtered results
		// until a new load or a cancel.
		searchBuses_arraylist1 = null;
		searchBuses_arraylist1 = new ArrayList<SearchBusesBean>();
		searchBuses_arraylist = null;
		searchBuses_arraylist = new ArrayList<SearchBusesBean>();
		mdb.OpenDataBase();
		// How the "<<>>"-joined strings and "All" are matched is left to the database method; null
		// and empty selections are passed through as they are.
		Cursor cursor = mdb.read_searchbuses_data(operator_str, bustype_str,
				bpoint_str, dpoint_str);
		if (cursor != null) {
			if (cursor.getCount() != 0) {
				if (cursor.moveToFirst()) {
					do {
						String promotionalCouponApplicable_data = cursor
								.getString(0);
						String etsGivenCommissionPrepaidRechargeUser_data = cursor
								.getString(1);
						String operatorId_data = cursor.getString(2);
						String commPCT_data = cursor.getString(3);
						String availableSeats_data = cursor.getString(4);
						String partialCancellationAllowed_data = cursor
								.getString(5);
						String arrivalTime_data = cursor.getString(6);
						String cancellationPolicy_data = cursor.getString(7);
						String operatorName_data = cursor.getString(8);
						String departureTime_data = cursor.getString(9);
						String mTicketAllowed_data = cursor.getString(10);
						String idProofRequired_data = cursor.getString(11);
						String serviceId_data = cursor.getString(12);
						String fare_m_data = cursor.getString(13);
						String busType_data = cursor.getString(14);
						String filterbustype_data = cursor.getString(15);
						String routeScheduleId = cursor
								.getString(16);
						String boardingPoints_str = cursor
								.getString(17);
						String boardingPoints_tid = cursor
								.getString(18);
						String droppingPoints_str = cursor
								.getString(19);
						String droppingPoints_tid = cursor
								.getString(20);
						String inventoryType = cursor.getString(21);
						String rating = cursor.getString(22);
						String isRtc = cursor.getString(23);
						SearchBusesBean searchBussesBean = new SearchBusesBean();
						searchBussesBean
								.setpromotionalCouponApplicable(promotionalCouponApplicable_data);
						searchBussesBean
								.setetsGivenCommissionPrepaidRechargeUser(etsGivenCommissionPrepaidRechargeUser_data);
						searchBussesBean.setoperatorId(operatorId_data);
						searchBussesBean.setcommPCT(commPCT_data);
						searchBussesBean.setavailableSeats(availableSeats_data);
						searchBussesBean
								.setpartialCancellationAllowed(partialCancellationAllowed_data);
						searchBussesBean.setarrivalTime(arrivalTime_data);
						searchBussesBean.setoperatorName(operatorName_data);
						searchBussesBean.setdepartureTime(departureTime_data);
						searchBussesBean.setmTicketAllowed(mTicketAllowed_data);
						searchBussesBean
								.setidProofRequired(idProofRequired_data);
						searchBussesBean.setserviceId(serviceId_data);
						searchBussesBean.setfare(fare_m_data);
						searchBussesBean.setbusType(busType_data);
						searchBussesBean.setfilterbusType(filterbustype_data);
						searchBussesBean.setrouteScheduleId(routeScheduleId);
						searchBussesBean.setinventoryType(inventoryType);
						searchBussesBean.setcancellationPolicy(cancellationPolicy_data);
						searchBussesBean.setboardingPoints(boardingPoints_str);
						searchBussesBean.setdroppingPoints(droppingPoints_str);
						searchBussesBean.setrating(rating);
						searchBussesBean.setIsRtc(isRtc);
						searchBuses_arraylist.add(searchBussesBean);

					} while (cursor.moveToNext());

				}
			}
		}
		mdb.CloseDataBase();
		// Same fare order and sold-out handling as an unfiltered load.
		if (searchBuses_arraylist != null && searchBuses_arraylist.size() > 0) {
			searchBuses_arraylist1 = null;
			searchBuses_arraylist1 = new ArrayList<SearchBusesBean>();
			searchBuses_arraylist1.addAll(searchBuses_arraylist);
			Comparator<SearchBusesBean> comparator = new Comparator<SearchBusesBean>() {

				@Override
				public int compare(SearchBusesBean object1,
						SearchBusesBean object2) {
					int lhs = 0, rhs = 0;
					try {
						String lh = object1.getfare();
						if (lh.contains(".")) {
							if (lh.contains(",")) {
								lh = lh.split(",")[0];
							}
							double ls = Double.valueOf(lh);
							int l = (int) ls;
							lh = String.valueOf(l);
						}
						if (lh.contains(",")) {
							lhs = Integer.parseInt(lh.split(",")[0]);

						} else {
							lhs = Integer.parseInt(lh);
						}
						String rh = object2.getfare();
						if (rh.contains(".")) {
							if (rh.contains(",")) {
								rh = rh.split(",")[0];
							}
							double rs = Double.valueOf(rh);
							int r = (int) rs;
							rh = String.valueOf(r);
						}
						if (rh.contains(",")) {
							rhs = Integer.parseInt(rh.split(",")[0]);

						} else {
							rhs = Integer.parseInt(rh);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					return lhs > rhs ? 1 : (lhs < rhs) ? -1 : 0;
				}
			};
			Collections.sort(searchBuses_arraylist, comparator);
			checkzeroseatsmethod("price");
		} else {
			searchbuses_listview.setVisibility(View.GONE);
			searchbues_nocontent.setText("No buses available with the given filter criteria");
			searchbues_nocontent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * With the filter panel closed, the default handling runs first. With it open, that is skipped
	 * but backmethod still finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		if (!advancesearch) {
			super.onBackPressed();
		}
		backmethod();
	}

	/**
	 * Stops this activity's analytics session, and any error from the tracker is ignored.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			easyTracker.activityStop(this);
		} catch (Exception e) {

		}
	}

	/**
	 * Shown when a search reports no buses. It collects name, email and mobile number and sends
	 * them so the user is told later when buses are available.
	 */
	public void nobusesremainderpopup() {
		final Dialog dialog = new Dialog(SearchBuses_Activity.this,
				R.style.Theme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.popup_nobusesremainder);
		dialog.getWindow().setLayout(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The popup only closes through its buttons. A failed check keeps it open with an alert
		// over it.
		dialog.setCancelable(false);

		TextView nobr_popup_title = (TextView) dialog
				.findViewById(R.id.nobr_popup_title);
		TextView nobr_popup_text = (TextView) dialog
				.findViewById(R.id.nobr_popup_text);
		final EditText nobr_popup_name_edittext = (EditText) dialog
				.findViewById(R.id.nobr_popup_name_edittext);
		final EditText nobr_popup_email_edittext = (EditText) dialog
				.findViewById(R.id.nobr_popup_email_edittext);
		final EditText nobr_popup_mno_edittext = (EditText) dialog
				.findViewById(R.id.nobr_popup_mno_edittext);
		Button nobr_popup_cancel_button = (Button) dialog
				.findViewById(R.id.nobr_popup_cancel_button);
		Button nobr_popup_ok_button = (Button) dialog
				.findViewById(R.id.nobr_popup_ok_button);
		nobr_popup_title.setTypeface(fontEuphemia);
		nobr_popup_text.setTypeface(fontEuphemia);
		nobr_popup_name_edittext.setTypeface(fontEuphemia);
		nobr_popup_email_edittext.setTypeface(fontEuphemia);
		nobr_popup_mno_edittext.setTypeface(fontEuphemia);
		nobr_popup_cancel_button.setTypeface(fontEuphemia);
		nobr_popup_ok_button.setTypeface(fontEuphemia);
		// The message uses the current route and date, so after a date change it names the new
		// date in yyyy-MM-dd form.
		nobr_popup_text.setText("No buses found or sold out between "
				+ depature_city_str + " and " + arrival_city_str + " on "
				+ travel_date_str
				+ ". Give us your contact details, we will send Mail/SMS to you when the buses are available.");
		nobr_popup_cancel_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
		nobr_popup_ok_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = nobr_popup_name_edittext.getText().toString()
						.trim();
				String email = nobr_popup_email_edittext.getText().toString()
						.trim();
				String mobile = nobr_popup_mno_edittext.getText().toString()
						.trim();
				// Checks run in this order: name present, email present, email valid, mobile
				// present, mobile starts with 9, 8 or 7, and mobile exactly ten characters. Only
				// the first failing check is reported.
				if (name != null && name.length() > 0 && !name.equals("null")
						&& !name.equals("")) {
					if (email != null && email.length() > 0
							&& !email.equals("null") && !email.equals("")) {
						if (checkValidation(nobr_popup_email_edittext)) {
							if (mobile != null && mobile.length() > 0
									&& !mobile.equals("null")
									&& !mobile.equals("")) {
								// A ten-digit number starting with 6 fails here, while a
								// five-digit number starting with 9 passes this check and fails on
								// length.
								if (mobile.startsWith("9")
										|| mobile.startsWith("8")
										|| mobile.startsWith("7")) {
									if (mobile.length() == 10) {
										dialog.dismiss();
										// The three typed values are URL-encoded, while the cities
										// and date are appended as given, as in the search URL.
										String uri = CommonUtilities.SERVER_URL
												+ "/etsAPI/api/saveSearchResultsReminder?name="
												+ encodeParam(name)
												+ "&emailId="
												+ encodeParam(email)
												+ "&phNum="
												+ encodeParam(mobile)
												+ "&sourceCity="
												+ depature_city_str
												+ "&destinationCity="
												+ arrival_city_str + "&doj="
												+ travel_date_str;
										saveSearchResultsReminderloadData(uri);
									} else {
										AlertDialogsClasses
												.dialog(SearchBuses_Activity.this,
														"Enter Valid Mobile Number");
									}
								} else {
									AlertDialogsClasses.dialog(
											SearchBuses_Activity.this,
											"Enter Valid Mobile Number");
								}
							} else {
								AlertDialogsClasses.dialog(
										SearchBuses_Activity.this,
										"Enter Mobile Number");
							}
						} else {
							AlertDialogsClasses.dialog(
									SearchBuses_Activity.this,
									"Enter Valid Email ID");
						}
					} else {
						AlertDialogsClasses.dialog(SearchBuses_Activity.this,
								"Enter Email Id");
					}
				} else {
					AlertDialogsClasses.dialog(SearchBuses_Activity.this,
							"Enter Name");
				}

			}
		});
		dialog.show();
	}

	// Encodes user-typed text for use as a URL query value.
	private String encodeParam(String value) {
		// URLEncoder uses form encoding, so "a b&c" becomes "a+b%26c". Since UTF-8 is always
		// supported, the fallback of returning the raw text does not occur in practice.
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * The email field is checked by Validation.isEmailAddress, with true passed as its second
	 * argument.
	 */
	private boolean checkValidation(EditText editText) {
		return Validation.isEmailAddress(editText, true);
	}

	/**
	 * Same network check as SearchloadData, here starting the reminder request.
	 */
	private void saveSearchResultsReminderloadData(String url) {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			new GetsaveSearchResultsReminderResult().execute(url.toString());
		} else {
			AlertDialogsClasses.dialog(SearchBuses_Activity.this,
					"No Intenet Connection.");
		}
	}

	/**
	 * Builds a list with one entry per name key. The key is the trimmed name with characters other
	 * than letters, digits, spaces and hyphens removed, cut to its first word and lowercased, so
	 * "Blue-Line Travels (AC)" gives "blue-line".
	 */
	private ArrayList<SearchBusesBean> clearListFromDuplicates(
			ArrayList<SearchBusesBean> filter_arraylist) {
		ArrayList<SearchBusesBean> new_list = new ArrayList<SearchBusesBean>();

		// Copies are made so the original beans are not changed. Names that are null, empty or
		// "null" are dropped.
		ArrayList<SearchBusesBean> keyed_arraylist = new ArrayList<SearchBusesBean>();
		for (int i = 0; i < filter_arraylist.size(); i++) {
			String opname = filter_arraylist.get(i).getfilter_name();
			if (opname != null && opname.length() > 0
					&& !opname.equals("null") && !opname.equals("")) {
				opname = opname.trim().replaceAll("[^a-zA-Z0-9 -]", "");
				// Using only the first word makes "Blue Star" and "Blue Line" share the key
				// "blue", so only the first one seen is kept.
				if (opname.contains(" ")) {
					opname = opname.split(" ")[0];
				}
				opname = opname.toLowerCase();
				SearchBusesBean bs = new SearchBusesBean();
				bs.setFilter_duplicatename(opname);
				bs.setfilter_type(filter_arraylist.get(i).getfilter_type());
				bs.setfilter_name(filter_arraylist.get(i).getfilter_name());
				bs.setfilter_flag(filter_arraylist.get(i)
						.getfilter_flag());
				keyed_arraylist.add(bs);
			}

		}
		// The LinkedHashMap keeps the first bean for each key, in the order it was first seen.
		if (keyed_arraylist != null && keyed_arraylist.size() > 0) {

			// create a temporary "lookup" LinkedHashMap
			Map<String, SearchBusesBean> unique_items = new LinkedHashMap<String, SearchBusesBean>();
			for (int i = 0; i < keyed_arraylist.size(); i++) {
				String opname = keyed_arraylist.get(i)
						.getFilter_duplicatename();
				if (!unique_items.containsKey(opname)) {
					unique_items.put(opname, keyed_arraylist.get(i));
				}

			}
			ArrayList<SearchBusesBean> unique_arraylist = new ArrayList<SearchBusesBean>(
					unique_items.values());
			if (unique_arraylist != null
					&& unique_arraylist.size() > 0) {
				// A second pass drops an entry whose key contains the key of the entry just before
				// it, and the comparison key moves on either way. Keys "city", "cityline" and
				// "metro" keep "city" and "metro".
				String opname = null;
				for (int i = 0; i < unique_arraylist.size(); i++) {
					if (i == 0) {
						opname = unique_arraylist.get(i)
								.getFilter_duplicatename();
						new_list.add(unique_arraylist.get(i));
					} else {
						String opname2 = unique_arraylist.get(i)
								.getFilter_duplicatename();
						if (opname2.contains(opname)) {
							opname = unique_arraylist.get(i)
									.getFilter_duplicatename();
						} else {
							opname = unique_arraylist.get(i)
									.getFilter_duplicatename();
							new_list.add(unique_arraylist.get(i));
						}

					}
				}
			}
		}

		// Empty input, or input whose names are all blank, gives an empty list.
		return new_list;
	}

	/**
	 * Sends the reminder request and shows the server's message. The body is kept in responce
	 * because doInBackground returns null.
	 */
	public class GetsaveSearchResultsReminderResult extends
			AsyncTask<String, String, String> {
		private String responce = null;
		private boolean dflag = false;
		private int statusCode;

		/**
		 * Replaces the activity's spinner field with a new spinner, so backmethod and
		 * onPostExecute dismiss this one.
		 */
		@Override
		protected void onPreExecute() {
			dialog = new TransparentProgressDialog(SearchBuses_Activity.this,
					R.drawable.spinner_loading_imag);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			URL url;
			try {
				// If the URL is malformed, url stays null and openConnection below throws a
				// NullPointerException, which none of the catch blocks handle.
				url = new URL(params[0]);
			} catch (MalformedURLException e1) {
				url = null;
				e1.printStackTrace();
			}
			try {
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.setDoInput(true);
				connection.connect();
				// Any status other than 200 makes the request go through
				// HttpDigestAuth.tryDigestAuthentication with user "android", and the connection
				// it returns is then read.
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
				// The stream and connection fields are released here whether the read worked or
				// threw.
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

		/**
		 * Reads the whole body as UTF-8 into a char buffer that starts at 4096 and doubles when
		 * full, up to the cap in the loop test.
		 */
		private String readStream(InputStream in) throws IOException {
			int presentage2 = 0;
			InputStreamReader is = new InputStreamReader(in, "UTF-8");
			String read = null;
			char[] cbuff = new char[4096];
			int off = 0;
			int i = 0;
			// The loop stops at end of stream (-1) or at the cap. A 5000-char body fills 4096
			// chars, grows the buffer to 8192, reads 904 more, and then reads -1, leaving off at
			// 5000.
			while ((off < 16843104) && (i != -1)) {
				// The count is added only after the loop test, so the final -1 is never added to
				// off.
				off += i;
				if (off == cbuff.length) cbuff = Arrays.copyOf(cbuff, Math.min(16843104, cbuff.length * 2));
				i = is.read(cbuff, off, cbuff.length - off);
			}
			if (off != -1) {
				// The text length is the smaller of off and android.R.attr.maxLength.
				int strlength = Math.min(off, android.R.attr.maxLength);
				read = new String(cbuff, presentage2, strlength);
			}
			return read;
		}

		@Override
		protected void onPostExecute(String result) {
			// Both outcomes show the server's "message" text, so success and failure differ only
			// in wording from the server.
			if (responce != null && !responce.equals("")
					&& !responce.equals("null") && responce.length() != 0) {
				
				try {
					JsonFactory f = new JsonFactory();
					JsonParser  jp = f.createJsonParser(responce);
				    JsonNode parentnode = new ObjectMapper().readTree(jp);
					boolean success =  parentnode.path("success").getBooleanValue();
					String message =  parentnode.path("message").getTextValue();
					if (success == true) {
						AlertDialogsClasses.dialog(SearchBuses_Activity.this, message);
					} else {
						AlertDialogsClasses.dialog(SearchBuses_Activity.this, message);
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
				
			} else if (!dflag) {
				// With no body, the alert text comes from AlertDialogsClasses.statuscodemessage
				// for the statusCode field.
				AlertDialogsClasses.dialog(SearchBuses_Activity.this,
						AlertDialogsClasses.statuscodemessage(statusCode));
			}
			// Dismissed on every path, including when JSON parsing threw and was only printed.
			if (dialog != null) {
				dialog.dismiss();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Downloads the search results for one route and date. Parsing and display happen in
	 * onPostExecute, on the UI thread.
	 */
	public class GetSearchResult extends AsyncTask<String, String, String> {
		private String responce = null;
		private boolean dflag = false;
		private int statusCode;
		/**
		 * Replaces the activity's spinner; checkzeroseatsmethod or onPostExecute later dismisses
		 * this new instance.
		 */
		@Override
		protected void onPreExecute() {
			dialog = new TransparentProgressDialog(SearchBuses_Activity.this,
					R.drawable.spinner_loading_imag);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			URL url;
			try {
				url = new URL(params[0]);
			} catch (MalformedURLException e1) {
				url = null;
				e1.printStackTrace();
			}
			try {
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.setDoInput(true);
				connection.connect();
				// Same digest retry as the reminder task: a status other than 200 sends the
				// request through HttpDigestAuth with user "android".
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
				if (connection != null) {
					connection.disconnect();
				}
			}
			return null;
		}

		/**
		 * Same buffered UTF-8 read as in the reminder task, with the same growth, cap and length
		 * limit.
		 */
		private String readStream(InputStream in) throws IOException {
			int presentage2 = 0;
			InputStreamReader is = new InputStreamReader(in, "UTF-8");
			String read = null;
			char[] cbuff = new char[4096];
			int off = 0;
			int i = 0;
			while ((off < 16843104) && (i != -1)) {
				off += i;
				if (off == cbuff.length) cbuff = Arrays.copyOf(cbuff, Math.min(16843104, cbuff.length * 2));
				i = is.read(cbuff, off, cbuff.length - off);
			}
			if (off != -1) {
				int strlength = Math.min(off, android.R.attr.maxLength);
				read = new String(cbuff, presentage2, strlength);
			}
			return read;
		}

		/**
		 * Reads apiStatus.success, apiStatus.message and the top-level servicesAvailable from the
		 * body, then takes one of three paths.
		 */
		@Override
		protected void onPostExecute(String result) {
			// The filter collections are emptied before parsing, so the dialogs offer only the
			// options found in this response.
			mOperators_arraylist = null;
			mOperators_arraylist = new ArrayList<SearchBusesBean>();
			boardingPoints_arraylist11 = null;
			boardingPoints_arraylist11 = new ArrayList<SearchBusesBean>();
			droppingPoints_arraylist11 = null;
			droppingPoints_arraylist11 = new ArrayList<SearchBusesBean>();
			// An empty body, or the literal text "null", goes to the error popup, which ends the
			// screen when acknowledged.
			if (responce != null && !responce.equals("")
					&& !responce.equals("null") && responce.length() != 0) {
				try {
					JsonFactory f = new JsonFactory();
					JsonParser  jp = f.createJsonParser(responce);
					    JsonNode parentnode = new ObjectMapper().readTree(jp);
				       
						JsonNode apiStatus =parentnode.path("apiStatus");
						
						boolean success = apiStatus.path("success").getBooleanValue();
						String message =apiStatus.path("message").getTextValue();
						// When servicesAvailable is true, the reminder popup is shown and nothing
						// is parsed. When it is false, apiStatus.success decides between parsing
						// and the error popup.
						boolean servicesAvailable =parentnode.path("servicesAvailable").getBooleanValue();
					if(servicesAvailable == true)
					{
						if (dialog != null) {
							dialog.dismiss();
						}
						nobusesremainderpopup();
					}	
					
					else
					{
					// response_parsing fills the database and the list. A missing required key
					// inside it throws, and the catch below only prints it.
					if (success) {
						JsonNode apiAvailableBuses = parentnode.get("apiAvailableBuses");
						response_parsing(apiAvailableBuses);
					} else {
						if (dialog != null) {
							dialog.dismiss();
						}
						// Failure from the server ends in the error popup, whose OK button
						// finishes the activity.
						dialogshow("OOPS some thing went wrong. Please try again");
					}
				}
				} catch (Exception e) {

					e.printStackTrace();
				}
			} else if (!dflag) {
				dialogshow("OOPS some thing went wrong. Please try again");
			}
			// Dismissed here on every path; checkzeroseatsmethod may already have dismissed the
			// same spinner.
			if (dialog != null) {
				dialog.dismiss();
			}
			super.onPostExecute(result);
		}

	}
/**
 * Adds the filter action whose selection onOptionsItemSelected handles.
 */
@Override
public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.search_filter, menu);
    return true;
}

/**
 * The filter action toggles the filter panel. Opening it fills the labels from the current
 * selections and locks the list; closing it unlocks the list.
 */
@Override
public boolean onOptionsItemSelected(MenuItem item) {

    switch (item.getItemId()) {

        case R.id.search_filter:
        	// Opening sets each label from its selection string: "All" for a selection containing
        	// "All<<>>", commas in place of "<<>>" otherwise, or the prompt text when the
        	// selection is empty.
        	if(!advancesearch)
        	{
        		advancesearch = true;
				// setting text fields
				if (operator_str != null && operator_str.length() > 0
						&& !operator_str.equals("null")
						&& !operator_str.equals("")) {
					search_filter_bo_spinner.setText("Select Operators");
					if (operator_str.contains("<<>>")) {
						if (operator_str.contains("All<<>>")) {
							search_filter_bo_spinner.setText("All");
						} else {
							String operator = operator_str.replaceAll("<<>>",
									",");
							search_filter_bo_spinner.setText(operator);
						}

					} else {
						search_filter_bo_spinner.setText(operator_str);
					}
				} else {
					search_filter_bo_spinner.setText("Select Operators");
				}

				if (bustype_str != null && bustype_str.length() > 0
						&& !bustype_str.equals("null")
						&& !bustype_str.equals("")) {
					if (bustype_str.contains("<<>>")) {
						if (bustype_str.contains("All<<>>")) {
							search_filter_btype_spinner.setText("All");
						} else {
							String bustype = bustype_str.replaceAll("<<>>",
									",");
							search_filter_btype_spinner.setText(bustype);

						}

					} else {
						search_filter_btype_spinner.setText(bustype_str);
					}

				} else {
					search_filter_btype_spinner.setText("Select Bus Types");
				}
				// Boarding and dropping labels show N/A when the last parse found no locations,
				// matching the click handlers that then refuse to open the dialog.
				if (boardingPoints_arraylist11 != null
						&& boardingPoints_arraylist11.size() > 0) {
					if (bpoint_str != null && bpoint_str.length() > 0
							&& !bpoint_str.equals("null")
							&& !bpoint_str.equals("")) {
						if (bpoint_str.contains("<<>>")) {
							if (bpoint_str.contains("All<<>>")) {
								search_filter_bp_spinner.setText("All");
							} else {
								String bpoint = bpoint_str.replaceAll(
										"<<>>", ",");
								search_filter_bp_spinner.setText(bpoint);
							}

						} else {
							search_filter_bp_spinner.setText(bpoint_str);
						}

					} else {
						search_filter_bp_spinner
								.setText("Select Boarding Points");
					}
				} else {
					search_filter_bp_spinner.setText("N/A");
				}

				if (droppingPoints_arraylist11 != null
						&& droppingPoints_arraylist11.size() > 0) {
					if (dpoint_str != null && dpoint_str.length() > 0
							&& !dpoint_str.equals("null")
							&& !dpoint_str.equals("")) {
						if (dpoint_str.contains("<<>>")) {
							if (dpoint_str.contains("All<<>>")) {
								search_filter_dp_spinner.setText("All");
							} else {
								String dpoint = dpoint_str.replaceAll("<<>>",
										",");
								search_filter_dp_spinner.setText(dpoint);
							}
						} else {
							search_filter_dp_spinner.setText(dpoint_str);
						}

					} else {
						search_filter_dp_spinner
								.setText("Select Dropping Points");
					}
				} else {
					search_filter_dp_spinner.setText("N/A");
				}
				search_second_layout.setVisibility(View.VISIBLE);
				search_second_layout.startAnimation(AnimationUtils
						.loadAnimation(SearchBuses_Activity.this,
								R.drawable.right_to_left));
				// While the panel is open, taps on buses are ignored and the list is disabled so
				// it cannot be used behind the panel.
				searchbuses_listview.setOnItemClickListener(null);
				searchbuses_listview.setEnabled(false);
				// Returning true for ACTION_MOVE consumes drag events, so the list cannot be
				// scrolled while the panel covers it.
				searchbuses_listview.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return event.getAction() == MotionEvent.ACTION_MOVE;

					}
				});
        	}
        	else
        	{
        		// Closing from the menu leaves the selections as they are and does not reload;
        		// only the panel, the list behaviour and the price highlight change.
        		advancesearch = false;
    			search_second_layout.setVisibility(View.GONE);
    			search_second_layout.startAnimation(AnimationUtils
    					.loadAnimation(SearchBuses_Activity.this,
    							R.drawable.left_to_right));
    			searchbuses_listview.setOnItemClickListener(this);
    			searchbuses_listview.setEnabled(true);
    			searchbuses_listview.setOnTouchListener(new OnTouchListener() {
    				public boolean onTouch(View v, MotionEvent event) {
    					return (false);
    				}
    			});
    			searchbuses_listview.setSelector(getResources().getDrawable(
    					R.drawable.layout_selector));

    			// The price button is highlighted whatever order the list currently shows.
    			searchbuses_price_button
    					.setBackgroundResource(R.drawable.rounded_corner_balck1);
    			searchbuses_availabity_button
    					.setBackgroundResource(R.drawable.rounded_corner_white);
    			searchbuses_dtime_button
    					.setBackgroundResource(R.drawable.rounded_corner_white);
    			searchbuses_price_button.setTextColor(getResources().getColor(
    					R.color.white));
    			searchbuses_availabity_button.setTextColor(getResources().getColor(
    					R.color.black));
    			searchbuses_dtime_button.setTextColor(getResources().getColor(
    					R.color.black));
        	}
        	
        	return true;
         
    }
    return super.onOptionsItemSelected(item);
}



}
