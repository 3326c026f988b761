package com.velvero.etravelsmart;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvero.etravelsmart.bean.BlockTicketBean;
import com.velvero.etravelsmart.bean.BusLayoutBean;
import com.velvero.etravelsmart.database.ETravelSmartDataBase;
import com.velvero.etravelsmart.util.AlertDialogsClasses;
import com.velvero.etravelsmart.util.TransparentProgressDialog;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Screen where travellers enter details for one to six already-selected seats. It shows a trip
 * summary built from the first block-ticket entry and handles the terms, coupon, rewards and
 * payment-mode choices. The activity itself is the click listener for the twelve male/female image
 * buttons.
 */
public class TravellerDetails_Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance of this screen and outlives any single one. This
     * screen only reads it. Entry 0 feeds the summary header, and the list size drives the
     * service-charge loop.
     */
    public static ArrayList<BlockTicketBean> mBlockTicketslist = new ArrayList<>();
    /**
     * Static, but replaced on every onCreate with the "buslayoutlist" intent extra. Seats whose
     * selected flag is "true" are mapped, in list order, to passenger rows.
     */
    private static ArrayList<BusLayoutBean> mBusLayoutlist = new ArrayList<>();
    LinearLayout rewardsLinear,rewardsLayout,td_coupon_layout;
    CheckBox rewards_checkbox;
    private EditText buslayout_mbno_editext,rewadspoints_edittext;
    private ImageView buslayout_passenger2_male_button, buslayout_passenger2_female_button, buslayout_passenger3_male_button, buslayout_passenger3_female_button, buslayout_passenger4_male_button, buslayout_passenger4_female_button, buslayout_passenger5_male_button, buslayout_passenger5_female_button, buslayout_passenge6_male_button, buslayout_passenger6_female_button;
    private String email_str,dc,jd;
    private RelativeLayout buslayout_passenger1_layout, buslayout_passenger2_layout, buslayout_passenger3_layout, buslayout_passenger4_layout, buslayout_passenger5_layout, buslayout_passenger6_layout;
    private Typeface fontEuphemia;
    private CheckBox td_tc_checkbox_tc;
    private Button td_proceed_button;
    private RadioButton td_select_payment_rb2;
    private RadioGroup td_select_payment_rg;
    private EditText td_couponcode_edittext, buslayout_emailid_editext;
    private TextView td_checkcoupon_button, bs1_sourcedestjd_text, bs1_ostype_text, bs1_bptime_text, bs1_bnem_text, bs1_personnames_text, bs1_actualfare_text, bs1_insurance_text, bs1_discount_text, bs1_totalfare_text, bs1_totalfare,rewards_txt;
    private TextView buslayout_passenger6_fare, buslayout_passenger6_seatno, buslayout_passenger6_osctext;
    private TextView buslayout_passenger2_fare, buslayout_passenger2_seatno, buslayout_passenger2_osctext;
    private TextView buslayout_passenger3_fare, buslayout_passenger3_seatno, buslayout_passenger3_osctext;
    private TextView buslayout_passenger4_fare, buslayout_passenger4_seatno, buslayout_passenger4_osctext;
    private TextView buslayout_passenger5_fare, buslayout_passenger5_seatno, buslayout_passenger5_osctext;
    private TextView buslayout_passenger1_fare, buslayout_passenger1_seatno, buslayout_passenger1_osctext;
    private EditText buslayout_passenger1_fname_edittext, buslayout_passenger1_age_edittext;
    private EditText buslayout_passenger2_fname_edittext, buslayout_passenger2_age_edittext;
    private EditText buslayout_passenger3_fname_edittext, buslayout_passenger3_age_edittext;
    private EditText buslayout_passenger4_fname_edittext, buslayout_passenger4_age_edittext;
    private EditText buslayout_passenger5_fname_edittext, buslayout_passenger5_age_edittext;
    private EditText buslayout_passenger6_fname_edittext, buslayout_passenger6_age_edittext;
    ImageView buslayout_passenger1_male_button, buslayout_passenger1_female_button;
    String servicecharge,dropinglocation,dropingid,dropingtime;
    String basefare, oscharge, rtcfalg, totalfare1, totalfaretotalfare;
    int seatscount;
    String etscharge;
    private TextView td_coupon_message;
    private String promotionalCouponApplicable;
    private String rewards_str = "", couponcode_str = "", couponresponsevalue_str = "", totalRewards_str = "";
    private ETravelSmartDataBase db;
    String mobilenumber;
    private String couponapplicable;
    double servicechargeEtTS;
    private double operatorservicecharge, etsservicecharge;
    private TransparentProgressDialog dialog;
    private String etsGivenCommissionPrepaidRechargeUser;
    private LinearLayout td_regular_payment_rl, td_rewardpoints_main_ll;
    private boolean tc_flag;
    private String namedata;
    private String sc;

    double rewardpoints, rewardpoints1;
    private boolean loginflag = false, coupon_flag = false, coupon_verify_flag = false, paymentmode_flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, so it does not pop up over the
        // summary just because an edit field takes focus.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_travellerdeatils);
        db = new ETravelSmartDataBase(TravellerDetails_Activity.this);

        // Login state and email come from the same preferences file that other screens write. If a
        // key is absent, the current field values are the defaults: false for loginflag and null
        // for email_str.
        SharedPreferences sp = getSharedPreferences("", 0);
        loginflag = sp.getBoolean("loginflag", loginflag);
        email_str = sp.getString("emailid", email_str);

        fontEuphemia = Typeface.createFromAsset(getAssets(), "Euphemia.ttf");

        td_regular_payment_rl = (LinearLayout) findViewById(R.id.td_regular_payment_rl);
        td_rewardpoints_main_ll = (LinearLayout) findViewById(R.id.td_rewardpoints_main_ll);

        bs1_sourcedestjd_text = (TextView) findViewById(R.id.bs1_sourcedestjd_text);
        bs1_ostype_text = (TextView) findViewById(R.id.bs1_ostype_text);
        bs1_bptime_text = (TextView) findViewById(R.id.bs1_bptime_text);
        bs1_bnem_text = (TextView) findViewById(R.id.bs1_bnem_text);
        bs1_personnames_text = (TextView) findViewById(R.id.bs1_personnames_text);
        bs1_actualfare_text = (TextView) findViewById(R.id.bs1_actualfare_text);
        bs1_insurance_text = (TextView) findViewById(R.id.bs1_insurance_text);
        bs1_discount_text = (TextView) findViewById(R.id.bs1_discount_text);
        bs1_totalfare_text = (TextView) findViewById(R.id.bs1_totalfare_text);
        bs1_totalfare = (TextView) findViewById(R.id.bs1_totalfare);

        buslayout_emailid_editext = (EditText) findViewById(R.id.buslayout_emailid_editext);
        buslayout_mbno_editext = (EditText) findViewById(R.id.buslayout_mbno_editext);
        // The email field is prefilled only for a logged-in user. Otherwise it is left for the
        // traveller to type.
        if(loginflag){
            buslayout_emailid_editext.setText(email_str);
        }


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.backarrow));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onbackmethod();
            }
        });

        buslayout_passenger1_fare = (TextView) findViewById(R.id.buslayout_passenger1_fare);
        buslayout_passenger1_seatno = (TextView) findViewById(R.id.buslayout_passenger1_seatno);

        buslayout_passenger2_fare = (TextView) findViewById(R.id.buslayout_passenger2_fare);
        buslayout_passenger2_seatno = (TextView) findViewById(R.id.buslayout_passenger2_seatno);

        buslayout_passenger3_fare = (TextView) findViewById(R.id.buslayout_passenger3_fare);
        buslayout_passenger3_seatno = (TextView) findViewById(R.id.buslayout_passenger3_seatno);

        buslayout_passenger4_fare = (TextView) findViewById(R.id.buslayout_passenger4_fare);
        buslayout_passenger4_seatno = (TextView) findViewById(R.id.buslayout_passenger4_seatno);

        buslayout_passenger5_fare = (TextView) findViewById(R.id.buslayout_passenger5_fare);
        buslayout_passenger5_seatno = (TextView) findViewById(R.id.buslayout_passenger5_seatno);

        buslayout_passenger6_fare = (TextView) findViewById(R.id.buslayout_passenger6_fare);
        buslayout_passenger6_seatno = (TextView) findViewById(R.id.buslayout_passenger6_seatno);

        buslayout_passenger1_male_button = (ImageView) findViewById(R.id.buslayout_passenger1_male_button);
        buslayout_passenger1_female_button = (ImageView) findViewById(R.id.buslayout_passenger1_female_button);
        buslayout_passenger2_male_button = (ImageView) findViewById(R.id.buslayout_passenger2_male_button);
        buslayout_passenger2_female_button = (ImageView) findViewById(R.id.buslayout_passenger2_female_button);
        buslayout_passenger3_male_button = (ImageView) findViewById(R.id.buslayout_passenger3_male_button);
        buslayout_passenger3_female_button = (ImageView) findViewById(R.id.buslayout_passenger3_female_button);
        buslayout_passenger4_male_button = (ImageView) findViewById(R.id.buslayout_passenger4_male_button);
        buslayout_passenger4_female_button = (ImageView) findViewById(R.id.buslayout_passenger4_female_button);
        buslayout_passenger5_male_button = (ImageView) findViewById(R.id.buslayout_passenger5_male_button);
        buslayout_passenger5_female_button = (ImageView) findViewById(R.id.buslayout_passenger5_female_button);
        buslayout_passenge6_male_button = (ImageView) findViewById(R.id.buslayout_passenge6_male_button);
        buslayout_passenger6_female_button = (ImageView) findViewById(R.id.buslayout_passenger6_female_button);

        buslayout_passenger1_male_button.setOnClickListener(this);
        buslayout_passenger1_female_button.setOnClickListener(this);
        buslayout_passenger2_male_button.setOnClickListener(this);
        buslayout_passenger2_female_button.setOnClickListener(this);
        buslayout_passenger3_male_button.setOnClickListener(this);
        buslayout_passenger3_female_button.setOnClickListener(this);
        buslayout_passenger4_male_button.setOnClickListener(this);
        buslayout_passenger4_female_button.setOnClickListener(this);
        buslayout_passenger5_male_button.setOnClickListener(this);
        buslayout_passenger5_female_button.setOnClickListener(this);
        buslayout_passenge6_male_button.setOnClickListener(this);
        buslayout_passenger6_female_button.setOnClickListener(this);

        buslayout_passenger1_fname_edittext = (EditText) findViewById(R.id.buslayout_passenger1_fname_edittext);
        buslayout_passenger1_age_edittext = (EditText) findViewById(R.id.buslayout_passenger1_age_edittext);

        buslayout_passenger2_fname_edittext = (EditText) findViewById(R.id.buslayout_passenger2_fname_edittext);
        buslayout_passenger2_age_edittext = (EditText) findViewById(R.id.buslayout_passenger2_age_edittext);

        buslayout_passenger3_fname_edittext = (EditText) findViewById(R.id.buslayout_passenger3_fname_edittext);
        buslayout_passenger3_age_edittext = (EditText) findViewById(R.id.buslayout_passenger3_age_edittext);

        buslayout_passenger4_fname_edittext = (EditText) findViewById(R.id.buslayout_passenger4_fname_edittext);
        buslayout_passenger4_age_edittext = (EditText) findViewById(R.id.buslayout_passenger4_age_edittext);

        buslayout_passenger5_fname_edittext = (EditText) findViewById(R.id.buslayout_passenger5_fname_edittext);
        buslayout_passenger5_age_edittext = (EditText) findViewById(R.id.buslayout_passenger5_age_edittext);

        buslayout_passenger6_fname_edittext = (EditText) findViewById(R.id.buslayout_passenger6_fname_edittext);
        buslayout_passenger6_age_edittext = (EditText) findViewById(R.id.buslayout_passenger6_age_edittext);
        rewards_checkbox = (CheckBox) findViewById(R.id.rewards_checkbox);
        rewards_txt = (TextView) findViewById(R.id.rewards_txt);
        rewardsLinear = (LinearLayout) findViewById(R.id.rewardsLinear);
        td_coupon_layout = (LinearLayout) findViewById(R.id.td_coupon_layout);
        rewardsLayout = (LinearLayout) findViewById(R.id.rewardsLayout);
        rewadspoints_edittext = (EditText) findViewById(R.id.rewadspoints_edittext);
        // Any age that starts with "0" is wiped, so "0" and values like "05" cannot be entered.
        // setText("") fires this watcher again with empty text. That text does not start with "0",
        // so there is no loop. Passengers 2 to 6 use the same rule below.
        buslayout_passenger1_age_edittext.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                if (s.toString().startsWith("0")) {
                    buslayout_passenger1_age_edittext.setText("");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        buslayout_passenger2_age_edittext.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.toString().startsWith("0")) {
                    buslayout_passenger2_age_edittext.setText("");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        buslayout_passenger3_age_edittext.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                if (s.toString().startsWith("0")) {
                    buslayout_passenger3_age_edittext.setText("");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        buslayout_passenger4_age_edittext.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                if (s.toString().startsWith("0")) {
                    buslayout_passenger4_age_edittext.setText("");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        buslayout_passenger5_age_edittext.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                if (s.toString().startsWith("0")) {
                    buslayout_passenger5_age_edittext.setText("");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        buslayout_passenger6_age_edittext.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                if (s.toString().startsWith("0")) {
                    buslayout_passenger6_age_edittext.setText("");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        buslayout_passenger1_layout = (RelativeLayout) findViewById(R.id.buslayout_passenger1_layout);
        buslayout_passenger2_layout = (RelativeLayout) findViewById(R.id.buslayout_passenger2_layout);
        buslayout_passenger3_layout = (RelativeLayout) findViewById(R.id.buslayout_passenger3_layout);
        buslayout_passenger4_layout = (RelativeLayout) findViewById(R.id.buslayout_passenger4_layout);
        buslayout_passenger5_layout = (RelativeLayout) findViewById(R.id.buslayout_passenger5_layout);
        buslayout_passenger6_layout = (RelativeLayout) findViewById(R.id.buslayout_passenger6_layout);

        // All six passenger rows start hidden. The seat-count branch further down reveals exactly
        // the first seatscount rows.
        buslayout_passenger1_layout.setVisibility(View.GONE);
        buslayout_passenger2_layout.setVisibility(View.GONE);
        buslayout_passenger3_layout.setVisibility(View.GONE);
        buslayout_passenger4_layout.setVisibility(View.GONE);
        buslayout_passenger5_layout.setVisibility(View.GONE);
        buslayout_passenger6_layout.setVisibility(View.GONE);

        buslayout_passenger1_osctext = (TextView) findViewById(R.id.buslayout_passenger1_osctext);
        buslayout_passenger2_osctext = (TextView) findViewById(R.id.buslayout_passenger2_osctext);
        buslayout_passenger3_osctext = (TextView) findViewById(R.id.buslayout_passenger3_osctext);
        buslayout_passenger4_osctext = (TextView) findViewById(R.id.buslayout_passenger4_osctext);
        buslayout_passenger5_osctext = (TextView) findViewById(R.id.buslayout_passenger5_osctext);
        buslayout_passenger6_osctext = (TextView) findViewById(R.id.buslayout_passenger6_osctext);

        td_coupon_message = (TextView) findViewById(R.id.td_coupon_message);

        Intent buss = getIntent();
        mBusLayoutlist = buss.getParcelableArrayListExtra("buslayoutlist");
        buss.getSerializableExtra("RouteBean");
        // The seat count arrives as a string extra. If it is null or non-numeric, parseInt throws
        // NumberFormatException and the screen fails during onCreate.
        seatscount = Integer.parseInt(buss.getStringExtra("seatscount"));
        promotionalCouponApplicable = buss.getExtras().getString("promotionalCouponApplicable");
        couponapplicable = promotionalCouponApplicable;
        etsGivenCommissionPrepaidRechargeUser = buss.getExtras().getString("etsGivenCommissionPrepaidRechargeUser");
        depature_city_str = buss.getExtras().getString("depature_city_str");
        arrival_city_str = buss.getExtras().getString("arrival_city_str");
        travel_date_str = buss.getExtras().getString("travel_date_str");
        route_ScheduleId_str = buss.getExtras().getString("routeScheduleId");
        inventory_Type_str = buss.getExtras().getString("inventoryType");
        // The coupon section shows only when the extra is exactly "true". A missing extra makes
        // couponapplicable null, and this equals call then throws NullPointerException.
        if (couponapplicable.equals("true")) {
            td_coupon_layout.setVisibility(View.VISIBLE);
        } else {
            td_coupon_layout.setVisibility(View.GONE);
        }
        bp_location_str = buss.getExtras().getString("bp_location");
        bp_id_str = buss.getExtras().getString("bp_id");
        bp_time_str = buss.getExtras().getString("bp_time");
        operator_name_str = buss.getExtras().getString("operator_name");
        bus_type_str = buss.getExtras().getString("bus_type");
        totalfare1 = buss.getExtras().getString("totalfare");
        // Both fare fields are filled from the same "totalfare" extra.
        totalfaretotalfare = buss.getExtras().getString("totalfare");
        basefare = buss.getExtras().getString("basefare");
        servicecharge = buss.getExtras().getString("servicecharge");
        oscharge = buss.getExtras().getString("oscharge");
        dropinglocation = buss.getExtras().getString("dp_location");
        dropingid = buss.getExtras().getString("dp_id");
        dropingtime = buss.getExtras().getString("dp_time");
        etscharge = buss.getExtras().getString("etscharge");
        rtcfalg = buss.getExtras().getString("isRtc");
        dtime_str = buss.getExtras().getString("dtime_str");
        totalRewards_str = buss.getExtras().getString("totalRewards_str");
        // The rewards row needs a numeric total strictly above 50. A total of exactly 50, an empty
        // string, null or the literal "null" all hide it. A non-numeric string throws on parseInt.
        if ((totalRewards_str != null) && (!totalRewards_str.equals("null")) && (!totalRewards_str.equals("")) && (totalRewards_str.length() > 0)) {
            int rw = Integer.parseInt(totalRewards_str);
            if (rw > 50) {
                rewardsLinear.setVisibility(View.VISIBLE);
            } else {
                rewardsLinear.setVisibility(View.GONE);
            }
        } else {
            rewardsLinear.setVisibility(View.GONE);
        }

        // rewards_flag mirrors the checkbox. Unchecking hides the points entry but does not clear
        // what was typed.
        rewards_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rewards_checkbox.isChecked()) {
                    rewards_flag = true;
                    rewardsLayout.setVisibility(View.VISIBLE);
                } else {
                    rewards_flag = false;
                    rewardsLayout.setVisibility(View.GONE);
                }
            }
        });

        rewadspoints_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                rewards_str = rewadspoints_edittext.getText().toString();
                if (!rewards_str.equals("")) {
                    rewardpoints = Double.valueOf(rewards_str);
                    rewardpoints1 = Double.valueOf(rewards_str);
                }
                totalfarechecking();
                if ((rewards_str != null) && (!rewards_str.equals(""))) {
                    // The typed points and totalRewards_str are both compared as whole-number
                    // strings through parseInt.
                    int rw = Integer.parseInt(rewards_str);
                    int trw = Integer.parseInt(totalRewards_str);
                    if (rw > trw) {
                        rewadspoints_edittext.setText("");
                        AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "To apply you must  have  morethan 50 and lessthan Current Rewards Points");
                    }
                } else {
                    // An empty field means no points are applied. rewardpoints1 is reset only when
                    // the field text is really empty.
                    rewardpoints = 0;
                    rewards_str = rewadspoints_edittext.getText().toString();
                    if (rewards_str.equals("")) {
                        rewardpoints1 = 0;
                    }
                }
            }
        });
        getuserprofiledata();
        // The rewards label is set only for a usable total. Otherwise the row is hidden again,
        // even though the earlier check may already have hidden it.
        if ((totalRewards_str != null) && (totalRewards_str.length() > 0) && !totalRewards_str.equals("") && (!totalRewards_str.equals("null"))) {
            rewards_txt.setText("Your Current Rewards: " + totalRewards_str);

        } else {
            rewardsLinear.setVisibility(View.GONE);
        }
        // Default payment layout: the regular payment block is visible and the reward-points block
        // is hidden. The payment radio listener set up further down may show the reward-points
        // block.
        td_rewardpoints_main_ll.setVisibility(View.GONE);
        td_regular_payment_rl.setVisibility(View.VISIBLE);

        td_checkcoupon_button = (TextView) findViewById(R.id.td_checkcoupon_button);
        td_proceed_button = (Button) findViewById(R.id.td_proceed_button);
        td_couponcode_edittext = (EditText) findViewById(R.id.td_couponcode_edittext);

        bs1_sourcedestjd_text.setTypeface(fontEuphemia);
        bs1_ostype_text.setTypeface(fontEuphemia);
        bs1_bptime_text.setTypeface(fontEuphemia);
        bs1_bnem_text.setTypeface(fontEuphemia);
        bs1_personnames_text.setTypeface(fontEuphemia);
        bs1_actualfare_text.setTypeface(fontEuphemia);
        bs1_insurance_text.setTypeface(fontEuphemia);
        bs1_discount_text.setTypeface(fontEuphemia);
        bs1_totalfare_text.setTypeface(fontEuphemia);
        bs1_totalfare.setTypeface(fontEuphemia);


        td_select_payment_rb2 = (RadioButton) findViewById(R.id.td_select_payment_rb2);
        td_select_payment_rg = (RadioGroup) findViewById(R.id.td_select_payment_rg);
        td_tc_checkbox_tc = (CheckBox) findViewById(R.id.bs1_tc_checkbox_tc);
        td_tc_checkbox_tc.setTypeface(fontEuphemia);
        // The terms box starts checked and tc_flag starts true to match. If either default
        // changes, keep the two in step, because the listener only updates tc_flag on later
        // changes.
        td_tc_checkbox_tc.setChecked(true);
        tc_flag = true;
        td_tc_checkbox_tc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                tc_flag = b;
            }
        });
        // Both buttons go through buslayoutdetails(). isApplyCoupon must be set before the call,
        // because it is the only thing telling that method whether this is a coupon check (true)
        // or a proceed (false).
        td_proceed_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isApplyCoupon = false;
                buslayoutdetails();
            }
        });
        td_checkcoupon_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isApplyCoupon = true;
                buslayoutdetails();
            }
        });
        // For each seat count, seats with selected == "true" are walked in list order, and the
        // k-th one fills passenger row k. A ladiesSeat value of "1" preselects female for that
        // row. Example: seatscount 3 with selected seats at list positions 4, 9 and 12 → rows 1, 2
        // and 3. Only the first seatscount rows are then made visible.
        if(seatscount == 1) {
            clearpassengersdata();
            // There is no counter in this branch, so every selected seat writes to passenger 1.
            // This assumes exactly one seat is marked selected.
            for(int seatIndex = 0; seatIndex < mBusLayoutlist.size(); seatIndex++){
                if((mBusLayoutlist.get(seatIndex).getselected().equals("true"))){
                    mBusLayoutlist.get(seatIndex).getOperatorServiceChargeAbsolute();
                    gender1 = mBusLayoutlist.get(seatIndex).getladiesSeat();
                    if (gender1.equals("1"))
                    {
                        psg1_gender_str = "F";
                        buslayout_passenger1_female_button.setImageResource(R.drawable.female);
                    }
                }
            }
            buslayout_passenger1_layout.setVisibility(View.VISIBLE);
            buslayout_passenger2_layout.setVisibility(View.GONE);
            buslayout_passenger3_layout.setVisibility(View.GONE);
            buslayout_passenger4_layout.setVisibility(View.GONE);
            buslayout_passenger5_layout.setVisibility(View.GONE);
            buslayout_passenger6_layout.setVisibility(View.GONE);
        } else if(seatscount == 2) {
            // selectedCount numbers selected seats from 1. Only counts 1 and 2 are mapped here, so
            // extra selected seats are ignored.
            int selectedCount = 0;
            for(int seatIndex = 0; seatIndex < mBusLayoutlist.size(); seatIndex++){
                if((mBusLayoutlist.get(seatIndex).getselected().equals("true")))
                {
                    selectedCount = selectedCount + 1;
                    if (selectedCount == 1) {
                        gender1 = mBusLayoutlist.get(seatIndex).getladiesSeat();
                        if (gender1.equals("1")) {
                            psg1_gender_str = "F";
                            buslayout_passenger1_female_button.setImageResource(R.drawable.female);
                        }
                        mBusLayoutlist.get(seatIndex).getOperatorServiceChargeAbsolute();
                    } else if (selectedCount == 2) {
                        gender2 = mBusLayoutlist.get(seatIndex).getladiesSeat();
                        if (gender2.equals("1")) {
                            psg2_gender_str = "F";
                            buslayout_passenger2_female_button.setImageResource(R.drawable.female);
                        }
                        mBusLayoutlist.get(seatIndex).getOperatorServiceChargeAbsolute();
                    }
                }
            }
            clearpassengersdata4();
            buslayout_passenger1_layout.setVisibility(View.VISIBLE);
            buslayout_passenger2_layout.setVisibility(View.VISIBLE);
            buslayout_passenger3_layout.setVisibility(View.GONE);
            buslayout_passenger4_layout.setVisibility(View.GONE);
            buslayout_passenger5_layout.setVisibility(View.GONE);
            buslayout_passenger6_layout.setVisibility(View.GONE);
        } else if(seatscount == 3) {
            // Same mapping as above, but for three rows.
            int selectedCount = 0;
            for(int seatIndex = 0; seatIndex < mBusLayoutlist.size(); seatIndex++){
                if((mBusLayoutlist.get(seatIndex).getselected().equals("true"))){
                    selectedCount = selectedCount + 1;
                    if(selectedCount == 1){
                        gender1 = mBusLayoutlist.get(seatIndex).getladiesSeat();
                        if (gender1.equals("1"))
                        {
                            psg1_gender_str = "F";
                            buslayout_passenger1_female_button.setImageResource(R.drawable.female);
                        }
                        mBusLayoutlist.get(seatIndex).getOperatorServiceChargeAbsolute();
                    }else if(selectedCount == 2){
                        gender2 = mBusLayoutlist.get(seatIndex).getladiesSeat();
                        if (gender2.equals("1"))
                        {
                            psg2_gender_str = "F";
                            buslayout_passenger2_female_button.setImageResource(R.drawable.female);
                        }
                        mBusLayoutlist.get(seatIndex).getOperatorServiceChargeAbsolute();
                    }else if(selectedCount == 3){
                        gender3 = mBusLayoutlist.get(seatIndex).getladiesSeat();
                        if (gender3.equals("1"))
                        {
                            psg3_gender_str = "F";
                            buslayout_passenger3_female_button.setImageResource(R.drawable.female);
                        }
                        mBusLayoutlist.get(seatIndex).getOperatorServiceChargeAbsolute();
                    }
                }
            }
            clearpassengersdata3();
            buslayout_passenger1_layout.setVisibility(View.VISIBLE);
            buslayout_passenger2_layout.setVisibility(View.VISIBLE);
            buslayout_passenger3_layout.setVisibility(View.VISIBLE);
            buslayout_passenger4_layout.setVisibility(View.GONE);
            buslayout_passenger5_layout.setVisibility(View.GONE);
            buslayout_passenger6_layout.setVisibility(View.GONE);
        } else if(seatscount == 4) {
            // Same mapping as above, but for four rows.
            int selectedCount = 0;
            for(int seatIndex = 0; seatIndex < mBusLayoutlist.size(); seatIndex++){
                if((mBusLayoutlist.get(seatIndex).getselected().equals("true"))){
                    selectedCount = selectedCount + 1;
                    if(selectedCount == 1){
                        gender1 = mBusLayoutlist.get(seatIndex).getladiesSeat();
                        if (gender1.equals("1"))
                        {
                            psg1_gender_str = "F";
                            buslayout_passenger1_female_button.setImageResource(R.drawable.female);
                        }
                        mBusLayoutlist.get(seatIndex).getOperatorServiceChargeAbsolute();
                    }else if(selectedCount == 2){
                        gender2 = mBusLayoutlist.get(seatIndex).getladiesSeat();
                        if (gender2.equals("1"))
                        {
                            psg2_gender_str = "F";
                            buslayout_passenger2_female_button.setImageResource(R.drawable.female);
                        }
                        mBusLayoutlist.get(seatIndex).getOperatorServiceChargeAbsolute();
                    }else if(selectedCount == 3){
                        gender3 = mBusLayoutlist.get(seatIndex).getladiesSeat();
                        if (gender3.equals("1"))
                        {
                            psg3_gender_str = "F";
                            buslayout_passenger3_female_button.setImageResource(R.drawable.female);
                        }
                        mBusLayoutlist.get(seatIndex).getOperatorServiceChargeAbsolute();
                    }else if(selectedCount == 4){
                        gender4 = mBusLayoutlist.get(seatIndex).getladiesSeat();
                        if (gender4.equals("1"))
                        {
                            psg4_gender_str = "F";
                            buslayout_passenger4_female_button.setImageResource(R.drawable.female);
                        }
                        mBusLayoutlist.get(seatIndex).getOperatorServiceChargeAbsolute();
                    }
                }
            }
            clearpassengersdata2();
            buslayout_passenger1_layout.setVisibility(View.VISIBLE);
            buslayout_passenger2_layout.setVisibility(View.VISIBLE);
            buslayout_passenger3_layout.setVisibility(View.VISIBLE);
            buslayout_passenger4_layout.setVisibility(View.VISIBLE);
            buslayout_passenger5_layout.setVisibility(View.GONE);
            buslayout_passenger6_layout.setVisibility(View.GONE);
        } else if(seatscount == 5) {
            // Same mapping as above, but for five rows.
            int selectedCount = 0;
            for(int seatIndex = 0; seatIndex < mBusLayoutlist.size(); seatIndex++){
                if((mBusLayoutlist.get(seatIndex).getselected().equals("true"))){
                    selectedCount = selectedCount + 1;
                    if(selectedCount == 1){
                        gender1 = mBusLayoutlist.get(seatIndex).getladiesSeat();
                        if (gender1.equals("1"))
                        {
                            psg1_gender_str = "F";
                            buslayout_passenger1_female_button.setImageResource(R.drawable.female);
                        }
                        mBusLayoutlist.get(seatIndex).getOperatorServiceChargeAbsolute();
                    }else if(selectedCount == 2){
                        gender2 = mBusLayoutlist.get(seatIndex).getladiesSeat();
                        if (gender2.equals("1"))
                        {
                            psg2_gender_str = "F";
                            buslayout_passenger2_female_button.setImageResource(R.drawable.female);
                        }
                        mBusLayoutlist.get(seatIndex).getOperatorServiceChargeAbsolute();
                    }else if(selectedCount == 3){
                        gender3 = mBusLayoutlist.get(seatIndex).getladiesSeat();
                        if (gender3.equals("1"))
                        {
                            psg3_gender_str = "F";
                            buslayout_passenger3_female_button.setImageResource(R.drawable.female);
                        }
                        mBusLayoutlist.get(seatIndex).getOperatorServiceChargeAbsolute();
                    }else if(selectedCount == 4){
                        gender4 = mBusLayoutlist.get(seatIndex).getladiesSeat();
                        if (gender4.equals("1"))
                        {
                            psg4_gender_str = "F";
                            buslayout_passenger4_female_button.setImageResource(R.drawable.female);
                        }
                        mBusLayoutlist.get(seatIndex).getOperatorServiceChargeAbsolute();
                    }else if(selectedCount == 5){
                        gender5 = mBusLayoutlist.get(seatIndex).getladiesSeat();
                        if (gender5.equals("1"))
                        {
                            psg4_gender_str = "F";
                            buslayout_passenger5_female_button.setImageResource(R.drawable.female);
                        }
                        mBusLayoutlist.get(seatIndex).getOperatorServiceChargeAbsolute();
                    }
                }
            }
            clearpassengersdata1();
            buslayout_passenger1_layout.setVisibility(View.VISIBLE);
            buslayout_passenger2_layout.setVisibility(View.VISIBLE);
            buslayout_passenger3_layout.setVisibility(View.VISIBLE);
            buslayout_passenger4_layout.setVisibility(View.VISIBLE);
            buslayout_passenger5_layout.setVisibility(View.VISIBLE);
            buslayout_passenger6_layout.setVisibility(View.GONE);
        } else if(seatscount == 6) {
            // Same mapping as above, but for all six rows. This branch makes no
            // clearpassengersdata call.
            int selectedCount = 0;
            for(int seatIndex = 0; seatIndex < mBusLayoutlist.size(); seatIndex++){
                if((mBusLayoutlist.get(seatIndex).getselected().equals("true"))){
                    selectedCount = selectedCount + 1;
                    if(selectedCount == 1){
                        gender1 = mBusLayoutlist.get(seatIndex).getladiesSeat();
                        if (gender1.equals("1"))
                        {
                            psg1_gender_str = "F";
                            buslayout_passenger1_female_button.setImageResource(R.drawable.female);
                        }
                        mBusLayoutlist.get(seatIndex).getOperatorServiceChargeAbsolute();
                    }else if(selectedCount == 2){
                        gender2 = mBusLayoutlist.get(seatIndex).getladiesSeat();
                        if (gender2.equals("1"))
                        {
                            psg2_gender_str = "F";
                            buslayout_passenger2_female_button.setImageResource(R.drawable.female);
                        }
                        mBusLayoutlist.get(seatIndex).getOperatorServiceChargeAbsolute();
                    }else if(selectedCount == 3){
                        gender3 = mBusLayoutlist.get(seatIndex).getladiesSeat();
                        if (gender3.equals("1"))
                        {
                            psg3_gender_str = "F";
                            buslayout_passenger3_female_button.setImageResource(R.drawable.female);
                        }
                        mBusLayoutlist.get(seatIndex).getOperatorServiceChargeAbsolute();
                    }else if(selectedCount == 4){
                        gender4 = mBusLayoutlist.get(seatIndex).getladiesSeat();
                        if (gender4.equals("1"))
                        {
                            psg4_gender_str = "F";
                            buslayout_passenger4_female_button.setImageResource(R.drawable.female);
                        }
                        mBusLayoutlist.get(seatIndex).getOperatorServiceChargeAbsolute();
                    }else if(selectedCount == 5){
                        gender5 = mBusLayoutlist.get(seatIndex).getladiesSeat();
                        if (gender5.equals("1"))
                        {
                            psg4_gender_str = "F";
                            buslayout_passenger5_female_button.setImageResource(R.drawable.female);
                        }
                        mBusLayoutlist.get(seatIndex).getOperatorServiceChargeAbsolute();
                    }else if (selectedCount == 6){
                        gender6 = mBusLayoutlist.get(seatIndex).getladiesSeat();
                        if (gender6.equals("1"))
                        {
                            psg6_gender_str = "F";
                            buslayout_passenger6_female_button.setImageResource(R.drawable.female);
                        }
                        mBusLayoutlist.get(seatIndex).getOperatorServiceChargeAbsolute();
                    }
                }
            }
            buslayout_passenger1_layout.setVisibility(View.VISIBLE);
            buslayout_passenger2_layout.setVisibility(View.VISIBLE);
            buslayout_passenger3_layout.setVisibility(View.VISIBLE);
            buslayout_passenger4_layout.setVisibility(View.VISIBLE);
            buslayout_passenger5_layout.setVisibility(View.VISIBLE);
            buslayout_passenger6_layout.setVisibility(View.VISIBLE);
        } else{
            buslayout_passenger1_layout.setVisibility(View.GONE);
            buslayout_passenger2_layout.setVisibility(View.GONE);
            buslayout_passenger3_layout.setVisibility(View.GONE);
            buslayout_passenger4_layout.setVisibility(View.GONE);
            buslayout_passenger5_layout.setVisibility(View.GONE);
            buslayout_passenger6_layout.setVisibility(View.GONE);

            clearpassengersdata();
        }

        // If the "etscharge" extra is missing, etsservicecharge keeps its default of 0.0.
        if (etscharge != null) {
            etsservicecharge = Double.parseDouble(etscharge);
        }


        // After this loop, namedata holds the name from the last ticket in the list. An empty list
        // leaves it null.
        for (int i = 0; i < mBlockTicketslist.size(); i++) {
            namedata = mBlockTicketslist.get(i).getname();

        }
        // Each ticket re-parses etscharge, and the multiplier is index + 1. After the loop,
        // servicechargeEtTS is etscharge × ticket count for up to six tickets. Example: "25.5"
        // with 3 tickets → 76.5. Beyond six tickets it stays at six times the charge. etscharge is
        // not null-checked here, so with a non-empty list a missing extra throws
        // NullPointerException.
        for (int i = 0; i < mBlockTicketslist.size(); i++) {
            // mobilenumber ends up as the phone number from the last ticket.
            mobilenumber = mBlockTicketslist.get(i).getcustomerPhone();

            operatorservicecharge = Double.parseDouble(etscharge);
            if (i == 0) {
                servicechargeEtTS = operatorservicecharge;
            }
            if (i == 1) {
                servicechargeEtTS = operatorservicecharge * 2;
            }
            if (i == 2) {
                servicechargeEtTS = operatorservicecharge * 3;
            }
            if (i == 3) {
                servicechargeEtTS = operatorservicecharge * 4;
            }
            if (i == 4) {
                servicechargeEtTS = operatorservicecharge * 5;
            }
            if (i == 5) {
                servicechargeEtTS = operatorservicecharge * 6;
            }

            DecimalFormat f = new DecimalFormat("##.##");
        }
        for (int i = 0; i < mBlockTicketslist.size(); i++) {
            namedata = mBlockTicketslist.get(i).getname();

        }
        // The summary header is filled only when at least one ticket exists, and every field comes
        // from the first ticket.
        if (mBlockTicketslist != null && mBlockTicketslist.size() > 0) {
            BlockTicketBean mBlockTicketBean = mBlockTicketslist.get(0);

            jd = "";
            // The journey date is expected as yyyy-MM-dd and is shown as weekday, day, short month
            // and year in the device locale. If parsing fails, jd stays "" and the header ends in
            // " , ".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat sdff = new SimpleDateFormat("EEE, dd MMM, yyyy", Locale.getDefault());
            try {
                Date date1 = sdf.parse(mBlockTicketBean.getdoj());
                String strDate1 = sdff.format(date1);
                jd = strDate1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            sc = mBlockTicketBean.getsourceCity();
            dc = mBlockTicketBean.getdestinationCity();
            bs1_sourcedestjd_text.setText(sc + " to " + dc + " , " + jd);
            bs1_ostype_text.setText(mBlockTicketBean.getoperator_name_str());
            bs1_bptime_text.setText(mBlockTicketBean.getlocation() + "/" + mBlockTicketBean.gettime());
            bs1_bnem_text.setText(mBlockTicketBean.getcustomerEmail() + " , " + mBlockTicketBean.getcustomerPhone());
            // The discount is a percentage of tf, cut to an int before subtracting. Example: tf
            // 1000 and a commission of "2.5" → disprice 25, totalfare 975. A null, empty or "null"
            // commission means no discount.
            if (paymentmode_flag) {
                int tf = tf1;
                String sgcup = mBlockTicketBean.getetsGivenCommissionPrepaidRechargeUser();
                int disprice = 0;
                if (sgcup != null && sgcup.length() > 0 && !sgcup.equals("null") && !sgcup.equals("")) {
                    disprice = (int) (tf * (Double.valueOf(sgcup)) / 100);

                }
                bs1_discount_text.setText("Discount :  ₹ " + disprice);
                totalfare = tf - disprice;
            }

            // Both branches reset coupon and rewards state and force paymentmode_flag back to
            // false. The logged-in branch also clears otpverify_flag.
            if (loginflag) {
                td_couponcode_edittext.setText("");
                coupon_flag = false;
                coupon_verify_flag = false;
                otpverify_flag = false;
                rewards_str = "";
                couponcode_str = "";
                couponresponsevalue_str = "";
                paymentmode_flag = false;
                if (loginflag) {
                    ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    // A network counts as usable only if there is an active network that reports
                    // both available and connected. In that case the user data is fetched in the
                    // background.
                    if ((connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isAvailable() && connec.getActiveNetworkInfo().isConnected())) {
                        new GetUserResult2().execute();
                    } else {
                        // With no usable network, the local profile is loaded only if a real email
                        // is known. A null, empty or "null" email skips it.
                        if ((email_str != null) && (email_str.length() > 0 && !email_str.equals("null") && !email_str.equals(""))) {
                            getuserprofiledata();
                        }
                    }
                }
            } else {
                td_couponcode_edittext.setText("");
                coupon_flag = false;
                coupon_verify_flag = false;
                rewards_str = "";
                couponcode_str = "";
                couponresponsevalue_str = "";
                paymentmode_flag = false;

                // A guest user always goes straight to the local profile data.
                getuserprofiledata();
            }

            //use this radiogroup to campare with id when click the radio button
            td_select_payment_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // Only the rb2 option is handled. Choosing it switches back to regular payment
                    // and reloads profile data. In every branch below, the reward-points block
                    // then follows regular_flag alone, whatever couponapplicable holds.
                    if (i == R.id.td_select_payment_rb2) {
                        paymentmode_flag = false;
                        td_regular_payment_rl.setVisibility(View.VISIBLE);
                        getuserprofiledata();
                        if (couponapplicable != null && !couponapplicable.equals("null")
                                && couponapplicable.length() > 0
                                && !couponapplicable.equals("")) {
                            if (couponapplicable.equals("false")) {
                                if (regular_flag) {
                                    td_rewardpoints_main_ll.setVisibility(View.VISIBLE);
                                } else {
                                    td_rewardpoints_main_ll.setVisibility(View.GONE);
                                }
                            } else {
                                if (regular_flag) {
                                    td_rewardpoints_main_ll.setVisibility(View.VISIBLE);
                                } else {
                                    td_rewardpoints_main_ll.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            if (regular_flag) {
                                td_rewardpoints_main_ll.setVisibility(View.VISIBLE);
                            } else {
                                td_rewardpoints_main_ll.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
            // These typefaces are applied only when at least one ticket exists, because the calls
            // sit inside the non-empty-list block.
            td_checkcoupon_button.setTypeface(fontEuphemia);
            td_couponcode_edittext.setTypeface(fontEuphemia);
        }
    }


}
