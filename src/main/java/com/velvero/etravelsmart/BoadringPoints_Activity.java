/*
 * Lists the boarding points of a chosen bus and passes the selected one on to the next booking
 * screen. onCreate copies trip, fare and seat data from the launching Intent into fields.
 * getboardingPoints then parses the boardingPoints JSON array into SearchBusesBean rows, which
 * BoardingPointsListAdapter shows. onItemClick takes the tapped row and starts
 * DropingPoints_Activity when dropping points exist, and TravellerDetails_Activity otherwise. Both
 * branches re-send the carried fields so the next screen gets the same data.
 */
package com.velvero.etravelsmart;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvero.etravelsmart.adapter.BoardingPointsListAdapter;
import com.velvero.etravelsmart.bean.BusLayoutBean;
import com.velvero.etravelsmart.bean.SearchBusesBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoadringPoints_Activity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Rows are kept in JSON array order, and onItemClick indexes this list by list position, so
	 * its order must match the adapter's order.
	 */
	private ArrayList<SearchBusesBean> boardingPoints_arraylist = new ArrayList<SearchBusesBean>();
	private ListView bpoints_list;
	private Typeface fontEuphemia;
	private TextView bpoints_title_text;

	private String depature_city_str = "", arrival_city_str = "", travel_date_str = "", operator_name_str = "",
			operator_id_str = "", bus_type_str = "", rating_str = "", fare_str = "", dtime_str = "", atime_str = "",
			seats_str = "", inventory_Type_str = "", route_ScheduleId_str = "", commPCT_str = "",
			partialCancellationAllowed_str = "", cancellationPolicy_str = "", mTicketAllowed_str = "",
			idProofRequired_str = "", serviceId_str = "", boardingPoints_str = "", bp_location_str = "",
			bp_id_str = "", bp_time_str = "";
	/**
	 * Static, so every instance of this activity shares one list. onCreate replaces it with the
	 * buslayoutlist extra and onItemClick forwards it unchanged.
	 */
	public static ArrayList<BusLayoutBean> mBusLayoutlist = new ArrayList<BusLayoutBean>();
	int seatscount;
	private String promotionalCouponApplicable;
	private String etsGivenCommissionPrepaidRechargeUser;
	private String droppingPoints_str;
	String etscharge, totalfare;
	private String oscharge, servicecharge, basefare;
	private String totalRewards_str;
	private String isRtc = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boardingpoints);

		// getExtras() is dereferenced directly, so this screen expects to be started with extras.
		// Bundle.getString returns null for an absent key, and that null is forwarded as it is.
		boardingPoints_str = getIntent().getExtras().getString("boardingPoints");

		// seatscount arrives as a string and is parsed here, so a missing or non-numeric value
		// throws NumberFormatException. onItemClick turns it back into a string when forwarding
		// it.
		seatscount = Integer.parseInt(getIntent().getStringExtra("seatscount"));
		promotionalCouponApplicable = getIntent().getExtras().getString("promotionalCouponApplicable");
		etsGivenCommissionPrepaidRechargeUser = getIntent().getExtras()
				.getString("etsGivenCommissionPrepaidRechargeUser");

		depature_city_str = getIntent().getExtras().getString("depature_city_str");
		arrival_city_str = getIntent().getExtras().getString("arrival_city_str");
		travel_date_str = getIntent().getExtras().getString("travel_date_str");
		route_ScheduleId_str = getIntent().getExtras().getString("routeScheduleId");
		inventory_Type_str = getIntent().getExtras().getString("inventoryType");

		totalfare = getIntent().getExtras().getString("totalfare");
		basefare = getIntent().getExtras().getString("basefare");
		servicecharge = getIntent().getExtras().getString("servicecharge");
		oscharge = getIntent().getExtras().getString("oscharge");
		dtime_str = getIntent().getExtras().getString("dtime_str");
		isRtc = getIntent().getExtras().getString("isRtc");

		getIntent();

		mBusLayoutlist = getIntent().getParcelableArrayListExtra("buslayoutlist");

		operator_name_str = getIntent().getExtras().getString("operator_name");
		bus_type_str = getIntent().getExtras().getString("bus_type");
		etscharge = getIntent().getExtras().getString("etscharge");

		droppingPoints_str = getIntent().getExtras().getString("droppingPoints_str");
		totalRewards_str = getIntent().getExtras().getString("totalRewards_str");

		fontEuphemia = Typeface.createFromAsset(this.getAssets(), "Euphemia.ttf");
		bpoints_title_text = (TextView) findViewById(R.id.bpoints_title_text);

		bpoints_list = (ListView) findViewById(R.id.bpoints_list);
		bpoints_list.setOnItemClickListener(this);

		// Toolbar.
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationIcon(this.getResources().getDrawable(R.drawable.backarrow));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				onBackPressed();
			}
		});

		// Parsing runs only for a real payload. Null, the empty string and the literal text "null"
		// leave the list empty with no adapter, so there is nothing to tap.
		if (boardingPoints_str != null && boardingPoints_str.length() > 0 && !boardingPoints_str.equals("null")
				&& !boardingPoints_str.equals("")) {
			getboardingPoints(boardingPoints_str);
		}
	}

	@Override
	public void onClick(View arg0) {

		
	}

	/**
	 * Turns an array such as [{"location":"A","id":"1","time":"06:00"}] into one bean per element,
	 * here a row with location A, id 1 and time 06:00. A missing location, id or time key throws
	 * JSONException, which is caught and printed. The adapter is only set after the loop, so in
	 * that case the list shows nothing.
	 */
	private void getboardingPoints(String boardingPoints_str) {

		try {

			JSONArray bPoints_JsonArray = new JSONArray(boardingPoints_str);

			if (bPoints_JsonArray != null && bPoints_JsonArray.length() > 0) {

				for (int i = 0; i < bPoints_JsonArray.length(); i++) {

					JSONObject bPoints_json = bPoints_JsonArray.getJSONObject(i);

					String bp_location_str = bPoints_json.getString("location");
					String bp_id_str = bPoints_json.getString("id");
					String bp_time_str = bPoints_json.getString("time");

					SearchBusesBean boardingPoints_bean = new SearchBusesBean();
					boardingPoints_bean.setboardingPoints_location(bp_location_str);
					boardingPoints_bean.setboardingPoints_id(bp_id_str);
					boardingPoints_bean.setboardingPoints_time(bp_time_str);

					boardingPoints_arraylist.add(boardingPoints_bean);

				}

				if (boardingPoints_arraylist != null && boardingPoints_arraylist.size() > 0) {
					BoardingPointsListAdapter mdapter = new BoardingPointsListAdapter(this, boardingPoints_arraylist);

					bpoints_list.setAdapter(mdapter);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * super.onBackPressed finishes the activity, then onbackmethod applies the left_in/right_out
	 * slide so the exit runs opposite to the forward transition.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		onbackmethod();
	}

	private void onbackmethod() {

		finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	/**
	 * arg2 is the tapped position and selects the bean. A droppingPoints_str other than null,
	 * empty, "null" or "[]" means a dropping point must still be chosen, so DropingPoints_Activity
	 * follows and receives the raw dropping points. Otherwise TravellerDetails_Activity is opened
	 * directly. Both branches send the same trip, fare and seat extras, so a key added to one
	 * should be added to the other.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		if (boardingPoints_arraylist != null && boardingPoints_arraylist.size() > 0) {

			if (droppingPoints_str != null && droppingPoints_str.length() > 0 && !droppingPoints_str.equals("null")
					&& !droppingPoints_str.equals("") && !droppingPoints_str.equals("[]")) {

				Intent BoadringPoints = new Intent(BoadringPoints_Activity.this, DropingPoints_Activity.class);
				BoadringPoints.putExtra("bp_location", boardingPoints_arraylist.get(arg2).getboardingPoints_location());
				BoadringPoints.putExtra("bp_time", boardingPoints_arraylist.get(arg2).getboardingPoints_time());
				BoadringPoints.putExtra("bp_id", boardingPoints_arraylist.get(arg2).getboardingPoints_id());

				BoadringPoints.putExtra("droppingPoints_str", droppingPoints_str);

				BoadringPoints.putExtra("promotionalCouponApplicable", promotionalCouponApplicable);
				BoadringPoints.putExtra("etsGivenCommissionPrepaidRechargeUser", etsGivenCommissionPrepaidRechargeUser);
				BoadringPoints.putExtra("seatscount", String.valueOf(seatscount));

				BoadringPoints.putExtra("buslayoutlist", mBusLayoutlist);

				BoadringPoints.putExtra("depature_city_str", depature_city_str);
				BoadringPoints.putExtra("arrival_city_str", arrival_city_str);
				BoadringPoints.putExtra("travel_date_str", travel_date_str);
				BoadringPoints.putExtra("routeScheduleId", route_ScheduleId_str);
				BoadringPoints.putExtra("inventoryType", inventory_Type_str);
				BoadringPoints.putExtra("operator_name", operator_name_str);
				BoadringPoints.putExtra("bus_type", bus_type_str);

				BoadringPoints.putExtra("totalfare", totalfare);
				BoadringPoints.putExtra("basefare", basefare);
				BoadringPoints.putExtra("servicecharge", servicecharge);
				BoadringPoints.putExtra("oscharge", oscharge);
				BoadringPoints.putExtra("etscharge", etscharge);
				BoadringPoints.putExtra("dtime_str", dtime_str);
				BoadringPoints.putExtra("totalRewards_str", totalRewards_str);
				BoadringPoints.putExtra("isRtc", isRtc);

				startActivity(BoadringPoints);
				// The 3001 result is delivered to a caller that started this screen for a result
				// only once it finishes; startActivity leaves this screen open beneath the next
				// one.
				setResult(3001, BoadringPoints);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			} else {

				Intent BoadringPoints = new Intent(BoadringPoints_Activity.this, TravellerDetails_Activity.class);

				BoadringPoints.putExtra("bp_location", boardingPoints_arraylist.get(arg2).getboardingPoints_location());
				BoadringPoints.putExtra("bp_time", boardingPoints_arraylist.get(arg2).getboardingPoints_time());
				BoadringPoints.putExtra("bp_id", boardingPoints_arraylist.get(arg2).getboardingPoints_id());

				BoadringPoints.putExtra("promotionalCouponApplicable", promotionalCouponApplicable);
				BoadringPoints.putExtra("etsGivenCommissionPrepaidRechargeUser", etsGivenCommissionPrepaidRechargeUser);
				BoadringPoints.putExtra("seatscount", String.valueOf(seatscount));

				BoadringPoints.putExtra("buslayoutlist", mBusLayoutlist);

				BoadringPoints.putExtra("depature_city_str", depature_city_str);
				BoadringPoints.putExtra("arrival_city_str", arrival_city_str);
				BoadringPoints.putExtra("travel_date_str", travel_date_str);
				BoadringPoints.putExtra("routeScheduleId", route_ScheduleId_str);
				BoadringPoints.putExtra("inventoryType", inventory_Type_str);
				BoadringPoints.putExtra("operator_name", operator_name_str);
				BoadringPoints.putExtra("bus_type", bus_type_str);

				BoadringPoints.putExtra("totalfare", totalfare);
				BoadringPoints.putExtra("basefare", basefare);
				BoadringPoints.putExtra("servicecharge", servicecharge);
				BoadringPoints.putExtra("oscharge", oscharge);
				BoadringPoints.putExtra("dtime_str", dtime_str);
				BoadringPoints.putExtra("isRtc", isRtc);
				BoadringPoints.putExtra("etscharge", etscharge);
				BoadringPoints.putExtra("totalRewards_str", totalRewards_str);

				startActivity(BoadringPoints);
				setResult(3001, BoadringPoints);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		}
	}

}
