/*
 * Shows a signed-in user's past bookings as a list that opens a details screen on tap. When the
 * view is created, stored preferences are checked for a login flag and email. If the network is
 * up, the GetResult1 task fetches that email's tickets from the server and, on a successful reply,
 * replaces the local bookings table with them. It then reloads the table through getdbbookings,
 * which filters and sorts the rows into mbookingslist and binds them to the ListView. The click
 * listener reads that same list, and mContext is set on attach and cleared on detach so a late
 * task result can tell the screen is gone.
 */
package com.velvero.etravelsmart.fragments;

import com.velvero.etravelsmart.CommonUtilities;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.velvero.etravelsmart.BookingsDetails_Activity;
import com.velvero.etravelsmart.HttpDigestAuth;
import com.velvero.etravelsmart.R;
import com.velvero.etravelsmart.adapter.CurrentBookingsListAdapter;
import com.velvero.etravelsmart.bean.BookingsBean;
import com.velvero.etravelsmart.database.ETravelSmartDataBase;
import com.velvero.etravelsmart.util.AlertDialogsClasses;
import com.velvero.etravelsmart.util.TransparentProgressDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the cached list and view references across the fetch-then-read cycle; mbookingslist is the
 * single source for both the adapter and the click handler.
 */
public class Fragment_BookingsHistory extends Fragment {
	private Typeface fontEuphemia;
	private ETravelSmartDataBase db;
	private Context mContext;
	private EasyTracker easyTracker = null;
	private boolean loginflag = false;
	private String email_str;
	private TextView allbookings_nocontent;
	private ListView mListView;
	/**
	 * Rebuilt by getdbbookings on every load; list positions in the ListView index directly into
	 * this list.
	 */
	private ArrayList<BookingsBean> mbookingslist = new ArrayList<BookingsBean>();

	public Fragment_BookingsHistory() {
		// Retaining the instance keeps this fragment object, and so its running task and list,
		// across configuration changes instead of recreating it.
		setRetainInstance(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_currentbookings, container, false);
		mContext = getActivity();
		easyTracker = EasyTracker.getInstance(mContext);
		// Tags the analytics tracker with a screen name before sending an app-view hit, so the hit
		// is attributed to this screen.
		easyTracker.set("&cd", "Android-BookingHistory Screen");
		easyTracker.send(MapBuilder.createAppView().build());
		db = new ETravelSmartDataBase(mContext);
		fontEuphemia = Typeface.createFromAsset(mContext.getAssets(), "Euphemia.ttf");

		SharedPreferences sp = mContext.getSharedPreferences("", Context.MODE_PRIVATE);
		// The current field values act as defaults, so a missing key leaves loginflag false and
		// email_str null.
		loginflag = sp.getBoolean("loginflag", loginflag);
		email_str = sp.getString("emailid", email_str);

		allbookings_nocontent = (TextView) view.findViewById(R.id.allbookings_nocontent);
		allbookings_nocontent.setTypeface(fontEuphemia);

		mListView = (ListView) view.findViewById(R.id.allbookings_list);

		if (loginflag) {
			// The email must be non-empty and not the literal text "null" before a fetch is
			// attempted; otherwise the list is never filled and the view keeps its layout
			// defaults.
			if (email_str != null && email_str.length() > 0 && !email_str.equals("null") && !email_str.equals("")) {
				loadData1();
			}
		}

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Exceptions are caught and logged so a stale position or missing activity cannot
				// crash the list.
				try {
					Intent mIntent = new Intent(mContext, BookingsDetails_Activity.class);
					// The position indexes mbookingslist, which is the same filtered and sorted
					// list given to the adapter, so the ticket number and book type belong to the
					// tapped row.
					mIntent.putExtra("etstnumber", mbookingslist.get(position).getetstnumber());
					mIntent.putExtra("booktype", mbookingslist.get(position).getchbookings());
					startActivity(mIntent);
					getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return view;
	}
	

	private void loadData1() {
		// Only starts the server fetch when there is an active, available and connected network;
		// otherwise it shows a dialog and loads nothing, not even the local table.
		ConnectivityManager conMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() == null || !conMgr.getActiveNetworkInfo().isAvailable() || !conMgr.getActiveNetworkInfo().isConnected()) {
			AlertDialogsClasses.dialog(mContext, "No Intenet Connection.");
		} else {
			new GetResult1().execute();
		}
	}

