/*
 * Lets the user pick seats on one bus service and passes them on with the computed fare. onCreate
 * copies the search, route and operator values from the intent, reads the reward points from the
 * profile and shows a zero fare. If a network is connected it starts GetBusLayoutResult, which
 * fetches the seats, builds one BusLayoutBean per seat and has drawseats place them in the lower
 * or upper deck grid, with each seat view carrying its bean as a tag. A tap on a seat toggles its
 * selected flag and its place in selected_arraylist, then recolours it and recomputes the fare.
 * The continue button sends the list and the fare strings to BoadringPoints_Activity.
 */
package com.velvero.etravelsmart;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import com.velvero.etravelsmart.bean.BusLayoutBean;
import com.velvero.etravelsmart.database.ETravelSmartDataBase;
import com.velvero.etravelsmart.util.AlertDialogsClasses;
import com.velvero.etravelsmart.util.TransparentProgressDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Seat selection: loads the seat layout of the chosen service for the date, draws it by deck, row
 * and column, lets the user pick up to six free seats with the fare following every tap, and hands
 * the seats and the fare on to the boarding points.
 */
public class BusLayout_Activity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Created and shown by the layout task before the request and dismissed when its result
	 * arrives.
	 */
	private TransparentProgressDialog dialog;
	private Typeface fontEuphemia;
	private GridLayout buslayout_lower_grid, buslayout_upper_grid;
	private TextView buslayout_upper_text, buslayout_seats_text, buslayout_fare_text;
	private Button buslayout_continue_button;

	/**
	 * Values taken from the intent and the profile; they are used for the layout request or passed
	 * unchanged to the next screen.
	 */
	private String depature_city_str = "", arrival_city_str = "", travel_date_str = "", boardingPoints_str = "",
			droppingPoints_str = "", operator_name_str = "", bus_type_str = "", dtime_str = "",
			inventory_Type_str = "", route_ScheduleId_str = "", promotionalCouponApplicable,
			etsGivenCommissionPrepaidRechargeUser, isRtc = "false", totalRewards_str = "";
	/**
	 * Two-decimal fare strings for the current selection, rewritten by every farecalculation call
	 * and sent on by the continue button.
	 */
	private String totalfare, basefare, servicecharge, oscharge, etscharge;
	/**
	 * Beans the user picked, in tap order; onClick keeps it at six or fewer.
	 */
	private ArrayList<BusLayoutBean> selected_arraylist = new ArrayList<BusLayoutBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buslayout);
		fontEuphemia = Typeface.createFromAsset(getAssets(), "Euphemia.ttf");

		Bundle extras = getIntent().getExtras();
		depature_city_str = extras.getString("depature_city_str");
		arrival_city_str = extras.getString("arrival_city_str");
		travel_date_str = extras.getString("travel_date_str");
		boardingPoints_str = extras.getString("boardingPoints");
		droppingPoints_str = extras.getString("droppingPoints");
		operator_name_str = extras.getString("operator_name");
		bus_type_str = extras.getString("bus_type");
		promotionalCouponApplicable = extras.getString("promotionalCouponApplicable");
		etsGivenCommissionPrepaidRechargeUser = extras.getString("etsGivenCommissionPrepaidRechargeUser");
		dtime_str = extras.getString("dtime");
		inventory_Type_str = extras.getString("inventoryType");
		route_ScheduleId_str = extras.getString("routeScheduleId");
		// The screens that come back here after an abandoned payment send no isRTC.
		isRtc = extras.getString("isRTC", "false");

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.backarrow));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		buslayout_lower_grid = (GridLayout) findViewById(R.id.buslayout_lower_grid);
		buslayout_upper_grid = (GridLayout) findViewById(R.id.buslayout_upper_grid);
		buslayout_upper_text = (TextView) findViewById(R.id.buslayout_upper_text);
		buslayout_seats_text = (TextView) findViewById(R.id.buslayout_seats_text);
		buslayout_fare_text = (TextView) findViewById(R.id.buslayout_fare_text);
		buslayout_continue_button = (Button) findViewById(R.id.buslayout_continue_button);
		buslayout_seats_text.setTypeface(fontEuphemia);
		buslayout_fare_text.setTypeface(fontEuphemia);
		buslayout_continue_button.setTypeface(fontEuphemia);
		buslayout_continue_button.setOnClickListener(this);

		getuserprofiledata();
		// With the list still empty this shows an empty seat list and 0.00 for every amount until
		// the layout arrives.
		farecalculation();

		ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without a connection only an alert is shown, and both grids stay empty.
		if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnected()) {
			new GetBusLayoutResult().execute();
		} else {
			AlertDialogsClasses.dialog(this, "No Intenet Connection.");
		}
	}

	/* The user's current reward points (the value TravellerDetails_Activity reads too), "" if none */
	private void getuserprofiledata() {
		ETravelSmartDataBase db = new ETravelSmartDataBase(this);
		db.OpenDataBase();
		Cursor cursor = db.read_userprofile_data();
		// Only the last profile row is read, at column 17; with no rows totalRewards_str stays
		// empty.
		if (cursor.moveToLast()) {
			totalRewards_str = cursor.getString(17);
		}
		cursor.close();
		db.CloseDataBase();
	}

	/* One view per seat in its deck's grid, at its row and column */
	private void drawseats(ArrayList<BusLayoutBean> busLayout_arraylist) {
		for (BusLayoutBean seat : busLayout_arraylist) {
			TextView seat_text = new TextView(this);
			seat_text.setText(seat.getid());
			seat_text.setTag(seat);
			seat_text.setTypeface(fontEuphemia);
			seat_text.setGravity(Gravity.CENTER);
			seat_text.setPadding(16, 16, 16, 16);
			// Row and column come as text and must be integer strings for parseInt; they place the
			// view in the GridLayout cell.
			GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(Integer.parseInt(seat.getrow())),
					GridLayout.spec(Integer.parseInt(seat.getcolumn())));
			params.setMargins(4, 4, 4, 4);
			// Only available seats get the listener, so a booked seat can never enter the
			// selection.
			if (seat.getavailable().equals("true")) {
				seat_text.setOnClickListener(this);
			}
			seatcolor(seat_text);
			// zIndex "1" puts the seat on the upper deck; that grid and its label become visible
			// only when at least one such seat exists.
			if (seat.getzIndex().equals("1")) {
				buslayout_upper_text.setVisibility(View.VISIBLE);
				buslayout_upper_grid.setVisibility(View.VISIBLE);
				buslayout_upper_grid.addView(seat_text, params);
			} else {
				buslayout_lower_grid.addView(seat_text, params);
			}
		}
	}

	private void seatcolor(TextView seat_text) {
		BusLayoutBean seat = (BusLayoutBean) seat_text.getTag();
		// Priority is booked, then selected, then ladies, then free; a selected ladies seat
		// therefore shows the selected colour.
		int color = R.color.seat_free;
		if (!seat.getavailable().equals("true")) {
			color = R.color.seat_booked;
		} else if (seat.getselected().equals("true")) {
			color = R.color.seat_selected;
		} else if (seat.getladiesSeat().equals("1")) {
			color = R.color.seat_ladies;
		}
		seat_text.setBackgroundColor(getResources().getColor(color));
	}

	/*
	 * Fare of the chosen seats: the base fares, service tax and operator service charge as the
	 * server gives them per seat; the ETS service charge is what each seat's total with taxes holds
	 * beyond those, handed on per seat.
	 */
	private void farecalculation() {
		// Example with two seats, each with fare "500", tax 25, operator charge 10 and total 560:
		// base 1000, tax 50, os 20, total 1120.
		double base = 0, tax = 0, os = 0, total = 0;
		String seats_str = "";
		for (BusLayoutBean seat : selected_arraylist) {
			base += Double.parseDouble(seat.getfare());
			tax += seat.getServiceTaxAmount();
			os += seat.getOperatorServiceChargeAbsolute();
			total += seat.getTotalFareWithTaxes();
			seats_str += (seats_str.length() > 0 ? ", " : "") + seat.getid();
		}
		// ETS charge is the rest of the total, rounded to paise: 1120 − 1000 − 50 − 20 = 50.00 in
		// the example.
		double ets = Math.round((total - base - tax - os) * 100) / 100.0;
		basefare = String.format("%.2f", base);
		servicecharge = String.format("%.2f", tax);
		oscharge = String.format("%.2f", os);
		// The charge handed on is per seat (50 / 2 = 25.00 in the example), while the screen shows
		// the whole 50.00; an empty selection gives 0 instead of dividing by zero.
		etscharge = String.format("%.2f", selected_arraylist.size() > 0 ? ets / selected_arraylist.size() : 0);
		totalfare = String.format("%.2f", total);
		buslayout_seats_text.setText("Seats : " + seats_str);
		buslayout_fare_text.setText("Base Fare : \u20b9 " + basefare + "\nService Tax : \u20b9 " + servicecharge
				+ "\nOperator Service Charge : \u20b9 " + oscharge + "\nETS Service Charge : \u20b9 "
				+ String.format("%.2f", ets) + "\nTotal Fare : \u20b9 " + totalfare);
	}

	@Override
	public void onClick(View v) {
		if (v == buslayout_continue_button) {
			// The next screen needs at least one seat.
			if (selected_arraylist.size() == 0) {
				AlertDialogsClasses.dialog(this, "Select Seats to Book!");
				return;
			}
			Intent intent = new Intent(BusLayout_Activity.this, BoadringPoints_Activity.class);
			intent.putExtra("boardingPoints", boardingPoints_str);
			intent.putExtra("droppingPoints_str", droppingPoints_str);
			intent.putExtra("seatscount", String.valueOf(selected_arraylist.size()));
			// The selected beans travel as parcelables; the seat count is sent as a string.
			intent.putParcelableArrayListExtra("buslayoutlist", selected_arraylist);
			intent.putExtra("promotionalCouponApplicable", promotionalCouponApplicable);
			intent.putExtra("etsGivenCommissionPrepaidRechargeUser", etsGivenCommissionPrepaidRechargeUser);
			intent.putExtra("depature_city_str", depature_city_str);
			intent.putExtra("arrival_city_str", arrival_city_str);
			intent.putExtra("travel_date_str", travel_date_str);
			intent.putExtra("routeScheduleId", route_ScheduleId_str);
			intent.putExtra("inventoryType", inventory_Type_str);
			intent.putExtra("operator_name", operator_name_str);
			intent.putExtra("bus_type", bus_type_str);
			intent.putExtra("totalfare", totalfare);
			intent.putExtra("basefare", basefare);
			intent.putExtra("servicecharge", servicecharge);
			intent.putExtra("oscharge", oscharge);
			intent.putExtra("etscharge", etscharge);
			intent.putExtra("dtime_str", dtime_str);
			intent.putExtra("isRtc", isRtc);
			intent.putExtra("totalRewards_str", totalRewards_str);
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			return;
		}
		// Any other clicked view is a seat view, whose tag is the bean placed there by drawseats.
		BusLayoutBean seat = (BusLayoutBean) v.getTag();
		if (seat.getselected().equals("true")) {
			seat.setselected("false");
			selected_arraylist.remove(seat);
		} else if (selected_arraylist.size() == 6) {
			AlertDialogsClasses.dialog(this, "You can select maximum 6 seats only");
			return;
		} else {
			seat.setselected("true");
			selected_arraylist.add(seat);
		}
		// The colour is redrawn from the updated bean before the fare is recomputed for the new
		// list.
		seatcolor((TextView) v);
		farecalculation();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Plays the reverse slide as the screen closes.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	/**
	 * Fetches the seat layout off the UI thread; doInBackground only stores the body and the
	 * status code in fields, and onPostExecute, on the UI thread, parses and draws them.
	 */
	public class GetBusLayoutResult extends AsyncTask<String, String, String> {
		private String responce = null;
		private int statusCode;

		@Override
		protected void onPreExecute() {
			dialog = new TransparentProgressDialog(BusLayout_Activity.this, R.drawable.spinner_loading_imag);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection connection = null;
			InputStream stream = null;
			try {
				// Source, destination, date, inventory type and route schedule id are each
				// URL-encoded into the query.
				URL url = new URL(CommonUtilities.SERVER_URL + "/etsAPI/api/getBusLayout?sourceCity="
						+ URLEncoder.encode(depature_city_str, "UTF-8") + "&destinationCity="
						+ URLEncoder.encode(arrival_city_str, "UTF-8") + "&doj="
						+ URLEncoder.encode(travel_date_str, "UTF-8") + "&inventoryType="
						+ URLEncoder.encode(inventory_Type_str, "UTF-8") + "&routeScheduleId="
						+ URLEncoder.encode(route_ScheduleId_str, "UTF-8"));
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.setDoInput(true);
				connection.connect();
				// A first answer other than 200 is retried through HttpDigestAuth with the
				// configured credentials, and the code of the returned connection is the one kept.
				if (connection.getResponseCode() != 200) {
					connection = HttpDigestAuth.tryDigestAuthentication(connection, CommonUtilities.DIGEST_USER,
							CommonUtilities.DIGEST_PASSWORD);
				}
				statusCode = connection.getResponseCode();
				stream = connection.getInputStream();
				// The \A delimiter makes Scanner return the whole body as one token; an error
				// status makes getInputStream throw, so responce stays null.
				responce = new Scanner(stream, "UTF-8").useDelimiter("\\A").next();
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
			// The result travels in the responce and statusCode fields, not in the return value.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (responce == null) {
				// statusCode is still 0 when the failure came before any response code was read.
				AlertDialogsClasses.dialog(BusLayout_Activity.this, AlertDialogsClasses.statuscodemessage(statusCode));
				return;
			}
			try {
				JsonNode parentnode = new ObjectMapper().readTree(new JsonFactory().createJsonParser(responce));
				JsonNode jp1 = parentnode.path("apiStatus");
				// When the server reports no success, its message is shown and nothing is drawn.
				if (!jp1.path("success").getBooleanValue()) {
					AlertDialogsClasses.dialog(BusLayout_Activity.this, jp1.path("message").getTextValue());
					return;
				}
				ArrayList<BusLayoutBean> busLayout_arraylist = new ArrayList<BusLayoutBean>();
				boolean seatsavailable = false;
				// Text fields are read with getTextValue, and the tax and charge amounts as
				// doubles with getDoubleValue.
				for (JsonNode json : parentnode.path("seats")) {
					BusLayoutBean seat = new BusLayoutBean();
					seat.setid(json.path("id").getTextValue());
					seat.setrow(json.path("row").getTextValue());
					seat.setcolumn(json.path("column").getTextValue());
					seat.setzIndex(json.path("zIndex").getTextValue());
					seat.setlength(json.path("length").getTextValue());
					seat.setwidth(json.path("width").getTextValue());
					seat.setfare(json.path("fare").getTextValue());
					seat.setladiesSeat(json.path("ladiesSeat").getTextValue());
					seat.setavailable(json.path("available").getTextValue());
					seat.setbookedBy(json.path("bookedBy").getTextValue());
					seat.setac(json.path("ac").getTextValue());
					seat.setsleeper(json.path("sleeper").getTextValue());
					seat.setcommission(json.path("commission").getTextValue());
					seat.setServiceTaxApplicable(json.path("serviceTaxApplicable").getBooleanValue());
					seat.setServiceTaxPer(json.path("serviceTaxPer").getDoubleValue());
					seat.setServiceTaxAmount(json.path("serviceTaxAmount").getDoubleValue());
					seat.setOperatorServiceChargePercent(json.path("operatorServiceChargePercent").getDoubleValue());
					seat.setOperatorServiceChargeAbsolute(json.path("operatorServiceChargeAbsolute").getDoubleValue());
					seat.setTotalFareWithTaxes(json.path("totalFareWithTaxes").getDoubleValue());
					// Every seat starts unselected so that seatcolor and onClick can compare the
					// flag with "true".
					seat.setselected("false");
					seatsavailable = seatsavailable || seat.getavailable().equals("true");
					busLayout_arraylist.add(seat);
				}
				drawseats(busLayout_arraylist);
				// The layout is drawn before the sold-out alert, so the booked seats stay visible
				// behind it.
				if (!seatsavailable) {
					AlertDialogsClasses.dialog(BusLayout_Activity.this, "SOLD OUT");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
