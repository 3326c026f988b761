/*
 * Shows the dropping points for a chosen bus and forwards the booking details to
 * TravellerDetails_Activity. onCreate copies the incoming intent extras (boarding point, fares,
 * cities, seat count, bus layout list and more) into fields, then parses the droppingPoints_str
 * JSON array into SearchBusesBean rows that DropingPointsListAdapter displays. A tap on a row in
 * onItemClick pairs that row's dropping point with the stored extras in a new intent and starts
 * the next screen. Screen views are reported through EasyTracker, which onDestroy stops.
 */
package com.velvero.etravelsmart;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.velvero.etravelsmart.adapter.DropingPointsListAdapter;
import com.velvero.etravelsmart.bean.BusLayoutBean;
import com.velvero.etravelsmart.bean.SearchBusesBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DropingPoints_Activity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView dpoints_list;

    private Typeface fontEuphemia;

    private String boardingPoints_str = "";
    /**
     * Rows backing the list. getdroppingPoints fills it once, and onItemClick indexes it by the
     * clicked position, so its order must match the adapter's.
     */
    private ArrayList<SearchBusesBean> dropingPoints_arraylist = new ArrayList<SearchBusesBean>();

    private String etsGivenCommissionPrepaidRechargeUser;

    int seatscount;

    /**
     * Static, so every instance of this activity shares it. onCreate replaces it with the intent's
     * buslayoutlist, and onItemClick forwards it unchanged.
     */
    private static ArrayList<BusLayoutBean> mBusLayoutlist = new ArrayList<BusLayoutBean>();

    String totalfare;
    private String depature_city_str = "";
    private String arrival_city_str = "";
    private String travel_date_str = "";

    private String operator_name_str = "";
    private String operator_id_str = "";
    private String bus_type_str = "";
    private String rating_str = "";
    private String fare_str = "";
    private String dtime_str = "";
    private String atime_str = "";
    private String seats_str = "";
    private String inventory_Type_str = "";
    private String route_ScheduleId_str = "";
    private String commPCT_str = "";
    private String partialCancellationAllowed_str = "";
    private String cancellationPolicy_str = "";
    private String mTicketAllowed_str = "";
    private String idProofRequired_str = "";
    private String serviceId_str = "";
    private String droppingPoints_str;
    /**
     * Holds the incoming totalfare extra. This value, not totalfare, is what reaches the next
     * screen, because its put comes last.
     */
    String totalfare1;
    private String basefare;
    private String servicecharge;
    private String oscharge;
    String etscharge;

    private String bp_location_str = "";
    private String bp_id_str = "";
    private String bp_time_str = "";
    private String dp_location;
    private String dp_id;
    private String dp_time;
    private String isRtc = "";
    private String promotionalCouponApplicable;

    private String totalRewards_str, couponapplicable;
    private EasyTracker easyTracker = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dropingpoints_activity);

        easyTracker = EasyTracker.getInstance(DropingPoints_Activity.this);

        easyTracker.set(Fields.SCREEN_NAME, "Android-DroppingPointsList Screen");

        easyTracker.send(MapBuilder.createAppView().build());

        // getExtras() is dereferenced without a null check, so this screen must be launched with
        // extras present.
        Bundle getdata = getIntent().getExtras();
        boardingPoints_str = getdata.getString("boardingPoints");

        mBusLayoutlist = getIntent().getParcelableArrayListExtra("buslayoutlist");
        getIntent().getSerializableExtra("RouteBean");

        // seatscount arrives as a String and is parsed here. A missing or non-numeric value throws
        // NumberFormatException, which onCreate does not catch. It is turned back into a String
        // when forwarded.
        seatscount = Integer.parseInt(getIntent().getStringExtra("seatscount"));
        promotionalCouponApplicable = getIntent().getExtras().getString("promotionalCouponApplicable");
        couponapplicable = promotionalCouponApplicable;
        etsGivenCommissionPrepaidRechargeUser = getIntent().getExtras().getString("etsGivenCommissionPrepaidRechargeUser");
        depature_city_str = getIntent().getExtras().getString("depature_city_str");
        arrival_city_str = getIntent().getExtras().getString("arrival_city_str");
        travel_date_str = getIntent().getExtras().getString("travel_date_str");
        route_ScheduleId_str = getIntent().getExtras().getString("routeScheduleId");
        inventory_Type_str = getIntent().getExtras().getString("inventoryType");

        bp_location_str = getIntent().getExtras().getString("bp_location");
        bp_id_str = getIntent().getExtras().getString("bp_id");
        bp_time_str = getIntent().getExtras().getString("bp_time");
        operator_name_str = getIntent().getExtras().getString("operator_name");
        dtime_str = getIntent().getExtras().getString("dtime_str");
        dp_location = getIntent().getExtras().getString("dp_location");
        dp_id = getIntent().getExtras().getString("dp_id");
        dp_time = getIntent().getExtras().getString("dp_time");
        bus_type_str = getIntent().getExtras().getString("bus_type");
        totalfare1 = getIntent().getExtras().getString("totalfare");
        basefare = getIntent().getExtras().getString("basefare");
        servicecharge = getIntent().getExtras().getString("servicecharge");
        oscharge = getIntent().getExtras().getString("oscharge");
        etscharge = getIntent().getExtras().getString("etscharge");
        droppingPoints_str = getIntent().getExtras().getString("droppingPoints_str");
        isRtc = getIntent().getExtras().getString("isRtc");
        totalRewards_str = getIntent().getExtras().getString("totalRewards_str");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.backarrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

        fontEuphemia = Typeface.createFromAsset(getAssets(), "Euphemia.ttf");

        dpoints_list = (ListView) findViewById(R.id.dpoints_list);

        dpoints_list.setOnItemClickListener(this);
        // Parses only when the extra holds real text. Null, empty and the literal string "null"
        // are all skipped, which leaves the list empty so that taps do nothing.
        if (droppingPoints_str != null && droppingPoints_str.length() > 0 && !droppingPoints_str.equals("null") && !droppingPoints_str.equals("")) {
            getdroppingPoints(droppingPoints_str);
        }

    }

    /**
     * Parses a JSON array of objects, each with location, id and time keys. For example,
     * [{"location":"A","id":"7","time":"09:30"}] becomes one bean with those three values. Each
     * bean is appended to dropingPoints_arraylist, and the adapter is set after every row is
     * added. getString throws JSONException on a missing key, which ends the loop and is only
     * logged; rows already appended stay in the list, but no adapter is set.
     */
    private void getdroppingPoints(String dpoints) {

        try {
            JSONArray jarray = new JSONArray(dpoints);

            if (jarray != null && jarray.length() > 0) {
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject dpointobj = jarray.getJSONObject(i);

                    String location = dpointobj.getString("location");
                    String id = dpointobj.getString("id");
                    String time = dpointobj.getString("time");
                    SearchBusesBean dpointsdata = new SearchBusesBean();

                    dpointsdata.setdroppingPoints_location(location);

                    dpointsdata.setdroppingPoints_id(id);
                    dpointsdata.setdroppingPoints_time(time);
                    dropingPoints_arraylist.add(dpointsdata);
                }
                // The adapter is created only when at least one row was parsed, so an empty array
                // leaves the ListView without an adapter.
                if (dropingPoints_arraylist != null && dropingPoints_arraylist.size() > 0) {
                    DropingPointsListAdapter dpoints_adapter = new DropingPointsListAdapter(DropingPoints_Activity.this, dropingPoints_arraylist);
                    dpoints_list.setAdapter(dpoints_adapter);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The default back handling finishes the activity. onbackmethod then applies the slide-out
     * animation pair.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onbackmethod();
    }

    /**
     * Finishes and sets the exit transition to left_in/right_out, the reverse of the
     * right_in/left_out pair that onItemClick uses when moving forward.
     */
    private void onbackmethod() {

        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * position indexes dropingPoints_arraylist directly, which holds because the adapter was built
     * over that same list. The boarding point comes from fields set in onCreate, and the dropping
     * point comes from the tapped row.
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        if (dropingPoints_arraylist != null && dropingPoints_arraylist.size() > 0) {
            Intent travellerintent = new Intent(DropingPoints_Activity.this, TravellerDetails_Activity.class);

            travellerintent.putExtra("bp_location", bp_location_str);
            travellerintent.putExtra("bp_time", bp_time_str);
            travellerintent.putExtra("bp_id", bp_id_str);

            travellerintent.putExtra("dp_location", dropingPoints_arraylist.get(position).getdroppingPoints_location());
            travellerintent.putExtra("dp_time", dropingPoints_arraylist.get(position).getdroppingPoints_time());
            travellerintent.putExtra("dp_id", dropingPoints_arraylist.get(position).getdroppingPoints_id());

            bp_location_str = getIntent().getExtras().getString("bp_location");
            bp_id_str = getIntent().getExtras().getString("bp_id");
            bp_time_str = getIntent().getExtras().getString("bp_time");

            dp_location = getIntent().getExtras().getString("dp_location");
            dp_id = getIntent().getExtras().getString("dp_id");
            dp_time = getIntent().getExtras().getString("dp_time");

            travellerintent.putExtra("promotionalCouponApplicable", promotionalCouponApplicable);
            travellerintent.putExtra("etsGivenCommissionPrepaidRechargeUser", etsGivenCommissionPrepaidRechargeUser);
            // Sent back as a String, matching how onCreate received and parsed it.
            travellerintent.putExtra("seatscount", String.valueOf(seatscount));
            travellerintent.putExtra("buslayoutlist", mBusLayoutlist);
            travellerintent.putExtra("depature_city_str", depature_city_str);
            travellerintent.putExtra("arrival_city_str", arrival_city_str);
            travellerintent.putExtra("travel_date_str", travel_date_str);
            travellerintent.putExtra("routeScheduleId", route_ScheduleId_str);
            travellerintent.putExtra("inventoryType", inventory_Type_str);

            travellerintent.putExtra("operator_name", operator_name_str);
            travellerintent.putExtra("bus_type", bus_type_str);
            travellerintent.putExtra("totalfare", totalfare);
            travellerintent.putExtra("basefare", basefare);
            travellerintent.putExtra("servicecharge", servicecharge);
            travellerintent.putExtra("oscharge", oscharge);
            // servicechargeETS carries the same servicecharge value under a second key.
            travellerintent.putExtra("servicechargeETS", servicecharge);
            travellerintent.putExtra("isRtc", isRtc);
            // Same key as the earlier totalfare put. Intent extras keep only the last value per
            // key, so totalfare1, the received totalfare extra, is what is sent.
            travellerintent.putExtra("totalfare", totalfare1);
            travellerintent.putExtra("dtime_str", dtime_str);
            travellerintent.putExtra("etscharge", etscharge);
            travellerintent.putExtra("totalRewards_str", totalRewards_str);

            startActivity(travellerintent);

            // setResult records code 3001 with this intent for the caller. It is delivered only
            // when this activity finishes, and the activity stays on the stack after starting the
            // next screen.
            setResult(3001, travellerintent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Failures from activityStop are swallowed so teardown continues. easyTracker is assigned
        // in onCreate, so it is non-null once onCreate has run.
        try {
            easyTracker.activityStop(DropingPoints_Activity.this);
        } catch (Exception exception){
        }
    }
}