	/**
	 * Reads every row of the local bookings table into beans, keeps the ones that count as
	 * history, sorts them newest journey first and shows them, or shows the empty-state text when
	 * nothing remains.
	 */
	public void getdbbookings() {
		mbookingslist.clear();
		db.OpenDataBase();
		Cursor ticketdata = db.read_mybookings_data();
		// A null or empty cursor skips the loop, leaving the list empty so the empty-state branch
		// below runs.
		if (ticketdata != null && ticketdata.getCount() != 0) {
			if (ticketdata.moveToFirst()) {
				do {
					BookingsBean mbookbean = new BookingsBean();
					// Cursor columns are read by fixed index, so this order must match the column
					// order returned by read_mybookings_data.
					mbookbean.settotaleTSFare(ticketdata.getString(0));
					mbookbean.settotalActualAPIFare(ticketdata.getString(1));
					mbookbean.setpaymentID(ticketdata.getString(2));
					mbookbean.settotalDicountAmount(ticketdata.getString(3));
					mbookbean.setcommPCT(ticketdata.getString(4));
					mbookbean.setcancellationPolicy(ticketdata.getString(5));
					mbookbean.setdepartureTime(ticketdata.getString(6));
					mbookbean.setservice_type(ticketdata.getString(7));
					mbookbean.setserviceId(ticketdata.getString(8));
					mbookbean.setetstnumber(ticketdata.getString(9));
					mbookbean.setsourceCity(ticketdata.getString(10));
					mbookbean.setdestinationCity(ticketdata.getString(11));
					mbookbean.setboardingPoint(ticketdata.getString(12));
					mbookbean.setrouteScheduleId(ticketdata.getString(13));
					mbookbean.setdroppingPoint(ticketdata.getString(14));
					mbookbean.setserviceProvider(ticketdata.getString(15));
					mbookbean.setrefundAmount(ticketdata.getString(16));
					mbookbean.setjourneyDate(ticketdata.getString(17));
					mbookbean.setcancelDate(ticketdata.getString(18));
					mbookbean.setbookingDate(ticketdata.getString(19));
					mbookbean.settravelerDetails(ticketdata.getString(20));
					mbookbean.setticketStatus(ticketdata.getString(21));
					mbookbean.setinventoryType(ticketdata.getString(22));
					mbookbean.setserviceProviderContact(ticketdata.getString(23));
					mbookbean.setopPNR(ticketdata.getString(24));
					mbookbean.settravelInsured(ticketdata.getString(25));
					mbookbean.setinsuranceResponse(ticketdata.getString(26));
					// Every bean from this screen is marked "History", which the click handler
					// forwards to the details screen as booktype.
					mbookbean.setchbookings("History");
					mbookingslist.add(mbookbean);

				} while (ticketdata.moveToNext());
			}
		}
		if (mbookingslist != null && mbookingslist.size() > 0) {
			// Keep past confirmed bookings and all non-confirmed ones, sorted by journey date, newest first
			try{
				// Formatting today and parsing it back with the same pattern drops the time of
				// day, giving midnight today so it compares like the date-only journey dates.
				String todays_date_str = new SimpleDateFormat("EEE,dd-MMM-yyyy", Locale.ENGLISH).format(Calendar.getInstance().getTime());
				final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE,dd-MMM-yyyy", Locale.ENGLISH);
	            Date todays_date = dateFormat.parse(todays_date_str);
	            ArrayList<BookingsBean> serchList = new ArrayList<BookingsBean>();
	            for (int j = 0; j < mbookingslist.size(); j++) {
	            	// Journey dates must match the "EEE,dd-MMM-yyyy" pattern; a row that fails to
	            	// parse throws into the outer catch, and the list is then left unchanged on
	            	// screen.
	            	Date journey_date = dateFormat.parse(mbookingslist.get(j).getjourneyDate());
	            	if (mbookingslist.get(j).getticketStatus().equals("CONFIRMED")) {
						// A confirmed ticket is history only when its journey date is strictly
						// before midnight today, so a confirmed journey dated today is excluded
						// while one dated yesterday is kept.
						if (journey_date.before(todays_date)) {
							serchList.add(mbookingslist.get(j));
						}
					} else {
						// Any status other than "CONFIRMED" is kept whatever its date.
						serchList.add(mbookingslist.get(j));
					}
	            }
	            if (serchList != null && serchList.size() > 0) {
	            	// The field is replaced with a new list holding only the kept rows, and the
	            	// adapter below gets this new list, which the click handler then reads.
	            	mbookingslist = null;
	            	mbookingslist = new ArrayList<BookingsBean>();
	            	mbookingslist.addAll(serchList);
	            	Comparator<BookingsBean> dateComparator = new Comparator<BookingsBean>() {
	    				
	    				@Override
	    				public int compare(BookingsBean lhs, BookingsBean rhs) {
	    					Date s1 = null;
	    					try {
	    						s1 = dateFormat.parse(lhs.getjourneyDate());
	    					} catch (ParseException e) {
	    						e.printStackTrace();
	    					}
	    					Date s2 = null;
	    					try {
	    						s2 = dateFormat.parse(rhs.getjourneyDate());
	    					} catch (ParseException e) {
	    						e.printStackTrace();
	    					}
	    					// Returns the two dates' natural order, so the sort below is oldest
	    					// first.
	    					return s1.compareTo(s2);
	    				}
	    			};
	    			Collections.sort(mbookingslist,dateComparator );
	        		// Reversing the ascending sort puts the latest journey date at the top of the
	        		// list.
	        		Collections.reverse(mbookingslist);
	            	CurrentBookingsListAdapter bookingsAdapter = new CurrentBookingsListAdapter(mContext, mbookingslist);
	        		mListView.setAdapter(bookingsAdapter);
	        		mListView.setVisibility(View.VISIBLE);
	        		allbookings_nocontent.setVisibility(View.GONE);
				}else{
					allbookings_nocontent.setText("There is no Booking History");
					mListView.setVisibility(View.GONE);
					allbookings_nocontent.setVisibility(View.VISIBLE);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		} else {
			allbookings_nocontent.setText("There is no Booking History");
			mListView.setVisibility(View.GONE);
			allbookings_nocontent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Kept on the fragment so the background task's finally block can close whichever connection
	 * and stream it last opened, including the one returned by the digest retry.
	 */
	HttpURLConnection connection = null;

	InputStream stream = null;

	/**
	 * Runs the email lookup off the main thread and, on the main thread afterwards, refreshes the
	 * local table and the list; the result travels through the responce field, since
	 * doInBackground returns null.
	 */
	public class GetResult1 extends AsyncTask<String, String, String> {

		private TransparentProgressDialog dialog;

		private int statusCode;
		private String responce = null;
		private String line = "";
		private boolean dflag = false;

		protected void onPreExecute() {
			dialog = new TransparentProgressDialog(mContext, R.drawable.spinner_loading_imag);
			// The progress dialog stays up until onPostExecute, which dismisses it whether or not
			// the request succeeded.
			dialog.show();
		}

		protected String doInBackground(String... args) {
			try {
				
				// The email is URL-encoded as UTF-8 so characters such as "+" or "@" reach the
				// server intact in the query string.
				String BaseURL = CommonUtilities.SERVER_URL + "/etsAPI/api/getTicketsByEmail?email=" + URLEncoder.encode(email_str, "UTF-8");
				URL url = new URL(BaseURL);
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.setDoInput(true);
				connection.connect();
				
				int status = connection.getResponseCode();

				// Retry with HTTP digest authentication when the plain request is rejected
				if (status != 200) {
					String username = "android";
					String password = CommonUtilities.DIGEST_PASSWORD;

					// The connection returned by the digest helper replaces the field, so the read
					// below and the finally block use it rather than the rejected one.
					connection = HttpDigestAuth.tryDigestAuthentication(connection, username, password);
				}
				// A failure here or in the read leaves responce null, which onPostExecute treats
				// as an empty reply.
				stream = connection.getInputStream();
				if (stream != null) {
					responce = readStream(stream);
					Log.d("SIGNUP","useAppContext: " + responce);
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
		 * Reads the whole stream into a char buffer that starts at 4096 chars and doubles each
		 * time it fills, up to the fixed cap in the loop, then builds a string from the chars
		 * read.
		 */
		private String readStream(InputStream in) throws IOException {

			InputStreamReader isr = new InputStreamReader(in, "UTF-8");
			char[] inputBuffer = new char[4096];
			int totalCharsRead = 0, charsRead = 0;
			while (totalCharsRead < 16843104 && charsRead != -1) {
				// Growth happens only when the buffer is exactly full, so each read fills the
				// remaining space from totalCharsRead onward.
				if (totalCharsRead == inputBuffer.length)
					inputBuffer = Arrays.copyOf(inputBuffer, Math.min(16843104, inputBuffer.length * 2));
				charsRead = isr.read(inputBuffer, totalCharsRead,inputBuffer.length - totalCharsRead);
				if (charsRead != -1) {
					totalCharsRead += charsRead;
				}
			}
			String outputString = null;
			if (totalCharsRead != -1) {
				outputString = new String(inputBuffer, 0,Math.min(totalCharsRead,android.R.attr.maxLength));
			}
			return outputString;
		}

		protected void onPostExecute(String result) {
			// A null mContext means the fragment was detached while the request ran, so no dialog
			// or list update is attempted.
			if (mContext == null)
				return;
			// An empty, missing or literal "null" reply shows a status dialog, unless dflag is
			// set, and then falls through to load whatever the local table already holds.
			if (responce == null || responce.equals("") || responce.equals("null") || responce.length() == 0) {
				if (!dflag) {
					AlertDialogsClasses.dialog(mContext, AlertDialogsClasses.statuscodemessage(statusCode));
				}
			} else {
				try {
					JSONObject jobject = new JSONObject(responce);
					
					JSONObject apiObject = jobject.getJSONObject("apiStatus");
					String success_flag = apiObject.getString("success");
					// Only a reply whose apiStatus.success is the text "true" touches the
					// database; any other value keeps the existing local rows.
					if (success_flag.equals("true")) {
						JSONArray mobJSONArray = jobject.getJSONArray("mobileTicketResponses");
						db.OpenDataBase();
						// The table is cleared before inserting, so after a successful reply it
						// mirrors the server's ticket list exactly, with no duplicates from
						// earlier loads.
						db.deleteBookingsTable();
						if (mobJSONArray != null && mobJSONArray.length() > 0) {
							for (int j = 0; j < mobJSONArray.length(); j++) {
								JSONObject mobitskeyObjects = mobJSONArray.getJSONObject(j);
								String serviceTaxAmount = mobitskeyObjects.getString("serviceTaxAmount");
								String totalFareWithTaxes = mobitskeyObjects.getString("totalFareWithTaxes");
								String rewardPoints = mobitskeyObjects.getString("rewardPoints");
								String totaleTSFare = mobitskeyObjects.getString("totaleTSFare");
								String totalActualAPIFare = mobitskeyObjects.getString("totalActualAPIFare");
								String paymentID = mobitskeyObjects.getString("paymentID");
								String totalDicountAmount = mobitskeyObjects.getString("totalDicountAmount");
								String commPCT = mobitskeyObjects.getString("commPCT");
								String cancellationPolicy = mobitskeyObjects.getString("cancellationPolicy");
								String departureTime = mobitskeyObjects.getString("departureTime");
								String service_type = mobitskeyObjects.getString("service_type");
								String serviceId = mobitskeyObjects.getString("serviceId");
								String etstnumber = mobitskeyObjects.getString("etstnumber");
								String sourceCity = mobitskeyObjects.getString("sourceCity");
								String destinationCity = mobitskeyObjects.getString("destinationCity");
								String boardingPoint = mobitskeyObjects.getString("boardingPoint");
								String routeScheduleId = mobitskeyObjects.getString("routeScheduleId");
								String droppingPoint = mobitskeyObjects.getString("droppingPoint");
								String serviceProvider = mobitskeyObjects.getString("serviceProvider");
								String refundAmount = mobitskeyObjects.getString("refundAmount");
								String journeyDate = mobitskeyObjects.getString("journeyDate");
								String cancelDate = mobitskeyObjects.getString("cancelDate");
								String bookingDate = mobitskeyObjects.getString("bookingDate");
								// Traveler details are stored as the JSON array's text and parsed
								// again wherever they are read.
								String travelerDetails = mobitskeyObjects.getJSONArray("travelerDetails").toString();
								String ticketStatus = mobitskeyObjects.getString("ticketStatus");
								String inventoryType = mobitskeyObjects.getString("inventoryType");
								String serviceProviderContact = mobitskeyObjects.getString("serviceProviderContact");
								String opPNR = mobitskeyObjects.getString("opPNR");
								String rewardsUsed = mobitskeyObjects.getString("rewardsUsed");
								String wallet_amount = mobitskeyObjects.getString("wallet_amount");
								String travelInsured = mobitskeyObjects.getString("travelInsured");
								// For insured trips the insurance response is re-serialised
								// through JSONObject when it holds real content, and stored as
								// null when it is blank, a single space or the text "null";
								// uninsured trips store the raw string.
								if(travelInsured.equals("true")){
									String insuranceResponse = mobitskeyObjects.getString("insuranceResponse");
									if(insuranceResponse!=null && insuranceResponse.length() >0 && !insuranceResponse.equals("null") && !insuranceResponse.equals("") && !insuranceResponse.equals(" ")){
										insuranceResponse = new JSONObject(insuranceResponse).toString();
									}else{
										insuranceResponse = null;
									}
									db.insert_mybookings_Data(totaleTSFare, totalActualAPIFare, paymentID, totalDicountAmount, commPCT, cancellationPolicy, departureTime, service_type, serviceId, etstnumber, sourceCity, destinationCity, boardingPoint, routeScheduleId, droppingPoint, serviceProvider, refundAmount, journeyDate, cancelDate, bookingDate, travelerDetails, ticketStatus, inventoryType, serviceProviderContact, opPNR, travelInsured, insuranceResponse, rewardPoints, rewardsUsed,wallet_amount,serviceTaxAmount,totalFareWithTaxes);
								}else{
									String insuranceResponse = mobitskeyObjects.getString("insuranceResponse");
									db.insert_mybookings_Data(totaleTSFare, totalActualAPIFare, paymentID, totalDicountAmount, commPCT, cancellationPolicy, departureTime, service_type, serviceId, etstnumber, sourceCity, destinationCity, boardingPoint, routeScheduleId, droppingPoint, serviceProvider, refundAmount, journeyDate, cancelDate, bookingDate, travelerDetails, ticketStatus, inventoryType, serviceProviderContact, opPNR, travelInsured, insuranceResponse, rewardPoints, rewardsUsed,wallet_amount,serviceTaxAmount,totalFareWithTaxes);
								}
								
							}
						} else {
							// With a successful but empty ticket array the table is now empty, so
							// getdbbookings below will also show this empty state.
							allbookings_nocontent.setText("There is no Booking History");
							mListView.setVisibility(View.GONE);
							allbookings_nocontent.setVisibility(View.VISIBLE);
						}
						db.CloseDataBase();
					}
				} catch (Exception e) {
					// Any missing JSON key or parse error aborts the remaining inserts; rows
					// already inserted stay, and the list is still refreshed from the table below.
					e.printStackTrace();
				}
			}
			if (dialog != null) {
				dialog.dismiss();
			}
			// Runs on every outcome, so the screen always reflects the local table after a fetch
			// attempt, whether the data is new or cached.
			getdbbookings();
			super.onPostExecute(result);
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Exceptions from stopping the tracker are ignored, for example when the activity is
			// already gone.
			easyTracker.activityStop(getActivity());
		} catch (Exception e) {
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Refreshing mContext on each attach lets a retained fragment use its new host activity.
		mContext = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so a task finishing after detach sees null and skips all UI work.
		mContext = null;
	}
}
