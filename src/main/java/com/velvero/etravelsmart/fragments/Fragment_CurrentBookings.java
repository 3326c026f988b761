/*
 * Shows the signed-in user's upcoming confirmed bookings in a list. When preferences hold a login
 * flag and a usable email, onCreateView checks connectivity and starts GetResult1. That task
 * fetches the user's tickets over HTTP, retrying through digest authentication on a non-200 reply.
 * On the UI thread it replaces the local bookings table with those tickets and then calls
 * getdbbookings. That method reads the table back, keeps confirmed journeys dated today or later,
 * sorts them latest journey first and binds them to the list, and the click handler indexes the
 * same mbookingslist by row position.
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

public class Fragment_CurrentBookings extends Fragment {
	
	// Context
	private Context mContext;

	// EasyTracker
	private EasyTracker easyTracker;

	// Database Class
	private ETravelSmartDataBase db;

	/**
	 * Loaded in onCreateView with the current value as the default, so a missing preference key
	 * leaves it false.
	 */
	private boolean loginflag = false;

	private String etsnumber;
	private String email_str;
	private Typeface fontEuphemia;
	private ListView mListView;
	private TextView allbookings_nocontent;

	/**
	 * Rows the list shows: getdbbookings refills it from the database, then swaps in the filtered,
	 * sorted subset, and the item click handler reads it by list position, so both must refer to
	 * the same list.
	 */
	private ArrayList<BookingsBean> mbookingslist = new ArrayList<BookingsBean>();

	/**
	 * Shared with GetResult1: assigned in doInBackground and released in its finally block.
	 */
	HttpURLConnection connection = null;
	InputStream stream = null;

	public Fragment_CurrentBookings() {
		super();
		// The fragment object survives configuration changes, but onCreateView still runs again
		// for the new view, so a logged-in user triggers another fetch each time.
		setRetainInstance(true); // don't destroy fragment on orientation
		// changes
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_currentbookings,
				container, false);

		// Also set in onAttach; assigned here again because the database, font and preferences
		// below all need it.
		mContext = getActivity();

		db = new ETravelSmartDataBase(mContext);

		fontEuphemia = Typeface.createFromAsset(mContext.getAssets(),
				"Euphemia.ttf");

		// EasyTracker
		easyTracker = EasyTracker.getInstance(mContext);
		// The screen name set on the tracker applies to the hits sent after it, so the app view
		// below is tagged with this screen.
		easyTracker.set("&cd", "Android-CurrentBookings Screen");
		easyTracker.send(MapBuilder.createAppView().build());

		// Shared Pereferences
		SharedPreferences preferences = mContext.getSharedPreferences("", Context.MODE_PRIVATE);
		// Both defaults come from the fields, so on a fresh install loginflag is false and
		// email_str is null.
		loginflag = preferences.getBoolean("loginflag", loginflag);
		email_str = preferences.getString("emailid", email_str);

		allbookings_nocontent = (TextView) view
				.findViewById(R.id.allbookings_nocontent);
		allbookings_nocontent.setTypeface(fontEuphemia);

		// ListView
		mListView = (ListView) view.findViewById(R.id.allbookings_list);

		// The empty string and the literal text "null" both count as no email; with no fetch,
		// getdbbookings never runs and the list keeps its layout defaults.
		if (loginflag && (email_str != null && email_str.length() > 0
				&& !email_str.equals("null") && !email_str.equals(""))) {
			loadData1();
		}

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				Intent iv = new Intent(mContext,
						BookingsDetails_Activity.class);
				// The details screen receives the booking number and the tag set in getdbbookings,
				// which is "Current" for every row of this list.
				iv.putExtra("etstnumber",
						mbookingslist.get(position).getetstnumber());
				iv.putExtra("booktype",
						mbookingslist.get(position).getchbookings());
				startActivity(iv);
				getActivity().overridePendingTransition(R.anim.right_in,
						R.anim.left_out);
			}
		});

		return view;
	}

	/**
	 * Starts the fetch only when an active network is both available and connected; otherwise it
	 * shows a dialog and neither fetches nor reloads rows from the database.
	 */
	private void loadData1() {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			new GetResult1().execute();
		} else {
			AlertDialogsClasses.dialog(mContext, "No Intenet Connection.");
		}
	}

	/**
	 * Rebuilds the list from the stored bookings by column index, so the columns returned by
	 * read_mybookings_data must keep the order of the setters below.
	 */
	public void getdbbookings() {
		mbookingslist.clear();
		db.OpenDataBase();

		Cursor c = db.read_mybookings_data();

		// A null or empty cursor leaves mbookingslist empty, which falls into the no-content
		// branch below.
		if (c == null || c.getCount() == 0) {

		} else {
			if (c.moveToFirst()) {
				do {

					BookingsBean bean = new BookingsBean();

					bean.settotaleTSFare(c.getString(0));
					bean.settotalActualAPIFare(c.getString(1));
					bean.setpaymentID(c.getString(2));
					bean.settotalDicountAmount(c.getString(3));
					bean.setcommPCT(c.getString(4));
					bean.setcancellationPolicy(c.getString(5));
					bean.setdepartureTime(c.getString(6));
					bean.setservice_type(c.getString(7));
					bean.setserviceId(c.getString(8));
					bean.setetstnumber(c.getString(9));
					bean.setsourceCity(c.getString(10));
					bean.setdestinationCity(c.getString(11));
					bean.setboardingPoint(c.getString(12));
					bean.setrouteScheduleId(c.getString(13));
					bean.setdroppingPoint(c.getString(14));
					bean.setserviceProvider(c.getString(15));
					bean.setrefundAmount(c.getString(16));
					bean.setjourneyDate(c.getString(17));
					bean.setcancelDate(c.getString(18));
					bean.setbookingDate(c.getString(19));
					bean.settravelerDetails(c.getString(20));
					bean.setticketStatus(c.getString(21));
					bean.setinventoryType(c.getString(22));
					bean.setserviceProviderContact(c.getString(23));
					bean.setopPNR(c.getString(24));
					bean.settravelInsured(c.getString(25));
					bean.setinsuranceResponse(c.getString(26));
					// This tag is what the click handler passes as "booktype".
					bean.setchbookings("Current");

					mbookingslist.add(bean);

				} while (c.moveToNext());
			}
		}

		// Nothing stored: show the message and hide the list, skipping the date filtering.
		if (mbookingslist == null || mbookingslist.size() <= 0) {
			allbookings_nocontent.setText("There is no Current Bookings");
			mListView.setVisibility(View.GONE);
			allbookings_nocontent.setVisibility(View.VISIBLE);
			return;
		} else {
			try {
				SimpleDateFormat simpleDateFormats = new SimpleDateFormat(
						"EEE,dd-MMM-yyyy", Locale.ENGLISH);
				// Formatting today and parsing it back drops the time of day, so currentdate is
				// midnight today; a 15:30 timestamp becomes 00:00 of the same day.
				String currentdateformat = simpleDateFormats
						.format(Calendar.getInstance().getTime());

				// Both parses use English day and month names, as the server's journeyDate text
				// "EEE,dd-MMM-yyyy" does. A single unparseable date jumps to the catch below and
				// nothing is shown for the whole list.
				final SimpleDateFormat sdf = new SimpleDateFormat(
						"EEE,dd-MMM-yyyy", Locale.ENGLISH);
				Date currentdate = sdf.parse(currentdateformat);

				ArrayList<BookingsBean> mbookingslist1 = new ArrayList<BookingsBean>();

				// Keep only confirmed bookings whose journey is today or later
				for (int i = 0; i < mbookingslist.size(); i++) {

					// The status must match "CONFIRMED" exactly, case included; any other status
					// is left out of the list.
					if (mbookingslist.get(i).getticketStatus()
							.equals("CONFIRMED")) {

						Date journeydate = sdf.parse(mbookingslist.get(i)
								.getjourneyDate());

						// Journey dates also parse to midnight, so a journey today is kept through
						// equals, a later day through after, and yesterday's is dropped.
						if (journeydate.after(currentdate)
								|| journeydate.equals(currentdate)) {
							mbookingslist1.add(mbookingslist.get(i));
						}
					}
				}

				if (mbookingslist1 == null || mbookingslist1.size() <= 0) {
					allbookings_nocontent
							.setText("There is no Current Bookings");
					mListView.setVisibility(View.GONE);
					allbookings_nocontent.setVisibility(View.VISIBLE);
					return;
				} else {

					// The list is replaced by a new one holding only the kept rows, and the
					// adapter and click handler both read this new list.
					mbookingslist = null;

					mbookingslist = new ArrayList<BookingsBean>();
					mbookingslist.addAll(mbookingslist1);

					// Orders by parsed journey date, parsing both values on every comparison with
					// the same formatter as the filter.
					Comparator<BookingsBean> comp = new Comparator<BookingsBean>() {
						@Override
						public int compare(BookingsBean i1, BookingsBean i2) {

							Date date1 = null;
							Date date2 = null;
							try {
								date1 = sdf.parse(i1.getjourneyDate());
								date2 = sdf.parse(i2.getjourneyDate());
							} catch (ParseException e) {
								e.printStackTrace();
							}
							return ((date1).compareTo(date2));
						}
					};

					// Ascending sort then reverse puts the latest journey first: journeys on days
					// 3, 1 and 2 sort to 1, 2, 3 and display as 3, 2, 1.
					Collections.sort(mbookingslist, comp);
					Collections.reverse(mbookingslist); // comment this line to
														// get ascending order

					CurrentBookingsListAdapter adapter = new CurrentBookingsListAdapter(
							mContext, mbookingslist);
					mListView.setAdapter(adapter);

					mListView.setVisibility(View.VISIBLE);
					allbookings_nocontent.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * The response text reaches onPostExecute through the responce field rather than through
	 * doInBackground's return value.
	 */
	public class GetResult1 extends AsyncTask<String, String, String> {

		private String responce = null;
		private int statusCode;
		private TransparentProgressDialog dialog;
		private boolean dflag = false;

		@Override
		protected void onPreExecute() {
			// Shown on the UI thread before the request starts and dismissed in onPostExecute.
			dialog = new TransparentProgressDialog(mContext,
					R.drawable.spinner_loading_imag);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {

				String urlString = CommonUtilities.SERVER_URL + "/etsAPI/api/getTicketsByEmail?email="
						+ URLEncoder.encode(email_str, "UTF-8");

				URL url = new URL(urlString);

				connection = (HttpURLConnection) url.openConnection();

				connection.setRequestMethod("GET");

				connection.setDoInput(true);

				connection.connect();// connect the URL Connection

				// Authenticated with Digest Authentication
				if (connection.getResponseCode() != 200) {
					connection = HttpDigestAuth.tryDigestAuthentication(
							connection, "android",
							CommonUtilities.DIGEST_PASSWORD);
				}

				// An error status here raises IOException, which leaves responce null so
				// onPostExecute takes the alert path.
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
				// Runs on success and on failure, closing the stream and disconnecting the shared
				// connection.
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
		 * Upper limit on how many characters readStream will accumulate.
		 */
		private static final int BUFFER_SIZE = 16843104;

		/**
		 * Reads UTF-8 text into a char array that starts at 4096 and doubles whenever full, up to
		 * BUFFER_SIZE. A 10,000-character body fills 4096, grows to 8192, grows to 16384, reads
		 * the last 1808, then stops when read returns -1.
		 */
		private String readStream(InputStream is) throws IOException {
			InputStreamReader isr = new InputStreamReader(is, "UTF-8");
			char[] data = new char[4096];
			int downloadedSize = 0, totalRead, bufferLeftSize;
			for (totalRead = 0, bufferLeftSize = BUFFER_SIZE; downloadedSize < BUFFER_SIZE; downloadedSize += totalRead, bufferLeftSize -= totalRead) {
				if (downloadedSize == data.length)
					data = Arrays.copyOf(data, Math.min(BUFFER_SIZE, data.length * 2));
				totalRead = isr.read(data, downloadedSize, data.length - downloadedSize);
				if (totalRead == -1)
					break;
			}

			// The break skips the loop's increment, so downloadedSize is exactly the number of
			// characters read, and min keeps it inside the array.
			return downloadedSize != -1 ? new String(data, 0,
					Math.min(downloadedSize, data.length)) : null;
		}

		@SuppressWarnings("unused")
		@Override
		protected void onPostExecute(String result) {
			// onPostExecute runs on the UI thread; a null mContext means the fragment was
			// detached, so it returns before touching views or the database.
			if (dialog != null)
				dialog.dismiss();
			if (mContext == null)
				return;
			if (responce != null && !responce.equals("")
					&& !responce.equals("null") && responce.length() != 0) {
				try {
					// Store values into DB

					JSONObject jobject = new JSONObject(responce);

					JSONObject apiObject = jobject.getJSONObject("apiStatus");

					String success = apiObject.getString("success");
					// Only the text "true" updates the table; any other value skips the update,
					// yet getdbbookings below still shows the rows already stored.
					if (success.equals("true")) {

						String travellerdetails = null;
						JSONArray ticketArray = jobject.getJSONArray("mobileTicketResponses");

						db.OpenDataBase();
						// Stored bookings are wiped before the new ones are written. An exception
						// partway through the loop leaves only the tickets inserted before it.
						db.deleteBookingsTable();
						if (ticketArray != null && ticketArray.length() > 0) {
							for (int x = 0; x < ticketArray.length(); x++) {
								JSONObject ticketObject = ticketArray.getJSONObject(x);

								// getString throws when a key is absent, so every ticket must
								// carry each of these keys or processing stops at that ticket.
								String rewardPoints = ticketObject.getString("rewardPoints");
								String serviceTaxAmount = ticketObject
										.getString("serviceTaxAmount");
								String totalFareWithTaxes = ticketObject
										.getString("totalFareWithTaxes");

								String totaleTSFare = ticketObject.getString("totaleTSFare");
								String totalActualAPIFare = ticketObject
										.getString("totalActualAPIFare");
								String paymentID = ticketObject.getString("paymentID");
								String totalDicountAmount = ticketObject
										.getString("totalDicountAmount");
								String commPCT = ticketObject.getString("commPCT");
								String cancellationPolicy = ticketObject
										.getString("cancellationPolicy");
								String departureTime = ticketObject
										.getString("departureTime");
								String service_type = ticketObject
										.getString("service_type");
								String serviceId = ticketObject.getString("serviceId");
								String etstnumber = ticketObject.getString("etstnumber");
								String sourceCity = ticketObject.getString("sourceCity");
								String destinationCity = ticketObject
										.getString("destinationCity");
								String boardingPoint = ticketObject
										.getString("boardingPoint");
								String routeScheduleId = ticketObject
										.getString("routeScheduleId");
								String droppingPoint = ticketObject
										.getString("droppingPoint");
								String serviceProvider = ticketObject
										.getString("serviceProvider");
								String refundAmount = ticketObject
										.getString("refundAmount");
								String journeyDate = ticketObject.getString("journeyDate");

								String cancelDate = ticketObject.getString("cancelDate");
								String bookingDate = ticketObject.getString("bookingDate");

								JSONArray travelerDetails1 = ticketObject
										.getJSONArray("travelerDetails");

								// Traveller details are stored as the JSON array's text.
								travellerdetails = travelerDetails1.toString();

								String ticketStatus = ticketObject
										.getString("ticketStatus");
								String inventoryType = ticketObject
										.getString("inventoryType");
								String serviceProviderContact = ticketObject
										.getString("serviceProviderContact");
								String opPNR = ticketObject.getString("opPNR");

								String rewardsUsed = ticketObject.getString("rewardsUsed");
								String wallet_amount = ticketObject
										.getString("wallet_amount");

								String travelInsured = ticketObject
										.getString("travelInsured");

								String insuranceResponse = null; 

								// For insured tickets the insurance text is parsed and
								// reserialized as a JSON object, and blank, single-space or "null"
								// text stores null. For uninsured tickets the raw string is stored
								// as received.
								if (travelInsured.equals("true")) {
									String Insuranceresponse = ticketObject
											.getString("insuranceResponse");
									if (Insuranceresponse != null
											&& Insuranceresponse.length() > 0
											&& (!Insuranceresponse
													.equals("null"))
											&& (!Insuranceresponse.equals(""))
											&& (!Insuranceresponse.equals(" "))) {

										JSONObject insuranceObject = new JSONObject(
												Insuranceresponse);
										insuranceResponse = insuranceObject.toString();
									}
								} else {
									insuranceResponse = ticketObject
											.getString("insuranceResponse");
								}

								// Arguments are positional. The first 27 follow the same order
								// getdbbookings reads back by column index, and the last five are
								// stored but not read into the list.
								db.insert_mybookings_Data(totaleTSFare,
										totalActualAPIFare, paymentID,
										totalDicountAmount, commPCT,
										cancellationPolicy, departureTime,
										service_type, serviceId, etstnumber,
										sourceCity, destinationCity,
										boardingPoint, routeScheduleId,
										droppingPoint, serviceProvider,
										refundAmount, journeyDate, cancelDate,
										bookingDate, travellerdetails,
										ticketStatus, inventoryType,
										serviceProviderContact, opPNR,
										travelInsured, insuranceResponse,
										rewardPoints, rewardsUsed,
										wallet_amount, serviceTaxAmount,
										totalFareWithTaxes);
							}
						} else {
							// An empty ticket array leaves the table empty, so getdbbookings
							// afterwards shows the same message.
							allbookings_nocontent
									.setText("There is no Current Bookings");
							mListView.setVisibility(View.GONE);
							allbookings_nocontent.setVisibility(View.VISIBLE);
						}
						db.CloseDataBase();

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Empty or missing response: an alert with the message chosen for statusCode.
				if (!dflag) {
					AlertDialogsClasses.dialog(mContext,
							AlertDialogsClasses.statuscodemessage(statusCode));
				}
			}
			if (dialog != null)
				dialog.dismiss();
			// Runs after every outcome, including failed requests, so the list always reflects
			// whatever the table now holds.
			getdbbookings();
			super.onPostExecute(result);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		try {
			// Any exception from stopping the tracker is ignored so it cannot break the fragment's
			// teardown.
			easyTracker.activityStop(getActivity());
		} catch (Exception e) {
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// mContext follows attachment: set here and cleared in onDetach, which is what the null
		// check in onPostExecute relies on.
		mContext = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mContext = null;
	}
}
