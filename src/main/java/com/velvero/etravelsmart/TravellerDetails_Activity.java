/*
 * Collects contact and passenger details for seats chosen earlier, checks them, and starts
 * EpayLater_Actvity with the booking. onCreate reads trip data from the launching intent, shows
 * one passenger row per seat and fills saved profile values through getuserprofiledata. The
 * Proceed button and the coupon button both call buslayoutdetails. It validates the form and
 * rebuilds the static ticket list, then either sends a coupon request through couponApply and
 * GetCouponResult, or goes through seatmethod, jsonobejctdata and FinalMethod to price the trip
 * and hand it on. GetUserResult2 refreshes the local profile table, and many fields carry state
 * between these steps.
 */
package com.velvero.etravelsmart;

import static android.Manifest.permission.READ_PHONE_STATE;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import android.widget.Toast;

import com.velvero.etravelsmart.bean.BlockTicketBean;
import com.velvero.etravelsmart.bean.BusLayoutBean;
import com.velvero.etravelsmart.database.ETravelSmartDataBase;
import com.velvero.etravelsmart.util.AlertDialogsClasses;
import com.velvero.etravelsmart.util.AppConstants;
import com.velvero.etravelsmart.util.TransparentProgressDialog;
import com.velvero.etravelsmart.util.Validation;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

/**
 * Screen for traveller and contact details, coupon and reward points before payment. The activity
 * is its own click listener.
 *
 * Screen where travellers enter details for one to six already-selected seats. It shows a trip
 * summary built from the first block-ticket entry and handles the terms, coupon, rewards and
 * payment-mode choices. The activity itself is the click listener for the twelve male/female image
 * buttons.
 *
 * Collects the contact email and mobile plus name, age and gender for up to six passengers, checks
 * them, and turns each selected seat in mBusLayoutlist into one BlockTicketBean in
 * mBlockTicketslist. Both lists are static, so every instance of this activity shares them, and
 * they outlive any single instance.
 */
@SuppressWarnings("deprecation")
public class TravellerDetails_Activity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Journey date text for the trip header. It is the ticket's yyyy-MM-dd doj reformatted into
     * the EEE, dd MMM, yyyy form in the default locale. onCreate and FinalMethod both set it, and
     * it stays empty when the date cannot be parsed, because the catch only prints the error.
     */
    private String jd;

    /**
     * Containers for passenger rows one to six. onCreate hides all six and then shows the first
     * seatscount of them, so a visible row is one whose name, age and gender buslayoutdetails will
     * check.
     */
    private RelativeLayout buslayout_passenger1_layout,buslayout_passenger2_layout,buslayout_passenger3_layout,
            buslayout_passenger4_layout,buslayout_passenger5_layout,buslayout_passenger6_layout;

    /**
     * Shows the coupon service's reply: green when apiStatus.success is true, red otherwise. It
     * stays hidden until GetCouponResult has parsed a non-empty response.
     */
    private TextView td_coupon_message;
    /**
     * The coupon button is a TextView. Its click sets isApplyCoupon before calling
     * buslayoutdetails, and that flag is what sends a valid form to couponApply instead of
     * seatmethod.
     */
    private TextView td_checkcoupon_button,buslayout_passenger1_osctext,buslayout_passenger1_seatno;
    private TextView buslayout_passenger2_osctext,buslayout_passenger2_seatno;
    private TextView buslayout_passenger3_osctext,buslayout_passenger3_seatno;
    private TextView buslayout_passenger4_osctext,buslayout_passenger4_seatno;
    private TextView buslayout_passenger5_osctext,buslayout_passenger5_seatno;
    private TextView buslayout_passenger6_osctext,buslayout_passenger6_seatno;
    private TextView td_tc_text2;
    /**
     * Coupon code entry and the first row's name field. The coupon text is read again in
     * couponApply and in seatmethod, and onCreate empties it when tickets from an earlier pass
     * exist.
     */
    private EditText td_couponcode_edittext,buslayout_passenger1_fname_edittext;
    private EditText buslayout_passenger2_fname_edittext;
    private EditText buslayout_passenger3_fname_edittext;
    private EditText buslayout_passenger4_fname_edittext;
    private EditText buslayout_passenger5_fname_edittext;
    private EditText buslayout_passenger6_fname_edittext;
    /**
     * Age fields for rows one to six. Each has a watcher, set in onCreate, that empties the field
     * when its text begins with 0.
     */
    private EditText buslayout_passenger1_age_edittext;
    private EditText buslayout_passenger2_age_edittext;
    private EditText buslayout_passenger3_age_edittext;
    private EditText buslayout_passenger4_age_edittext;
    private EditText buslayout_passenger5_age_edittext;
    private EditText buslayout_passenger6_age_edittext;
    /**
     * Contact email and mobile shared by all passengers. Their trimmed text goes on every ticket
     * as customerEmail, email, customerPhone and mobile. The email is prefilled from preferences
     * for logged-in users, and the mobile from the cached profile.
     */
    private EditText buslayout_emailid_editext,buslayout_mbno_editext;
    /**
     * Clicking it sets rewards_flag to match its checked state and shows or hides rewardsLayout.
     * jsonobejctdata reads only rewards_flag, never the view.
     */
    CheckBox rewards_checkbox;
    private CheckBox td_tc_checkbox_tc;
    /**
     * Cached profile values that getuserprofiledata fills from fixed cursor columns.
     * phoneNumber_str also replaces the mobile field when it holds real text.
     */
    private String phoneNumber_str="";
    private String name_str="";
    private String address_str="";
    private String id_str="";
    private String idno_str="";
    /**
     * Text of the reward points field, refreshed by its watcher on every change. The watcher and
     * jsonobejctdata both parse it with Integer.parseInt, so only whole numbers are handled.
     */
    private String rewards_str="";
    private String couponcode_str="";
    private String state_str=null;
    private String country_str=null;
    private String city_str=null;
    /**
     * Reward points held by the user. It starts as the totalRewards_str extra, which onCreate uses
     * to decide whether rewards are offered. getuserprofiledata then replaces it with column 17 of
     * the cached profile, and entered points are compared against the latest value.
     */
    private String totalRewards_str="";
    /**
     * Wallet balance from column 16 of the cached profile, copied to the walletAmmount preference
     * key by getuserprofiledata.
     */
    private String balanceAmount_str="";
    /**
     * Set to the typed email in buslayoutdetails. FinalMethod stores it under email_str in the
     * PREF preferences and sends it as emailid_epaylater.
     */
    private String emailid_str="";
    private String pinCode_str=null;
    /**
     * Login state read from preferences. When true, the email field is prefilled, and if earlier
     * tickets exist and a network is connected, onCreate starts GetUserResult2.
     */
    private boolean loginflag=false;
    private Button td_proceed_button;
    /**
     * Starts as the stored email and is the lookup key in GetUserResult2's request URL.
     * buslayoutdetails replaces it with the typed email before FinalMethod sends it as
     * emapilid_epaylater.
     */
    private String email_str;
    private String mno_str="";
    private String state;
    /**
     * Per-seat charge, parsed from the etscharge extra on each pass of onCreate's ticket loop,
     * which then scales it into servicechargeEtTS.
     */
    private double operatorservicecharge;
    /**
     * Body of the coupon request: couponApply fills it and GetCouponResult serialises it. One
     * object lives per activity and later requests reuse it. putOpt does nothing for a null value,
     * so a field that turns null keeps the value from the previous request.
     */
    private JSONObject coupon_jsonobejct=new JSONObject();
    private boolean coupon_total_flag=false;
    /**
     * Selects seatmethod's coupon branch and jsonobejctdata's coupon path for rewards, and is
     * forwarded as the coupon_flag extra. onCreate sets it false when earlier tickets exist.
     */
    private boolean coupon_flag=false;
    /**
     * Becomes true when GetCouponResult gets a successful reply. seatmethod requires it when
     * coupon_flag is set. onCreate's summary block and a rejected coupon set it back to false.
     */
    private boolean coupon_verify_flag=false;
    /**
     * When true, seatmethod does not continue to jsonobejctdata, and onCreate computes a
     * commission discount for the header. onCreate's summary block and the second payment option
     * reset it, and FinalMethod saves it to preferences.
     */
    private boolean paymentmode_flag=false;
    private boolean otpverify_flag=false;
    /**
     * Decides, inside the payment radio listener, whether the reward points block is shown.
     */
    private boolean regular_flag=false;
    LinearLayout td_coupon_layout;
    Button searchbuses_backarrow;
    /**
     * Secure mobile number from column 10 of the cached profile, copied to the securenumber
     * preference key by getuserprofiledata.
     */
    private String secureMobileNumber_str="";
    /**
     * Set either by getDeviceId, which returns its hash, or by onRequestPermissionsResult, which
     * stores the raw value without hashing.
     */
    String deviceId;
    /**
     * Request code for the phone-state permission; onRequestPermissionsResult matches it to handle
     * the user's answer.
     */
    final static int REQUEST_READ_PHONE_STATE = 1;

    /**
     * Trimmed contact email and mobile captured by buslayoutdetails. FinalMethod copies them again
     * onto every ticket, and the mobile also becomes emergencyPhNumber there.
     */
    private String psg_emaildid_str="";
    private String psg_mobileno_str="";
    /**
     * Per-row passenger values taken from the form in buslayoutdetails. Gender is set by the
     * icons, by ladies-seat flags in onCreate and by the checkPsgr methods. An empty gender is
     * what validation reports as a missing gender choice, and last names are always set to empty
     * text.
     */
    private String psg1_fname_str="";
    private String psg1_lname_str="";
    private String psg1_age_str="";
    private String psg1_gender_str="";
    private String psg2_fname_str="";
    private String psg2_lname_str="";
    private String psg2_age_str="";
    private String psg2_gender_str="";
    private String psg3_fname_str="";
    private String psg3_lname_str="";
    private String psg3_age_str="";
    private String psg3_gender_str="";
    private String psg4_fname_str="";
    private String psg4_lname_str="";
    private String psg4_age_str="";
    private String psg4_gender_str="";
    private String psg5_fname_str="";
    private String psg5_lname_str="";
    private String psg5_age_str="";
    private String psg5_gender_str="";
    private String psg6_fname_str="";
    private String psg6_lname_str="";
    private String psg6_age_str="";
    private String psg6_gender_str="";

    private String servicechargeETS;
    LinearLayout rewardsLayout;

    LinearLayout rewardsLinear;
    /**
     * Drop point location, id and time from the dp_ extras, forwarded unchanged by FinalMethod.
     */
    String dropinglocation,dropingid,dropingtime;
    private TextView buslayout_passenger5_text;
    /**
     * Signed coupon amount as text, set from the coupon reply. Whatever its sign, its absolute
     * value comes off the fare: with a fare of 500, both -50 and 50 give 450.0. For coupon types
     * containing PAY it is replaced by the payu contribution combined with the coupon value.
     */
    private String couponresponsevalue_str="";
    /**
     * couponType from the coupon reply. Text containing PAY, matched case-sensitively, switches
     * GetCouponResult to the contribution logic. FinalMethod forwards it unchanged.
     */
    private String coupontype="";
    /**
     * Payu contribution of a PAY coupon reply, truncated to a whole number and kept as text.
     */
    private String payucouponvalue="";
    /**
     * Copy of the promotionalCouponApplicable extra. onCreate calls equals on it, so the extra
     * must be present, and only the exact text true shows the coupon section.
     */
    private String couponapplicable;
    /**
     * Name from the last ticket in mBlockTicketslist when onCreate runs, sent as cusname by
     * FinalMethod. It stays null when the list was empty at that moment.
     */
    private String namedata;
    /**
     * Reward points entry. Its watcher copies the text into rewards_str, rewardpoints and
     * rewardpoints1, and clears the field when the points exceed those held.
     */
    private EditText rewadspoints_edittext;
    private ImageView td_infobutton;
    ImageView buslayout_passenger1_male_button,buslayout_passenger1_female_button;
    double totalamount;

    /**
     * Entered points as a double, set by the watcher and reset to 0 when the field is emptied.
     */
    double rewardpoints;

    private String city;
    /**
     * Boarding point from the bp_ extras; the three values go on every ticket as location, time
     * and id. buslayoutdetails stops silently when the location is empty or the text null.
     */
    private String bp_location_str="";
    private String bp_id_str="";
    private String bp_time_str="";

    private String boardingPoints_str="";
    /**
     * sc and dc hold the first ticket's source and destination cities. onCreate and FinalMethod
     * set them, and FinalMethod sends them as sourcelocation and destinationlocation.
     */
    private String dc;
    /**
     * Extras copied onto every ticket built by buslayoutdetails; they are passed through
     * unchanged.
     */
    private String promotionalCouponApplicable;
    private String etsGivenCommissionPrepaidRechargeUser;

    /**
     * Fare of the first ticket as text, which FinalMethod reduces into the whole number listfare.
     */
    private String listfare_str;
    private String rtc;
    private String sc;
    private ImageView buslayout_passenger2_male_button,buslayout_passenger2_female_button;
    private ImageView buslayout_passenger3_male_button,buslayout_passenger3_female_button;
    private ImageView buslayout_passenger4_male_button,buslayout_passenger4_female_button;
    private ImageView buslayout_passenger5_male_button,buslayout_passenger5_female_button;
    private ImageView buslayout_passenge6_male_button,buslayout_passenger6_female_button;
    /**
     * Payment option group. Its listener reacts only to td_select_payment_rb2 and is attached only
     * when onCreate finds earlier tickets.
     */
    private RadioGroup td_select_payment_rg;
    private RadioButton td_select_payment_rb2;
    /**
     * Local database helper. getuserprofiledata and GetUserResult2 open it around their work and
     * close it afterwards.
     */
    private ETravelSmartDataBase db;
    /**
     * Reward points block and regular payment block. onCreate starts with the first hidden and the
     * second shown; the radio listener and GetCouponResult change them.
     */
    private LinearLayout td_rewardpoints_main_ll;
    private LinearLayout td_regular_payment_rl;

    /**
     * These lists are static, so they are shared by every instance of this activity and keep their
     * contents after the activity is destroyed, until code clears them. Entries left from an
     * earlier booking stay visible to the next one.
     *
     * Static, but replaced on every onCreate with the "buslayoutlist" intent extra. Seats whose
     * selected flag is "true" are mapped, in list order, to passenger rows.
     *
     * Every entry's getselected() must return a non-null string, because the ticket loops call
     * equals on it. Only the exact text "true" counts as selected, so "TRUE" or "1" are treated as
     * unselected. The order of this list decides which passenger is put on which seat.
     */
    private static ArrayList<BusLayoutBean> mBusLayoutlist=new ArrayList<BusLayoutBean>();
    /**
     * Being public and static, this list can be read or changed from any class without a reference
     * to this activity.
     *
     * Static, so it is shared by every instance of this screen and outlives any single one. onCreate
     * only reads it. Entry 0 feeds the summary header, and the list size drives the
     * service-charge loop.
     *
     * Static, so the list outlives this activity and is shared by every instance of it.
     *
     * This field is replaced by a new list on every pass that reaches ticket building, not cleared
     * in place. Code that kept a reference to the earlier list still sees the old tickets, so read
     * this field again after buslayoutdetails() instead of caching it.
     */
    public static ArrayList<BlockTicketBean> mBlockTicketslist=new ArrayList<BlockTicketBean>();
    /**
     * totalfare1 starts as the totalfare extra. GetCouponResult and jsonobejctdata recompute it
     * from that extra minus the coupon amount, so checking a coupon twice does not discount twice.
     * totalfare2 is the fare minus reward points. FinalMethod resets totalfare1 to the extra once
     * totalamount is built.
     */
    String totalfare1,totalfare2,totalfaretotalfare,basefare,oscharge;
    /**
     * etscharge is the per-seat charge text from the extra, parsed in onCreate and FinalMethod.
     * rewardspoints is the reward text actually applied, empty when rewards are off.
     */
    String etscharge,rewardspoints;
    /**
     * Passed through to the next screen unchanged under the same names.
     */
    String servicecharge;
    /**
     * Spinner shared by both AsyncTasks. Each task creates a new one in onPreExecute and dismisses
     * the current one in onPostExecute.
     */
    private TransparentProgressDialog dialog;
    private String pincode;
    /**
     * chargeETS is servicechargeEtTS formatted by DecimalFormat in FinalMethod. mobilenumber is
     * the last ticket's phone at onCreate time.
     */
    String chargeETS,mobilenumber;
    /**
     * Trip values from the intent extras; buslayoutdetails copies them onto every ticket.
     */
    private String depature_city_str = "";
    private String arrival_city_str = "";
    private String travel_date_str = "";
    private String operator_name_str = "";
    private String operator_id_str = "";
    private String route_ScheduleId_str= "";
    private String inventory_Type_str= "";

    private String bus_type_str= "";
    private String dtime_str= "";
    private String atime_str= "";
    private String rating_str= "";
    private String seats_str= "";
    private String fare_str= "";
    private String commPCT_str= "";
    private String partialCancellationAllowed_str= "";
    private String cancellationPolicy_str= "";
    private String mTicketAllowed_str= "";
    private String idProofRequired_str= "";
    private String OperatorsServiceCharge_str= "Operator Service Charge : \u20b9 ";
    private String serviceId_str="";
    private String droppingPoints_str;
    /**
     * Mirrors rewards_checkbox. FinalMethod uses it to choose totalfare2 over totalfare1 for
     * totalamount, and forwards it.
     */
    boolean rewards_flag=false;
    private TextView rewards_txt;
    private String isRtc = "";

    /**
     * Connection and stream shared by both tasks. Each doInBackground closes the stream and
     * disconnects in its finally block.
     */
    HttpURLConnection connection = null;
    InputStream stream = null;
    private int tf1=0;
    /**
     * Sent as the servicetax extra. FinalMethod's loop declares a local Double with the same name
     * that hides this field inside the loop, so the extra carries this field's value.
     */
    private double servicetax=0;
    /**
     * Set only by the paymentmode_flag branch in onCreate. couponApply and jsonobejctdata declare
     * locals with this name that hide it.
     */
    private double totalfare=0;
    private double totalupdatefare;
    /**
     * Text of the isRtc extra. It is saved as rtcflag in preferences and sent as rtcflag in the
     * next intent.
     */
    String rtcfalg;
    /**
     * Mirrors the terms checkbox, which onCreate checks at start. buslayoutdetails and seatmethod
     * both test it.
     */
    private boolean tc_flag;
    /**
     * Set by the button that was pressed: true for the coupon button, false for Proceed. It makes
     * buslayoutdetails end in couponApply or in seatmethod.
     */
    private boolean isApplyCoupon=false;
    /**
     * Passenger count parsed from the seatscount extra. It sets how many rows show and which
     * validation branch runs. The number of selected seats should match: extra selected seats get
     * no ticket, except with a count of 1, where every selected seat gets passenger one.
     */
    int seatscount;
    double operator,osca;

    /**
     * Total service charge: the per-seat etscharge times the ticket count, left by the last pass
     * of the loops in onCreate and FinalMethod. Example: etscharge 15 with three tickets gives 15
     * * 3 = 45. Lists longer than six keep the six-seat value.
     */
    double servicechargeEtTS;
    /**
     * etscharge parsed once in onCreate, only when the extra is present.
     */
    private double etsservicecharge;
    /**
     * Whole-number fare of the first ticket, computed in FinalMethod.
     */
    int listfare;
    /**
     * Trip summary header, filled from the first ticket in onCreate. bs1_discount_text is also
     * made visible when a coupon amount is present.
     */
    private TextView bs1_actualfare_text,bs1_discount_text,bs1_totalfare_text;
    private TextView bs1_bnem_text;
    private TextView bs1_personnames_text;
    private TextView bs1_insurance_text;
    private TextView bs1_ostype_text;
    private TextView bs1_sourcedestjd_text;
    private TextView bs1_totalfare;
    private TextView bs1_bptime_text;
    /**
     * Per-row fare labels, emptied by the clearpassengersdata methods.
     */
    private TextView buslayout_passenger1_fare;
    private TextView buslayout_passenger2_fare;
    private TextView buslayout_passenger3_fare;
    private TextView buslayout_passenger4_fare;
    private TextView buslayout_passenger5_fare;
    private TextView buslayout_passenger6_fare;
    private double actualfare=0;

    /**
     * Euphemia.ttf from the assets, applied to the summary, terms and coupon views.
     * createFromAsset throws when the asset cannot be loaded.
     */
    private Typeface fontEuphemia;

    int remainingamount;
    Double res;
    Double values;

    String velue;
    /**
     * Second copy of the entered points, reset to 0 only when the field is empty.
     */
    double rewardpoints1;

    /**
     * Ladies-seat flags of the selected seats in selection order, read in onCreate. onClick calls
     * equals on the row's flag, so a row's flag must have been read before its male icon is
     * tapped. A flag of 1 keeps that passenger female.
     */
    String gender1=null;
    String gender2=null;
    String gender3=null;
    String gender4=null;
    String gender5=null;
    String gender6=null;

    /**
     * Reads stored login state and the intent extras, wires every view and listener, and sizes the
     * passenger rows to seatscount. When mBlockTicketslist still holds tickets from an earlier
     * pass, it also fills the trip summary from the first one. seatscount and
     * promotionalCouponApplicable must be present, because they are parsed or compared without a
     * null check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry; onResume and seatmethod set the same mode again.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_travellerdeatils);
        // The helper is created once here and opened and closed around each use.
        db = new ETravelSmartDataBase(TravellerDetails_Activity.this);

        // Each default is the field's current value, so loginflag falls back to false and
        // email_str to null when nothing is stored.
        SharedPreferences sp = getSharedPreferences("", MODE_PRIVATE);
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
        // Only logged-in users get the stored email prefilled; getuserprofiledata fills the mobile
        // field from the cached profile.
        if(loginflag){
            buslayout_emailid_editext.setText(email_str);
        }


        // The toolbar becomes the action bar with its title hidden; getSupportActionBar returns it
        // once setSupportActionBar has run.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.backarrow));

        // The toolbar arrow finishes the screen with the same slide animation as the back key,
        // without calling super.onBackPressed.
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

        // The activity is the listener for all twelve icons; onClick tells them apart by comparing
        // references.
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
        // Each age watcher empties the field once its text starts with 0, so ages like 0 or 05
        // cannot stay. The setText call re-enters afterTextChanged with empty text, which fails
        // the check, so the recursion stops after one step.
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

        // Same leading-zero rule for row two; the watchers for rows three to six below repeat it.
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

        // All rows start hidden; the seatscount branches below show the first N of them.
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

        // Coupon message view, hidden until a coupon reply arrives.
        td_coupon_message = (TextView) findViewById(R.id.td_coupon_message);

        Intent buss = getIntent();
        // Replaces the shared static seat list with this launch's extra. The extra must be
        // present, because the seat loops below call size on it.
        mBusLayoutlist = buss.getParcelableArrayListExtra("buslayoutlist");
        buss.getSerializableExtra("RouteBean");
        // parseInt throws on a missing or non-numeric extra, so onCreate cannot finish without a
        // numeric seatscount.
        seatscount = Integer.parseInt(buss.getStringExtra("seatscount"));
        // Reaching this point means the extras bundle exists, since a missing bundle makes
        // getStringExtra return null and the parseInt above throw.
        promotionalCouponApplicable = buss.getExtras().getString("promotionalCouponApplicable");
        couponapplicable = promotionalCouponApplicable;
        etsGivenCommissionPrepaidRechargeUser = buss.getExtras().getString("etsGivenCommissionPrepaidRechargeUser");
        depature_city_str = buss.getExtras().getString("depature_city_str");
        arrival_city_str = buss.getExtras().getString("arrival_city_str");
        travel_date_str = buss.getExtras().getString("travel_date_str");
        route_ScheduleId_str = buss.getExtras().getString("routeScheduleId");
        inventory_Type_str = buss.getExtras().getString("inventoryType");
        // Only the exact text true shows the coupon entry; false, the text null or anything else
        // hides it.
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
        // The totalfare extra is kept twice: totalfare1 changes with coupons and rewards, while
        // totalfaretotalfare keeps the original text.
        totalfare1 = buss.getExtras().getString("totalfare");
        totalfaretotalfare = buss.getExtras().getString("totalfare");
        basefare = buss.getExtras().getString("basefare");
        servicecharge = buss.getExtras().getString("servicecharge");
        oscharge = buss.getExtras().getString("oscharge");
        dropinglocation = buss.getExtras().getString("dp_location");
        dropingid = buss.getExtras().getString("dp_id");
        dropingtime = buss.getExtras().getString("dp_time");
        etscharge = buss.getExtras().getString("etscharge");
        // The isRtc extra is held in rtcfalg, not in the isRtc field.
        rtcfalg = buss.getExtras().getString("isRtc");
        dtime_str = buss.getExtras().getString("dtime_str");
        totalRewards_str = buss.getExtras().getString("totalRewards_str");
        // Rewards are offered only above 50 points held, so exactly 50 hides the section. parseInt
        // throws on text such as 60.5, so the extra must be a whole number when present.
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

        // Click, not check change, drives the flag, so only user taps update rewards_flag; a
        // programmatic setChecked would not.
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
                // Runs after each edit. Double.valueOf accepts decimals, but the parseInt below
                // does not, so only digit input is handled.
                rewards_str = rewadspoints_edittext.getText().toString();
                if (!rewards_str.equals("")) {
                    rewardpoints = Double.valueOf(rewards_str);
                    rewardpoints1 = Double.valueOf(rewards_str);
                }
                // totalfarechecking parses every ticket fare again on each keystroke; its result
                // is ignored here.
                totalfarechecking();
                // Points above those held clear the field and show an alert. Example: holding 120
                // and typing 150 clears it. The minimum of 50 is checked later, in jsonobejctdata.
                if ((rewards_str != null) && (!rewards_str.equals(""))) {
                    int rw = Integer.parseInt(rewards_str);
                    int trw = Integer.parseInt(totalRewards_str);
                    if (rw > trw) {
                        rewadspoints_edittext.setText("");
                        AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "To apply you must  have  morethan 50 and lessthan Current Rewards Points");
                    }
                } else {
                    // Clearing the field, including the clear above, re-enters this watcher with
                    // empty text and resets both point values to 0.
                    rewardpoints = 0;
                    rewards_str = rewadspoints_edittext.getText().toString();
                    if (rewards_str.equals("")) {
                        rewardpoints1 = 0;
                    }
                }
            }
        });
        // Reads the cached profile now, so the mobile field fills at once. It also replaces
        // totalRewards_str with the stored value, which the check below then uses.
        getuserprofiledata();
        // Uses the value just read from the profile, which can differ from the extra used earlier;
        // either check can hide rewardsLinear.
        if ((totalRewards_str != null) && (totalRewards_str.length() > 0) && !totalRewards_str.equals("") && (!totalRewards_str.equals("null"))) {
            rewards_txt.setText("Your Current Rewards: " + totalRewards_str);

        } else {
            rewardsLinear.setVisibility(View.GONE);
        }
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
        // Terms start accepted. tc_flag mirrors the checkbox, so later steps need not read the
        // view.
        td_tc_checkbox_tc.setChecked(true);
        tc_flag = true;
        td_tc_checkbox_tc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                tc_flag = b;
            }
        });
        // Proceed clears isApplyCoupon so a valid form continues to seatmethod. The coupon button
        // below sets it, so the same validation ends in couponApply.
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
        // seatscount chooses how many rows show. Each loop walks the seat list in order and counts
        // seats whose selected flag is exactly true, so the n-th selected seat feeds row n. A
        // ladies-seat flag of 1 presets that passenger to female and shows the female icon.
        if(seatscount == 1) {
            // With one seat, all rows are cleared before the flags are read. The loop has no
            // counter, so with several selected seats gender1 ends as the last one's flag.
            clearpassengersdata();
            for(int seatIndex = 0; seatIndex < mBusLayoutlist.size(); seatIndex++){
                // getselected and getladiesSeat must return non-null text, because equals is
                // called on both.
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
            // selectedCount numbers the selected seats; any seat beyond the second is skipped.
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
            // Clears rows three to six after the flags are read, so the female preset for rows one
            // and two survives.
            clearpassengersdata4();
            buslayout_passenger1_layout.setVisibility(View.VISIBLE);
            buslayout_passenger2_layout.setVisibility(View.VISIBLE);
            buslayout_passenger3_layout.setVisibility(View.GONE);
            buslayout_passenger4_layout.setVisibility(View.GONE);
            buslayout_passenger5_layout.setVisibility(View.GONE);
            buslayout_passenger6_layout.setVisibility(View.GONE);
        } else if(seatscount == 3) {
            // Three seats: the same walk, presetting rows one to three.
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
            // Clears rows four to six only, keeping the presets for the first three rows.
            clearpassengersdata3();
            buslayout_passenger1_layout.setVisibility(View.VISIBLE);
            buslayout_passenger2_layout.setVisibility(View.VISIBLE);
            buslayout_passenger3_layout.setVisibility(View.VISIBLE);
            buslayout_passenger4_layout.setVisibility(View.GONE);
            buslayout_passenger5_layout.setVisibility(View.GONE);
            buslayout_passenger6_layout.setVisibility(View.GONE);
        } else if(seatscount == 4) {
            // Four seats; clearpassengersdata2 afterwards empties rows five and six.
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
            // Five seats; clearpassengersdata1 afterwards empties row six.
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
                            psg5_gender_str = "F";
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
            // Six seats: every row is used, so nothing is cleared.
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
                            psg5_gender_str = "F";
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

        // Parsed only when the extra is present; a non-numeric value throws here.
        if (etscharge != null) {
            etsservicecharge = Double.parseDouble(etscharge);
        }


        // These loops see tickets only when the static list survives from an earlier pass.
        // namedata ends as the name on the last ticket.
        for (int i = 0; i < mBlockTicketslist.size(); i++) {
            namedata = mBlockTicketslist.get(i).getname();

        }
        // Each pass overwrites servicechargeEtTS with the per-seat charge times i + 1, so after
        // the loop it covers the whole list. Example: etscharge 20 with four tickets ends at i = 3
        // with 20 * 4 = 80. etscharge must be numeric text whenever tickets exist.
        for (int i = 0; i < mBlockTicketslist.size(); i++) {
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

        }
        for (int i = 0; i < mBlockTicketslist.size(); i++) {
            namedata = mBlockTicketslist.get(i).getname();

        }
        // The summary is filled only when tickets from an earlier pass exist. On a first visit the
        // list is empty, so this block does not run: no coupon reset, no profile refresh and no
        // payment radio listener.
        if (mBlockTicketslist != null && mBlockTicketslist.size() > 0) {
            BlockTicketBean mBlockTicketBean = mBlockTicketslist.get(0);

            jd = "";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat sdff = new SimpleDateFormat("EEE, dd MMM, yyyy", Locale.getDefault());
            try {
                // A doj that fails to parse leaves jd empty, so the header ends with a comma and a
                // space.
                Date date1 = sdf.parse(mBlockTicketBean.getdoj());
                jd = sdff.format(date1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // sc and dc come from the first ticket; buslayoutdetails gives every ticket the same
            // cities.
            sc = mBlockTicketBean.getsourceCity();
            dc = mBlockTicketBean.getdestinationCity();
            bs1_sourcedestjd_text.setText(sc + " to " + dc + " , " + jd);
            bs1_ostype_text.setText(mBlockTicketBean.getoperator_name_str());
            // Header lines: boarding location and time separated by a slash, then email and phone
            // from the first ticket.
            bs1_bptime_text.setText(mBlockTicketBean.getlocation() + "/" + mBlockTicketBean.gettime());
            bs1_bnem_text.setText(mBlockTicketBean.getcustomerEmail() + " , " + mBlockTicketBean.getcustomerPhone());
            // Commission discount on tf1, truncated to an int. Example: tf1 900 with a commission
            // of 2.5 gives (int)(900 * 2.5 / 100) = 22, and totalfare becomes 878. Empty or null
            // commission text gives no discount.
            if (paymentmode_flag) {
                int tf = tf1;
                String commission_str = mBlockTicketBean.getetsGivenCommissionPrepaidRechargeUser();
                int disprice = 0;
                if (commission_str != null && commission_str.length() > 0 && !commission_str.equals("null") && !commission_str.equals("")) {
                    disprice = (int) (tf * (Double.valueOf(commission_str)) / 100);

                }
                bs1_discount_text.setText("Discount :  ₹ " + disprice);
                totalfare = tf - disprice;
            }

            // Coupon and reward state is reset because the ticket list can be rebuilt. When a
            // network is connected, logged-in users get their profile refreshed from the server.
            // Offline, the cached profile is read if an email is known.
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
                    if ((connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isAvailable() && connec.getActiveNetworkInfo().isConnected())) {
                        // GetUserResult2 rewrites the profile table and then calls
                        // getuserprofiledata itself, once the request ends.
                        new GetUserResult2().execute();
                    } else {
                        if ((email_str != null) && (email_str.length() > 0 && !email_str.equals("null") && !email_str.equals(""))) {
                            getuserprofiledata();
                        }
                    }
                }
            } else {
                // Guests get the same reset, without touching otpverify_flag, and the cached
                // profile is read.
                td_couponcode_edittext.setText("");
                coupon_flag = false;
                coupon_verify_flag = false;
                rewards_str = "";
                couponcode_str = "";
                couponresponsevalue_str = "";
                paymentmode_flag = false;

                getuserprofiledata();
            }

            //use this radiogroup to campare with id when click the radio button
            td_select_payment_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // Only the second option is handled. It clears paymentmode_flag, shows the
                    // regular payment block and rereads the cached profile, which can overwrite
                    // the typed mobile. In every branch of the couponapplicable checks,
                    // regular_flag alone decides whether the reward block shows.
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
            td_checkcoupon_button.setTypeface(fontEuphemia);
            td_couponcode_edittext.setTypeface(fontEuphemia);
        }
    }

    /**
     * Copies the cached profile into fields by column index, so these indexes must match the
     * profile table's column order. Every row overwrites the same fields, so with several rows the
     * last one wins. Each pass also saves the wallet balance and secure number to preferences.
     */
    private void getuserprofiledata() {
        db.OpenDataBase();
        Cursor cursor = db.read_userprofile_data();
        if (cursor != null) {
            // An empty result leaves all fields as they were, including totalRewards_str taken
            // from the extra.
            if ((cursor.getCount() != 0)) {
                if ((cursor.moveToFirst())) {
                    do {
                        phoneNumber_str = cursor.getString(4);
                        secureMobileNumber_str = cursor.getString(10);
                        balanceAmount_str = cursor.getString(16);
                        totalRewards_str = cursor.getString(17);
                        address_str = cursor.getString(29);
                        state_str = cursor.getString(31);
                        city_str = cursor.getString(18);
                        pinCode_str = cursor.getString(7);
                        // A stored number replaces whatever is in the mobile field, so calling
                        // this after the user typed a number overwrites it. Empty text or the text
                        // null leaves the field alone.
                        if (phoneNumber_str != null && !phoneNumber_str.equals("") && !phoneNumber_str.equals("null")) {
                            buslayout_mbno_editext.setText(phoneNumber_str);
                        }
                        // Other screens read these values by the exact
                        // keys, spelling included, so renaming a key cuts them off.
                        SharedPreferences.Editor editor = getSharedPreferences("EPAYLATER", MODE_PRIVATE).edit();
                        editor.putString("walletAmmount", balanceAmount_str);
                        editor.putString("securenumber", secureMobileNumber_str);
                        // apply writes in the background and returns at once; later reads in this
                        // process already see the new values.
                        editor.apply();
                    } while ((cursor.moveToNext()));
                }
            }
            // The cursor is closed even when it had no rows, and the database is closed even when
            // the cursor was null.
            cursor.close();
        }
        db.CloseDataBase();
    }

    /**
     * super handles the default back behaviour, and onbackmethod adds the slide-out transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onbackmethod();
    }

    /**
     * finish is followed by overridePendingTransition so the left-in, right-out animation plays
     * for this exit.
     */
    private void onbackmethod() {
        finish();
        overridePendingTransition(R.anim.left_in,R.anim.right_out);
    }

    /**
     * Matches the clicked view against each icon field; at most one branch applies. A male tap on
     * a row whose ladies-seat flag is 1 keeps the passenger F and leaves the icons as they are;
     * otherwise it shows the male icon and sets M. A female tap always sets F and shows the female
     * icon.
     */
    @Override
    public void onClick(View v) {

        if (v==buslayout_passenger1_male_button){

            if (gender1.equals("1"))
            {
                psg1_gender_str = "F";
            }

            else{
                buslayout_passenger1_male_button.setImageResource(R.drawable.male);
                buslayout_passenger1_female_button.setImageResource(R.drawable.female1);
                psg1_gender_str = "M";}
        }
        if (v==buslayout_passenger1_female_button){
            buslayout_passenger1_male_button.setImageResource(R.drawable.male1);
            buslayout_passenger1_female_button.setImageResource(R.drawable.female);
            psg1_gender_str = "F";
        }
        // Row two follows the same rules with gender2; rows three to six below use gender3 to
        // gender6.
        if (v==buslayout_passenger2_male_button){
            if (gender2.equals("1"))
            {
                psg2_gender_str = "F";
            }

            else{                buslayout_passenger2_male_button.setImageResource(R.drawable.male);
                buslayout_passenger2_female_button.setImageResource(R.drawable.female1);
                psg2_gender_str = "M";}
        }
        if (v==buslayout_passenger2_female_button){
            buslayout_passenger2_male_button.setImageResource(R.drawable.male1);
            buslayout_passenger2_female_button.setImageResource(R.drawable.female);
            psg2_gender_str = "F";
        }
        if (v==buslayout_passenger3_male_button){
            if (gender3.equals("1"))
            {
                psg3_gender_str = "F";
            }

            else{                buslayout_passenger3_male_button.setImageResource(R.drawable.male);
                buslayout_passenger3_female_button.setImageResource(R.drawable.female1);
                psg3_gender_str = "M";}
        }
        if (v==buslayout_passenger3_female_button){
            buslayout_passenger3_male_button.setImageResource(R.drawable.male1);
            buslayout_passenger3_female_button.setImageResource(R.drawable.female);
            psg3_gender_str = "F";}
        if (v==buslayout_passenger4_male_button){
            if (gender4.equals("1"))
            {
                psg4_gender_str = "F";
            }

            else{
                buslayout_passenger4_male_button.setImageResource(R.drawable.male);
                buslayout_passenger4_female_button.setImageResource(R.drawable.female1);
                psg4_gender_str = "M";}
        }
        if (v==buslayout_passenger4_female_button){
            buslayout_passenger4_male_button.setImageResource(R.drawable.male1);
            buslayout_passenger4_female_button.setImageResource(R.drawable.female);
            psg4_gender_str = "F";
        }
        if (v==buslayout_passenger5_male_button){
            if (gender5.equals("1"))
            {
                psg5_gender_str = "F";
            }

            else{
                buslayout_passenger5_male_button.setImageResource(R.drawable.male);
                buslayout_passenger5_female_button.setImageResource(R.drawable.female1);
                psg5_gender_str = "M";}
        }
        if (v==buslayout_passenger5_female_button){
            buslayout_passenger5_male_button.setImageResource(R.drawable.male1);
            buslayout_passenger5_female_button.setImageResource(R.drawable.female);
            psg5_gender_str = "F";
        }
        if (v==buslayout_passenge6_male_button){
            if (gender6.equals("1"))
            {
                psg6_gender_str = "F";
            }

            else{
                buslayout_passenge6_male_button.setImageResource(R.drawable.male);
                buslayout_passenger6_female_button.setImageResource(R.drawable.female1);
                psg6_gender_str = "M";}
        }
        if (v==buslayout_passenger6_female_button){
            buslayout_passenge6_male_button.setImageResource(R.drawable.male1);
            buslayout_passenger6_female_button.setImageResource(R.drawable.female);
            psg6_gender_str = "F";
        }
    }

    /**
     * Hides the keyboard again each time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onDestroy() {
            super.onDestroy();
    }
    /**
     * Returns the SHA-1 hex of a device identifier: normally ANDROID_ID. When that id is null or
     * equals the listed constant, it uses the telephony device id if phone-state permission is
     * granted, and a random long if nothing is found. Without the permission it only requests it;
     * the request is asynchronous, so this call continues with the current value.
     */
    private String getDeviceId(TravellerDetails_Activity contact) {
        deviceId= Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Some devices share this ANDROID_ID, so fall back to the IMEI or a random value
        if ("9774d56d682e549c".equals(deviceId)||deviceId==null) {
            if (ContextCompat.checkSelfPermission(TravellerDetails_Activity.this,
                    READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(TravellerDetails_Activity.this,new String[]
                        {READ_PHONE_STATE},REQUEST_READ_PHONE_STATE);
            } else {
                // TelephonyManager's getDeviceId needs READ_PHONE_STATE, which the check just
                // above has confirmed.
                TelephonyManager phone=(TelephonyManager)
                        getSystemService(Context.TELEPHONY_SERVICE);
                deviceId=phone.getDeviceId();
            }

            // A random fallback differs on every call. couponApply keeps the first result in
            // AppConstants.DEVICE_ID and reuses it while that is set.
            if (deviceId==null) {
                deviceId=String.valueOf(new Random().nextLong());
            }
        }
        // Only the hash leaves this method, never the raw identifier.
        return getHash(deviceId);
    }
    /**
     * Hex-encodes the SHA-1 digest of the input's UTF-8 bytes. SHA-1 gives 20 bytes and %02X turns
     * each into two uppercase hex digits, so the result has 40 characters; a byte of 10 becomes
     * 0A.
     */
    public String getHash(String string) {
        MessageDigest digest=null;
        try {
            digest=MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        byte[] bytes=null;
        try {
            bytes = digest.digest(string .getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder hash=new StringBuilder();
        for (byte aByte:bytes) {
            hash.append(String.format("%02X",aByte));
        }
        return hash.toString();
    }
    /**
     * On a grant, stores the telephony device id in deviceId without hashing, or a random long if
     * there is none. The inner check requests again only if the permission still reads as denied.
     * A denial shows a toast and leaves deviceId unchanged. No coupon request is resent from here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_READ_PHONE_STATE:
                // If request is cancelled, the result arrays are empty
                if (grantResults.length>0&& grantResults[0]==
                        PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(TravellerDetails_Activity.this,
                            READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(TravellerDetails_Activity.this,new String[]
                                {READ_PHONE_STATE},REQUEST_READ_PHONE_STATE);
                    } else {
                        TelephonyManager phone=(TelephonyManager)
                                getSystemService(Context.TELEPHONY_SERVICE);
                        deviceId=phone.getDeviceId();
                        if (deviceId==null) {
                            deviceId=String.valueOf(new Random().nextLong());
                        }
                    }
                } else {
                    Toast.makeText(TravellerDetails_Activity.this,"permission denied",Toast.LENGTH_LONG).show();
                }
            }
    }

    /**
     * Empties every row's name, age, seat, fare and charge views and the matching psg fields.
     * Gender becomes empty text, so validation asks for it again. The numbered variants clear only
     * trailing rows: 1 clears row six, 2 rows five and six, 3 rows four to six, 4 rows three to
     * six.
     */
    protected void clearpassengersdata(){
        buslayout_passenger1_fname_edittext.setText("");
        buslayout_passenger1_age_edittext.setText("");
        buslayout_passenger1_seatno.setText("");
        buslayout_passenger1_fare.setText("");
        buslayout_passenger1_osctext.setText("");
        psg1_gender_str = "";
        psg1_age_str = "";
        psg1_fname_str = "";
        psg1_lname_str = "";
        buslayout_passenger2_fname_edittext.setText("");
        buslayout_passenger2_age_edittext.setText("");
        buslayout_passenger2_seatno.setText("");
        buslayout_passenger2_fare.setText("");
        buslayout_passenger2_osctext.setText("");
        psg2_gender_str = "";
        psg2_age_str = "";
        psg2_fname_str = "";
        psg2_lname_str = "";
        buslayout_passenger3_fname_edittext.setText("");
        buslayout_passenger3_age_edittext.setText("");
        buslayout_passenger3_seatno.setText("");
        buslayout_passenger3_fare.setText("");
        buslayout_passenger3_osctext.setText("");
        psg3_gender_str = "";
        psg3_age_str = "";
        psg3_fname_str = "";
        psg3_lname_str = "";
        buslayout_passenger4_fname_edittext.setText("");
        buslayout_passenger4_age_edittext.setText("");
        buslayout_passenger4_seatno.setText("");
        buslayout_passenger4_fare.setText("");
        buslayout_passenger4_osctext.setText("");
        psg4_gender_str = "";
        psg4_age_str = "";
        psg4_fname_str = "";
        psg4_lname_str = "";
        buslayout_passenger5_fname_edittext.setText("");
        buslayout_passenger5_age_edittext.setText("");
        buslayout_passenger5_seatno.setText("");
        buslayout_passenger5_fare.setText("");
        buslayout_passenger5_osctext.setText("");
        psg5_gender_str = "";
        psg5_age_str = "";
        psg5_fname_str = "";
        psg5_lname_str = "";
        buslayout_passenger6_fname_edittext.setText("");
        buslayout_passenger6_age_edittext.setText("");
        buslayout_passenger6_seatno.setText("");
        buslayout_passenger6_fare.setText("");
        buslayout_passenger6_osctext.setText("");
        psg6_gender_str = "";
        psg6_age_str = "";
        psg6_fname_str = "";
        psg6_lname_str = "";
    }

    /**
     * Maps a gender code onto row one's icons and psg1_gender_str. Null, empty, the text null or 0
     * give M; any other text, such as 1 or F, gives F. Example: passing 1 shows the female icon
     * and sets F.
     */
    protected void checkPsgr1Gender(String passenger1Gender) {
        String gender = "M";
        if (passenger1Gender != null && passenger1Gender.length()>0 && !passenger1Gender.equals("null") && !passenger1Gender.equals("")) {
            if(passenger1Gender.equals("0")) {
                gender = "M";
            }else {
                gender = "F";
            }
        }

        if(gender.equalsIgnoreCase("M")) {
            buslayout_passenger1_male_button.setImageResource(R.drawable.male);
            buslayout_passenger1_female_button.setImageResource(R.drawable.female1);
            psg1_gender_str = "M";
        }else if(gender.equalsIgnoreCase("F")){
            buslayout_passenger1_male_button.setImageResource(R.drawable.male1);
            buslayout_passenger1_female_button.setImageResource(R.drawable.female);
            psg1_gender_str = "F";
        }else {
            buslayout_passenger1_male_button.setImageResource(R.drawable.male);
            buslayout_passenger1_female_button.setImageResource(R.drawable.female1);
            psg1_gender_str = "M";
        }

    }

    /**
     * Same mapping as checkPsgr1Gender, applied to row two's icons and psg2_gender_str.
     */
    protected void checkPsgr2Gender(String passenger2Gender) {
        String gender = "M";
        if (passenger2Gender != null && passenger2Gender.length()>0 && !passenger2Gender.equals("null") && !passenger2Gender.equals("")) {
            if(passenger2Gender.equals("0"))
            {
                gender = "M";
            }else {
                gender = "F";
            }

        }

        if(gender.equalsIgnoreCase("M")) {
            buslayout_passenger2_male_button.setImageResource(R.drawable.male);
            buslayout_passenger2_female_button.setImageResource(R.drawable.female1);
            psg2_gender_str = "M";
        }else if(gender.equalsIgnoreCase("F")){
            buslayout_passenger2_male_button.setImageResource(R.drawable.male1);
            buslayout_passenger2_female_button.setImageResource(R.drawable.female);
            psg2_gender_str = "F";
        }else {
            buslayout_passenger2_male_button.setImageResource(R.drawable.male);
            buslayout_passenger2_female_button.setImageResource(R.drawable.female1);
            psg2_gender_str = "M";
        }

    }

    /**
     * Same mapping for row three.
     */
    protected void checkPsgr3Gender(String passenger3Gender) {
        String gender = "M";
        if (passenger3Gender != null && passenger3Gender.length()>0 && !passenger3Gender.equals("null") && !passenger3Gender.equals("")) {
            if(passenger3Gender.equals("0")) {
                gender = "M";
            }else {
                gender = "F";
            }
        }

        if(gender.equalsIgnoreCase("M")) {
            buslayout_passenger3_male_button.setImageResource(R.drawable.male);
            buslayout_passenger3_female_button.setImageResource(R.drawable.female1);
            psg3_gender_str = "M";
        }else if(gender.equalsIgnoreCase("F")){
            buslayout_passenger3_male_button.setImageResource(R.drawable.male1);
            buslayout_passenger3_female_button.setImageResource(R.drawable.female);
            psg3_gender_str = "F";
        }else {
            buslayout_passenger3_male_button.setImageResource(R.drawable.male);
            buslayout_passenger3_female_button.setImageResource(R.drawable.female1);
            psg3_gender_str = "M";
        }
    }

    /**
     * Same mapping for row four.
     */
    protected void checkPsgr4Gender(String passenger4Gender) {
        String gender = "M";
        if (passenger4Gender != null && passenger4Gender.length()>0 && !passenger4Gender.equals("null") && !passenger4Gender.equals("")) {
            if(passenger4Gender.equals("0")) {
                gender = "M";
            }else {
                gender = "F";
            }
        }

        if(gender.equalsIgnoreCase("M")) {
            buslayout_passenger4_male_button.setImageResource(R.drawable.male);
            buslayout_passenger4_female_button.setImageResource(R.drawable.female1);
            psg4_gender_str = "M";
        }else if(gender.equalsIgnoreCase("F")){
            buslayout_passenger4_male_button.setImageResource(R.drawable.male1);
            buslayout_passenger4_female_button.setImageResource(R.drawable.female);
            psg4_gender_str = "F";
        }else {
            buslayout_passenger4_male_button.setImageResource(R.drawable.male);
            buslayout_passenger4_female_button.setImageResource(R.drawable.female1);
            psg4_gender_str = "M";
        }

    }

    /**
     * Same mapping for row five.
     */
    protected void checkPsgr5Gender(String passenger5Gender) {
        String gender = "M";
        if (passenger5Gender != null && passenger5Gender.length()>0 && !passenger5Gender.equals("null") && !passenger5Gender.equals("")) {
            if(passenger5Gender.equals("0")) {
                gender = "M";
            }else {
                gender = "F";
            }
        }

        if(gender.equalsIgnoreCase("M")) {
            buslayout_passenger5_male_button.setImageResource(R.drawable.male);
            buslayout_passenger5_female_button.setImageResource(R.drawable.female1);
            psg5_gender_str = "M";
        }else if(gender.equalsIgnoreCase("F")){
            buslayout_passenger5_male_button.setImageResource(R.drawable.male1);
            buslayout_passenger5_female_button.setImageResource(R.drawable.female);
            psg5_gender_str = "F";
        }else {
            buslayout_passenger5_male_button.setImageResource(R.drawable.male);
            buslayout_passenger5_female_button.setImageResource(R.drawable.female1);
            psg5_gender_str = "M";
        }
    }

    /**
     * Same mapping for row six, whose male icon field is buslayout_passenge6_male_button.
     */
    protected void checkPsgr6Gender(String passenger6Gender) {
        String gender = "M";
        if (passenger6Gender != null && passenger6Gender.length()>0 && !passenger6Gender.equals("null") && !passenger6Gender.equals("")) {
            if(passenger6Gender.equals("0")){
                gender = "M";
            }else {
                gender = "F";
            }
        }

        if(gender.equalsIgnoreCase("M")) {
            buslayout_passenge6_male_button.setImageResource(R.drawable.male);
            buslayout_passenger6_female_button.setImageResource(R.drawable.female1);
            psg6_gender_str = "M";
        }else if(gender.equalsIgnoreCase("F")){
            buslayout_passenge6_male_button.setImageResource(R.drawable.male1);
            buslayout_passenger6_female_button.setImageResource(R.drawable.female);
            psg6_gender_str = "F";
        }else {
            buslayout_passenge6_male_button.setImageResource(R.drawable.male);
            buslayout_passenger6_female_button.setImageResource(R.drawable.female1);
            psg6_gender_str = "M";
        }
    }

    /**
     * Empties row six only; onCreate uses it when five seats are chosen.
     */
    protected void clearpassengersdata1() {
        buslayout_passenger6_fname_edittext.setText("");
        buslayout_passenger6_age_edittext.setText("");
        buslayout_passenger6_seatno.setText("");
        buslayout_passenger6_fare.setText("");
        buslayout_passenger6_osctext.setText("");
        psg6_gender_str = "";
        psg6_age_str = "";
        psg6_fname_str = "";
        psg6_lname_str = "";
    }

    /**
     * Empties rows three to six; onCreate uses it for two seats.
     */
    protected void clearpassengersdata4() {

        buslayout_passenger3_fname_edittext.setText("");
        buslayout_passenger3_age_edittext.setText("");
        buslayout_passenger3_seatno.setText("");
        buslayout_passenger3_fare.setText("");
        buslayout_passenger3_osctext.setText("");
        psg3_gender_str = "";
        psg3_age_str = "";
        psg3_fname_str = "";
        psg3_lname_str = "";
        buslayout_passenger4_fname_edittext.setText("");
        buslayout_passenger4_age_edittext.setText("");
        buslayout_passenger4_seatno.setText("");
        buslayout_passenger4_fare.setText("");
        buslayout_passenger4_osctext.setText("");
        psg4_gender_str = "";
        psg4_age_str = "";
        psg4_fname_str = "";
        psg4_lname_str = "";

        buslayout_passenger5_fname_edittext.setText("");
        buslayout_passenger5_age_edittext.setText("");
        buslayout_passenger5_seatno.setText("");
        buslayout_passenger5_fare.setText("");
        buslayout_passenger5_osctext.setText("");
        psg5_gender_str = "";
        psg5_age_str = "";
        psg5_fname_str = "";
        psg5_lname_str = "";
        buslayout_passenger6_fname_edittext.setText("");
        buslayout_passenger6_age_edittext.setText("");
        buslayout_passenger6_seatno.setText("");
        buslayout_passenger6_fare.setText("");
        buslayout_passenger6_osctext.setText("");
        psg6_gender_str = "";
        psg6_age_str = "";
        psg6_fname_str = "";
        psg6_lname_str = "";
    }

	/**
	 * Empties rows four to six; onCreate uses it for three seats.
	 */
	protected void clearpassengersdata3() {
		buslayout_passenger4_fname_edittext.setText("");
		buslayout_passenger4_age_edittext.setText("");
		buslayout_passenger4_seatno.setText("");
		buslayout_passenger4_fare.setText("");
		buslayout_passenger4_osctext.setText("");
		psg4_gender_str = "";
		psg4_age_str = "";
		psg4_fname_str = "";
		psg4_lname_str = "";

		buslayout_passenger5_fname_edittext.setText("");
		buslayout_passenger5_age_edittext.setText("");
		buslayout_passenger5_seatno.setText("");
		buslayout_passenger5_fare.setText("");
		buslayout_passenger5_osctext.setText("");
		psg5_gender_str = "";
		psg5_age_str = "";
		psg5_fname_str = "";
		psg5_lname_str = "";

		buslayout_passenger6_fname_edittext.setText("");
		buslayout_passenger6_age_edittext.setText("");
		buslayout_passenger6_seatno.setText("");
		buslayout_passenger6_fare.setText("");
		buslayout_passenger6_osctext.setText("");
		psg6_gender_str = "";
		psg6_age_str = "";
		psg6_fname_str = "";
		psg6_lname_str = "";
	}

	/**
	 * Empties rows five and six; onCreate uses it for four seats.
	 */
	protected void clearpassengersdata2() {

		buslayout_passenger5_fname_edittext.setText("");
		buslayout_passenger5_age_edittext.setText("");
		buslayout_passenger5_seatno.setText("");
		buslayout_passenger5_fare.setText("");
		buslayout_passenger5_osctext.setText("");
		psg5_gender_str = "";
		psg5_age_str = "";
		psg5_fname_str = "";
		psg5_lname_str = "";

		buslayout_passenger6_fname_edittext.setText("");
		buslayout_passenger6_age_edittext.setText("");
		buslayout_passenger6_seatno.setText("");
		buslayout_passenger6_fare.setText("");
		buslayout_passenger6_osctext.setText("");
		psg6_gender_str = "";
		psg6_age_str = "";
		psg6_fname_str = "";
		psg6_lname_str = "";
	}


	/*Coupon Apply*/
	private void couponApply() {
		// Runs only for the coupon button. It builds the request from the first ticket and the
		// typed code, then sends it through loadCouponData; an empty code shows an alert instead.
		if (isApplyCoupon) {
			String coupon_str = td_couponcode_edittext.getText().toString();
			if (coupon_str != null && coupon_str.length() > 0 && !coupon_str.equals("null") && !coupon_str.equals("")) {
				int noofpassengers = 0, seatfare = 0, totalfare = 0;
				// With no tickets nothing happens; buslayoutdetails calls this only after adding
				// at least one.
				if (mBlockTicketslist != null && mBlockTicketslist.size() > 0) {
					try {
						BlockTicketBean bean = mBlockTicketslist.get(0);
						// Only the first ticket's fare becomes seatFare, so mixed fares are priced
						// at the first seat's fare.
						String seatfare_str = mBlockTicketslist.get(0).getfare();
						if (seatfare_str != null && seatfare_str.length() > 0 && !seatfare_str.equals("null") && !seatfare_str.equals("")) {
							// Fares may have decimals or a comma-separated tail; only the part
							// before the first comma counts. 450.75 becomes 450 through the int
							// cast, 450.75,500 is cut to 450.75 and then to 450, and 450,500 gives
							// 450.
							if (seatfare_str.contains(".")) {
								if (seatfare_str.contains(",")) {
									seatfare_str = seatfare_str.split(",")[0];
								}
								seatfare_str = String.valueOf((int) Double.valueOf(seatfare_str)
										.doubleValue());
							}
							if (seatfare_str.contains(",")) {
								seatfare = Integer.parseInt(seatfare_str.split(",")[0]);
							} else {
								seatfare = Integer.parseInt(seatfare_str);
							}
						}
						noofpassengers = mBlockTicketslist.size();
						// Example: three tickets at 450 give totalFare 1350.
						totalfare = noofpassengers * seatfare;
						// Reuses the cached id when it is set; otherwise it hashes one with
						// getDeviceId and caches it for later requests.
						String id = AppConstants.DEVICE_ID;
						if (id != null && id.length() > 0 && !id.equals("null")
								&& !id.equals("")) {
							coupon_jsonobejct.put("mobileDeviceId", id);
						} else {
							id = getDeviceId(this);
							AppConstants.DEVICE_ID = id;
							coupon_jsonobejct.put("mobileDeviceId", id);
						}
						Log.d("DENUG", "Deviceid: " + id);
						// putOpt does nothing for a null value, so a null email or phone keeps the
						// value from the previous request on this object.
						coupon_jsonobejct.putOpt("couponID", coupon_str);
						coupon_jsonobejct.putOpt("customerEmailId", bean.getcustomerEmail());
						coupon_jsonobejct.putOpt("primaryPhoneNumber", bean.getcustomerPhone());
						coupon_jsonobejct.putOpt("seatFare", seatfare);
						coupon_jsonobejct.putOpt("fromLocation", bean.getsourceCity());
						coupon_jsonobejct.putOpt("toLocation", bean.getdestinationCity());
						coupon_jsonobejct.putOpt("noOfPassengers", mBlockTicketslist.size());
						coupon_jsonobejct.putOpt("totalFare", totalfare);
						coupon_jsonobejct.putOpt("operatorName", bean.getoperator_name_str());
						coupon_jsonobejct.putOpt("tripType", "ONEWAY");
						// apiType is inventoryType parsed as an int. Non-numeric text throws, the
						// catch below prints it, and no request is sent.
						coupon_jsonobejct.putOpt("apiType",
								Integer.parseInt(bean.getinventoryType()));
						loadCouponData();
					} catch (Exception e) {
						// Any failure while building the body is only printed, so the user gets no
						// message and no spinner appears.
						e.printStackTrace();
					}

				}
			} else {
				String msg = "Enter Coupon Code";
				AlertDialogsClasses
						.dialog(TravellerDetails_Activity.this, msg);
			}
		}
	}

	/**
	 * Sends the coupon request when a network connection is available
	 */
	private void loadCouponData() {

		// The network check runs on the main thread before the task starts. Without a connected
		// network the user gets an alert and no request is made.
		ConnectivityManager connec = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		if ((connec.getActiveNetworkInfo() == null)
				|| (!connec.getActiveNetworkInfo().isAvailable())
				|| (!connec.getActiveNetworkInfo().isConnected())) {
			AlertDialogsClasses
					.dialog(TravellerDetails_Activity.this, "No Internet Connection.");
		} else {
			new GetCouponResult().execute();
		}
	}

	/**
	 * Last gate before pricing. It requires tc_flag and records the first ticket's source city as
	 * the customer address along with the typed coupon text. With paymentmode_flag it goes no
	 * further. Without coupon_flag it goes straight to jsonobejctdata. With coupon_flag it
	 * continues only when a code is present and coupon_verify_flag is set.
	 */
	private void seatmethod() {

		if (tc_flag) {
			getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			// address_str is copied onto every ticket as customerAddress in FinalMethod and sent
			// as the address extra.
			address_str = mBlockTicketslist.get(0).getsourceCity();
			// The coupon text is taken from the field now, so editing it after a successful check
			// changes couponcode_str without a new check.
			couponcode_str = td_couponcode_edittext.getText().toString();

			// Check the Total Fare
			boolean totalfare = totalfarechecking();

			// Wallet
			if (paymentmode_flag) {
				// wallet Method
			}
			// EPayLater Coupon not Applied condition
			else if (!coupon_flag) {
				// validation
				if (totalfare) {
					jsonobejctdata();
				} else {
					AlertDialogsClasses
							.dialog(TravellerDetails_Activity.this,
									"Choose another ticket");
				}
			} else if (coupon_flag) {
				if (couponcode_str != null && couponcode_str.length() > 0
						&& !couponcode_str.equals("null")
						&& !couponcode_str.equals("")) {
					if (coupon_verify_flag) {
						if (totalfare) {
							jsonobejctdata();
						} else {
							AlertDialogsClasses
									.dialog(TravellerDetails_Activity.this,
											"Try another Coupon");
						}
					} else {
						AlertDialogsClasses
								.dialog(TravellerDetails_Activity.this,
										"Verify Your Coupon");
					}
				} else {
					AlertDialogsClasses.dialog(TravellerDetails_Activity.this,
							"Enter Coupon Code");
				}
			}
		} else {
			String msg = "Please Check Terms and Conditions";
			AlertDialogsClasses.dialog(TravellerDetails_Activity.this, msg);
		}
	}

	/** Parses the fare of every ticket; always returns true */
	private boolean totalfarechecking() {
		// Parse errors are not caught here and reach the caller, so every ticket fare must be
		// numeric text, optionally with decimals or a comma-separated tail.
		int fareloop = 0;
		String seatfare_str;
		// One ticket takes the first branch and several take the loop. Both parse the same way,
		// and fareloop keeps the last ticket's value. An empty list reaches the loop and parses
		// nothing.
		if (mBlockTicketslist.size() == 1) {
			seatfare_str = mBlockTicketslist.get(0).getfare();
			if (seatfare_str != null && seatfare_str.length() > 0 && !seatfare_str.equals("null") && !seatfare_str.equals("")) {
				if (seatfare_str.contains(".")) {
					if (seatfare_str.contains(",")) {
						seatfare_str = seatfare_str.split(",")[0];
					}
					seatfare_str = String.valueOf((int) Double.valueOf(seatfare_str)
							.doubleValue());
				}
				if (seatfare_str.contains(",")) {
					fareloop = Integer.parseInt(seatfare_str.split(",")[0]);
				} else {
					fareloop = Integer.parseInt(seatfare_str);
				}
			}

		} else {

			for (int i = 0; i < mBlockTicketslist.size(); i++) {
				seatfare_str = mBlockTicketslist.get(i).getfare();
				if (seatfare_str != null && seatfare_str.length() > 0 && !seatfare_str.equals("null") && !seatfare_str.equals("")) {
					if (seatfare_str.contains(".")) {
						if (seatfare_str.contains(",")) {
							seatfare_str = seatfare_str.split(",")[0];
						}
						seatfare_str = String.valueOf((int) Double.valueOf(seatfare_str).doubleValue());
					}
					if (seatfare_str.contains(",")) {
						fareloop = Integer.parseInt(seatfare_str.split(",")[0]);
					} else {
						fareloop = Integer.parseInt(seatfare_str);
					}
				}

			}
		}
		return true;
	}

	/** Getting the Json Object Data */
	private void jsonobejctdata() {

		// Works out the payable amount and calls FinalMethod. With rewards on, points must be at
		// least 50 and below those held, and without a coupon the fare must exceed them: fare 500
		// with 120 points gives totalfare2 380.0. Without rewards, totalfare1 is rebuilt from the
		// totalfare extra minus any coupon amount.
		boolean totalfarecheck = totalfarechecking();

		// Reward Point Applied Condition
		if (rewards_flag) {
			int tempsrewards = 0;
			if (rewards_str != null && rewards_str.length() > 0 && !rewards_str.equals("null") && !rewards_str.equals("")) {
				if (totalRewards_str != null && totalRewards_str.length() > 0 && !totalRewards_str.equals("null") && !totalRewards_str.equals("")) {
					// tempsrewards stays 0 when the balance text is missing, so every entry then
					// fails the below-balance test.
					tempsrewards = Integer.parseInt(totalRewards_str);
				}

				// parseInt needs whole-number text; rewardpoint1 holds the same value as a Double
				// for the fare arithmetic.
				int rewardpoint = Integer.parseInt(rewards_str);
				Double rewardpoint1 = Double.valueOf(rewards_str);

				// The outer test gives the under-50 message, and the inner one rejects points
				// equal to or above the balance. Holding 200, entering 200 is rejected and 199
				// passes.
				if (rewardpoint >= 50) {
					if (rewardpoint >= 50 && rewardpoint < tempsrewards) {
						// coupon not apply condition
						if (!coupon_flag) {
							// TotalFare > RewardPoints checking
							Double mfare = Double.valueOf(totalfare1);
							// Points equal to the fare are rejected because the test is strictly
							// greater: fare 300 with 300 points fails.
							if (mfare > rewardpoint1) {
								rewardspoints = rewards_str;
								Double totalfare = mfare - rewardpoint1;
								totalfare2 = String.valueOf(totalfare);
								FinalMethod();
							} else {
								AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Reward Points not more than Ticket Fare");
							}

						}
						// Checking with Coupon Apply Coupon_flag
						else if (coupon_flag) {
							// With a coupon flagged, points come off without being compared to the
							// fare.
							if (totalfarecheck) {
								rewardspoints = rewards_str;
								totalfare2 = String.valueOf(Double.valueOf(totalfare1) - rewardpoint1);
								FinalMethod();
							} else {
								String msg3 = "Rewar Points not more than Ticket Fare && Try another Coupon";
								AlertDialogsClasses.dialog(TravellerDetails_Activity.this, msg3);
							}
						}
					} else {
						String msg = "To apply you must  have  morethan 50 and lessthan Current Rewards Points";
						AlertDialogsClasses.dialog(TravellerDetails_Activity.this, msg);
					}
				} else {
					String msg = "To use reward points you must enter 50 or more";
					AlertDialogsClasses.dialog(TravellerDetails_Activity.this, msg);
				}
			} else {
				String msg = "Enter Reward Points";
				AlertDialogsClasses.dialog(TravellerDetails_Activity.this, msg);
			}
		}
		// Without Reward Applied
		else {
			// Without rewards, an empty rewardspoints is saved and forwarded.
			rewardspoints = "";
			// Starting again from the extra means a coupon reduction from an earlier pass is not
			// applied twice.
			totalfare1 = getIntent().getExtras().getString("totalfare");

			if (couponresponsevalue_str != null && couponresponsevalue_str.length() > 0 && !couponresponsevalue_str.equals("null") && !couponresponsevalue_str.equals("")) {

				bs1_discount_text.setVisibility(View.VISIBLE);

				// Only the first character picks the formula, and both take the absolute coupon
				// value off. Fare 500 with -50 gives 500 + (-50) = 450.0; with 50 it gives 500 -
				// 50 = 450.0. The text of a Double keeps the .0.
				String symbol = couponresponsevalue_str.substring(0, 1);
				totalfare1 = this.getIntent().getExtras().getString("totalfare");

				if (symbol.equals("-")) {
					Double couponresponsevaluestr1 = Double.valueOf(couponresponsevalue_str);
					Double totalfare1str1 = Double.valueOf(totalfare1);
					Double aftercouponapplied = totalfare1str1 + couponresponsevaluestr1;
					totalfare1 = String.valueOf(aftercouponapplied);
				} else {
					Double couponresponsevaluestr1 = Double.valueOf(couponresponsevalue_str);
					Double totalfare1str1 = Double.valueOf(totalfare1);
					Double aftercouponapplied = totalfare1str1
							- couponresponsevaluestr1;
					totalfare1 = String.valueOf(aftercouponapplied);
				}

			}

			// FinalMethod runs whether or not a coupon amount was present.
			FinalMethod();
		}

	}

	/**
	 * Stamps the contact details on every ticket, saves booking state to the PREF preferences and
	 * starts EpayLater_Actvity with the amounts and trip details as extras. totalamount is
	 * totalfare2 when rewards_flag is set, else totalfare1, formatted to two decimals. Nothing
	 * happens when the ticket list is empty.
	 */
	public void FinalMethod() {

		if (mBlockTicketslist != null && mBlockTicketslist.size() > 0) {
			for (int i = 0; i < mBlockTicketslist.size(); i++) {
				// These values overwrite what buslayoutdetails set: emergencyPhNumber becomes the
				// mobile and customerAddress the source city.
				mBlockTicketslist.get(i).setcustomerEmail(psg_emaildid_str);
				mBlockTicketslist.get(i).setcustomerPhone(psg_mobileno_str);
				mBlockTicketslist.get(i).setemergencyPhNumber(psg_mobileno_str);
				mBlockTicketslist.get(i).setcustomerAddress(address_str);
				mBlockTicketslist.get(i).setemail(psg_emaildid_str);
				mBlockTicketslist.get(i).setmobile(psg_mobileno_str);
				mBlockTicketslist.get(i).setidType(id_str);
				// idType gets id_str, initialised to empty text, and idNumber gets the fixed text
				// idproof.
				mBlockTicketslist.get(i).setidNumber("idproof");
				mBlockTicketslist.get(i).setnameOnId("");

			}
			BlockTicketBean bean = mBlockTicketslist.get(0);
			listfare = 0;
			listfare_str = bean.getfare();
			// Same comma and decimal handling as couponApply: 675.0 becomes 675, and 675,700
			// becomes 675.
			if (listfare_str != null && listfare_str.length() > 0 && !listfare_str.equals("null") && !listfare_str.equals("")) {
				if (listfare_str.contains(".")) {
					if (listfare_str.contains(",")) {
						listfare_str = listfare_str.split(",")[0];
					}
					listfare_str = String.valueOf((int) Double.valueOf(listfare_str).doubleValue());
				}

				if (listfare_str.contains(",")) {
					listfare = Integer.parseInt(listfare_str.split(",")[0]);
				} else {
					listfare = Integer.parseInt(listfare_str);
				}
			}
			if (mBlockTicketslist != null && mBlockTicketslist.size() > 0) {
				BlockTicketBean bean1 = mBlockTicketslist.get(0);
				String jdate = "";
				String doj = bean1.getdoj();
				// The journey date is formatted again from the first ticket; a parse failure
				// leaves jd empty in the saved preferences and in the next intent.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
				SimpleDateFormat sdf2 = new SimpleDateFormat("EEE, dd MMM, yyyy", Locale.getDefault());
				try {
					jdate = sdf2.format(sdf.parse(doj));
				} catch (Exception e) {
					e.printStackTrace();
				}
				jd = jdate;
				sc = bean1.getsourceCity();
				dc = bean1.getdestinationCity();

				// commit writes synchronously and returns only after the write, so the values are
				// stored before startActivity runs.
				SharedPreferences settings = getSharedPreferences("PREF", MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				// insurance_flag is always stored as false from this screen.
				editor.putBoolean("insurance_flag", false);

				editor.putString("email_str", emailid_str);
				editor.putString("sc", sc);
				editor.putString("dc", dc);
				editor.putString("jd", jd);
				editor.putString("rewards_str", rewardspoints);
				editor.putBoolean("paymentmode_flag", paymentmode_flag);
				editor.putString("invtype", bean1.getinventoryType());
				editor.putString("ticket", "ticketbooking");
				editor.putString("paymentGateWay", "EBS");
				editor.putString("rtcflag", rtcfalg);
				editor.putString("couponresponsevalue_str", couponresponsevalue_str);
				editor.commit();

				// A new order id is made on every call, so each successful press starts the
				// payment screen with a different id.
				String orderid = AlertDialogsClasses.generateRandomUUIDValue();
				String phno = bean1.getcustomerPhone();
				// First name, phone and last name are read from the first ticket; customerName on
				// every ticket is passenger one's name.
				BlockTicketBean bean2 = mBlockTicketslist.get(0);
				String fname = bean2.getcustomerName();
				String customerPhno = bean2.getcustomerPhone();
				String cuslastname = bean2.getlastName();

				Intent intent = new Intent(TravellerDetails_Activity.this, EpayLater_Actvity.class);
				intent.putExtra("orderid", orderid);

				// totalamount, set next, uses %.2f in the default locale, so 380.0 becomes 380.00.
				// In a locale with a comma decimal separator, the text uses a comma.
				intent.putExtra("emailid_epaylater", emailid_str);
				/*Check Reward Point Condition*/
				intent.putExtra("totalamount", rewards_flag ? String.format("%.2f", Double.valueOf(totalfare2))
						: String.format("%.2f", Double.valueOf(totalfare1)));

				// totalfare1 is reset to the raw extra after totalamount was built, so
				// WalletbookinAmount carries the fare before coupon and rewards.
				totalfare1 = this.getIntent().getExtras().getString("totalfare");
				intent.putExtra("WalletbookinAmount", String.valueOf(totalfare1));
				// namedata comes from onCreate's scan of earlier tickets and is null if there were
				// none then.
				intent.putExtra("cusname", namedata);
				intent.putExtra("address", address_str);
				intent.putExtra("phonenumber", customerPhno);
				intent.putExtra("emapilid_epaylater", email_str);
				intent.putExtra("number_epaylater", phno);
				intent.putExtra("firstname_epaylater", fname);
				intent.putExtra("lastname_epaylater", cuslastname);
				intent.putExtra("rtcflag", rtcfalg);
				intent.putExtra("coupontype", coupontype);
				// This is the servicetax field, not the loop's local of the same name declared
				// below.
				intent.putExtra("servicetax", String.valueOf(servicetax));
				intent.putExtra("couponresponsevalue_str", couponresponsevalue_str);
				intent.putExtra("couponcode_str", couponcode_str);
				intent.putExtra("basefare", basefare);
				intent.putExtra("servicecharge", servicecharge);
				intent.putExtra("oscharge", oscharge);
				intent.putExtra("dp_location", dropinglocation);
				intent.putExtra("dp_id", dropingid);
				intent.putExtra("dp_time", dropingtime);
				intent.putExtra("dtime_str", dtime_str);

				// Same per-seat multiplication as in onCreate. Example: etscharge 12.5 with three
				// tickets leaves 37.5, which the ##.## format prints as 37.5; a value of 37.456
				// would print as 37.46.
				for (int i = 0; i < mBlockTicketslist.size(); i++) {

					// This local hides the servicetax field. etscharge must be numeric text, or
					// valueOf throws.
					Double servicetax=Double.valueOf(etscharge);

					if (i == 0) {
						servicechargeEtTS = servicetax;
					}
					if (i == 1) {
						servicechargeEtTS = servicetax * 2;

					}
					if (i == 2) {
						servicechargeEtTS = servicetax * 3;

					}
					if (i == 3) {
						servicechargeEtTS = servicetax * 4;

					}
					if (i == 4) {
						servicechargeEtTS = servicetax * 5;

					}
					if (i == 5) {
						servicechargeEtTS = servicetax * 6;

					}

					DecimalFormat numberFormat = new DecimalFormat("##.##");
					chargeETS = numberFormat.format(servicechargeEtTS);

				}

				// The loop ran at least once because the list is non-empty here, so chargeETS is
				// set.
				intent.putExtra("servicecharge1", chargeETS);
				intent.putExtra("servicechargeEtTS", String.valueOf(servicechargeEtTS));
				String rewardPoints = "";
				if (rewardPoints != null && !rewardPoints.equals("")) {
					intent.putExtra("rewardPoints", rewardPoints);
				}
				intent.putExtra("sourcelocation", sc);
				intent.putExtra("destinationlocation", dc);
				intent.putExtra("journeydate", jd);
				intent.putExtra("operatorname", bean1.getoperator_name_str());
				intent.putExtra("bordingpoint", bean1.getlocation());
				intent.putExtra("time", bean1.gettime());
				// seatscount goes out as text, the same form in which it arrived.
				intent.putExtra("seatscount", String.valueOf(seatscount));
				intent.putExtra("bus_type_str", bus_type_str);
				intent.putExtra("rewards_str", rewardspoints);
				intent.putExtra("totalRewards_str", totalRewards_str);
				// These flags travel as booleans, unlike the other extras, which are strings.
				intent.putExtra("rewards_flag", rewards_flag);
				intent.putExtra("coupon_flag", coupon_flag);
				// The payment screen opens on top without finishing this one, so returning here
				// finds the static ticket list as it was.
				startActivity(intent);

				overridePendingTransition(R.anim.right_in, R.anim.left_out);

			}

		}
	}

	/**
	 * Validation Email id Method
	 */
	private boolean checkValidation() {
		// buslayoutdetails calls this only after the email is known to be non-empty, so an empty
		// field gets the Enter Emailid alert first.
		boolean b = Validation.isEmailAddress(buslayout_emailid_editext, true);

		return b;
	}

    // Validates the passenger form, builds one ticket bean per selected seat and
    // continues with the coupon or seat flow.
    public void buslayoutdetails() {

        // Checks stop at the first failure, in this order: terms, seat count, boarding point,
        // email presence and format, mobile presence, a first digit of 7, 8 or 9, and a length of
        // 10. Then come each row's name, age and gender. A missing boarding point stops without
        // any alert.
        if (tc_flag == false) {

            AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Please accept our Terms and conditions");

        } else {
            // Hides the keyboard before any alert or the next screen appears.
            View view2 = this.getCurrentFocus();
            if (view2 != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
            }
            psg_emaildid_str = buslayout_emailid_editext.getText().toString().trim();

            // The typed email replaces both email fields used later: email_str goes out as
            // emapilid_epaylater, and emailid_str as emailid_epaylater and in preferences.
            email_str = psg_emaildid_str;
            emailid_str = psg_emaildid_str;

            psg_mobileno_str = buslayout_mbno_editext.getText().toString().trim();

            // All six rows are read even when fewer are shown; hidden rows hold empty text after
            // onCreate's clearing.
            psg1_fname_str = buslayout_passenger1_fname_edittext.getText().toString().trim();

            psg1_age_str = buslayout_passenger1_age_edittext.getText().toString().trim();

            psg2_fname_str = buslayout_passenger2_fname_edittext.getText().toString().trim();

            psg2_age_str = buslayout_passenger2_age_edittext.getText().toString().trim();

            psg3_fname_str = buslayout_passenger3_fname_edittext.getText().toString().trim();

            psg3_age_str = buslayout_passenger3_age_edittext.getText().toString().trim();

            psg4_fname_str = buslayout_passenger4_fname_edittext.getText().toString().trim();

            psg4_age_str = buslayout_passenger4_age_edittext.getText().toString().trim();

            psg5_fname_str = buslayout_passenger5_fname_edittext.getText().toString().trim();

            psg5_age_str = buslayout_passenger5_age_edittext.getText().toString().trim();

            psg6_fname_str = buslayout_passenger6_fname_edittext.getText().toString().trim();

            psg6_age_str = buslayout_passenger6_age_edittext.getText().toString().trim();

            // The rows are read a second time, now with last names set to empty text, since the
            // form has a single name field per row.
            psg1_fname_str = buslayout_passenger1_fname_edittext.getText().toString().trim();

            psg1_lname_str = "";

            psg1_age_str = buslayout_passenger1_age_edittext.getText().toString().trim();

            psg2_fname_str = buslayout_passenger2_fname_edittext.getText().toString().trim();

            psg2_lname_str = "";

            psg2_age_str = buslayout_passenger2_age_edittext.getText().toString().trim();

            psg3_fname_str = buslayout_passenger3_fname_edittext.getText().toString().trim();

            psg3_lname_str = "";

            psg3_age_str = buslayout_passenger3_age_edittext.getText().toString().trim();

            psg4_fname_str = buslayout_passenger4_fname_edittext.getText().toString().trim();

            psg4_lname_str = "";

            psg4_age_str = buslayout_passenger4_age_edittext.getText().toString().trim();

            psg5_fname_str = buslayout_passenger5_fname_edittext.getText().toString().trim();

            psg5_lname_str = "";

            psg5_age_str = buslayout_passenger5_age_edittext.getText().toString().trim();

            psg6_fname_str = buslayout_passenger6_fname_edittext.getText().toString().trim();

            psg6_lname_str = "";

            psg6_age_str = buslayout_passenger6_age_edittext.getText().toString().trim();

            // Counts from 0 to 6 have branches; a larger count passes the contact checks and then
            // matches no branch.
            int tickets_counts = seatscount; // number of passangers

            if (tickets_counts == 0) {

                AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Select Seats to Book!");

            } else if (bp_location_str == null || bp_location_str.length() <= 0
                    || bp_location_str.equals("null") || bp_location_str.equals("")) {

                // no boarding point chosen: nothing is shown here

            } else if (psg_emaildid_str == null || psg_emaildid_str.length() <= 0
                    || psg_emaildid_str.equals("null") || psg_emaildid_str.equals("")) {
                AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Emailid ");
            } else if (!checkValidation()) {
                AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Valid Email Id");
            } else if (psg_mobileno_str == null || psg_mobileno_str.length() <= 0
                    || psg_mobileno_str.equals("null") || psg_mobileno_str.equals("")) {
                AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Mobile Number");
            } else if (!(psg_mobileno_str.startsWith("9") || psg_mobileno_str.startsWith("8") || psg_mobileno_str.startsWith("7"))) {
                AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Valid Mobile Number");
            } else if (psg_mobileno_str.length() != 10) {
                AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Valid Mobile Number");
            } else if (tickets_counts == 1) {

                // One passenger: the ticket loop has no counter, so every seat marked selected
                // gets a ticket with passenger one's details.
                if (psg1_fname_str == null || psg1_fname_str.length() <= 0
                        || psg1_fname_str.equals("null") || psg1_fname_str.equals("")) {

                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger Name");
                } else if (psg1_age_str == null || psg1_age_str.length() <= 0
                        || psg1_age_str.equals("null") || psg1_age_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 1 Age");
                } else if (psg1_gender_str == null || psg1_gender_str.length() <= 0
                        || psg1_gender_str.equals("null") || psg1_gender_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Choose Passenger 1 Gender");
                } else {

                    // A new list is made on each valid press, so pressing twice does not pile up
                    // duplicate tickets.
                    mBlockTicketslist = null;
                    mBlockTicketslist = new ArrayList<BlockTicketBean>();

                    for (int i = 0; i < mBusLayoutlist.size(); i++) {

                        // Only the exact text true counts as selected, and getselected must not
                        // return null.
                        if (mBusLayoutlist.get(i).getselected().equals("true")) {
                            BlockTicketBean tb1 = new BlockTicketBean();


                            // Trip-level values are the same on every ticket and come from the
                            // extras read in onCreate.
                            tb1.setpromotionalCouponApplicable(promotionalCouponApplicable);
                            tb1.setetsGivenCommissionPrepaidRechargeUser(etsGivenCommissionPrepaidRechargeUser);

                            tb1.setsourceCity(depature_city_str);
                            tb1.setdestinationCity(arrival_city_str);

                            tb1.setdoj(travel_date_str);
                            tb1.setrouteScheduleId(route_ScheduleId_str);
                            tb1.setinventoryType(inventory_Type_str);

                            //customer information

                            tb1.setcustomerName(psg1_fname_str);
                            // customerLastName is empty text, like every last name here.
                            tb1.setcustomerLastName(psg1_lname_str);
                            tb1.setcustomerEmail(psg_emaildid_str);
                            tb1.setcustomerPhone(psg_mobileno_str);
                            tb1.setcustomerAddress("");
                            tb1.setemergencyPhNumber("");

                            //end customer information

                            tb1.setlocation(bp_location_str);
                            // Boarding location, time and id go on the ticket as location, time
                            // and id.
                            tb1.settime(bp_time_str);
                            tb1.setid(bp_id_str);

                            tb1.setoperator_name_str(operator_name_str);
                            tb1.setbustype(bus_type_str);

                            tb1.setage(psg1_age_str);
                            tb1.setname(psg1_fname_str);
                            // Seat number, fare, ladies flag, tax values and the ac and sleeper
                            // flags come from the selected seat itself.
                            tb1.setseatNbr(mBusLayoutlist.get(i).getid());
                            tb1.setsex(psg1_gender_str);
                            tb1.setfare(mBusLayoutlist.get(i).getfare());
                            tb1.setladiesSeat(mBusLayoutlist.get(i).getladiesSeat());
                            tb1.setlastName(psg1_lname_str);
                            tb1.setmobile(psg_mobileno_str);


                            tb1.setTotalFareWithTaxes(mBusLayoutlist.get(i).getTotalFareWithTaxes());
                            tb1.setServiceTaxAmount(mBusLayoutlist.get(i).getServiceTaxAmount());
                            tb1.setServiceTaxPer(mBusLayoutlist.get(i).getServiceTaxPer());
                            tb1.setOperatorServiceChargeAbsolute(mBusLayoutlist.get(i).getOperatorServiceChargeAbsolute());
                            tb1.setServiceTaxApplicable(mBusLayoutlist.get(i).isServiceTaxApplicable());

                            // Title is Mr only for M; F, or any other value, gives Miss.
                            if (psg1_gender_str.equals("M")) {
                                tb1.settitle("Mr");
                            } else {
                                tb1.settitle("Miss");
                            }

                            tb1.setemail(psg_emaildid_str);
                            tb1.setidType("");
                            // Id fields start empty; FinalMethod sets idType and idNumber later.
                            tb1.setidNumber("");
                            tb1.setnameOnId("");
                            // Every ticket built here is marked primary with the text true.
                            tb1.setprimary("true");

                            tb1.setac(mBusLayoutlist.get(i).getac());
                            tb1.setsleeper(mBusLayoutlist.get(i).getsleeper());

                            mBlockTicketslist.add(tb1);


                        }

                    }
                    // The list is empty only when no seat is marked selected; then neither path
                    // runs and no message is shown.
                    if (mBlockTicketslist != null && mBlockTicketslist.size() > 0) {

                        // isApplyCoupon, set by the pressed button, chooses between the coupon
                        // check and the payment path.
                        if (isApplyCoupon) {
                            couponApply();
                        } else {
                            seatmethod();
                        }

                    }
                }
            } else if (tickets_counts == 2) {

                // Two passengers: row one, then row two, checking each name, age and gender in
                // turn.
                if (psg1_fname_str == null || psg1_fname_str.length() <= 0
                        || psg1_fname_str.equals("null") || psg1_fname_str.equals("")) {

                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 1 Name");
                } else if (psg1_age_str == null || psg1_age_str.length() <= 0
                        || psg1_age_str.equals("null") || psg1_age_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 1 Age");
                } else if (psg1_gender_str == null || psg1_gender_str.length() <= 0
                        || psg1_gender_str.equals("null") || psg1_gender_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Choose Passenger 1 Gender");

                } else if (psg2_fname_str == null || psg2_fname_str.length() <= 0
                        || psg2_fname_str.equals("null") || psg2_fname_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 2 Name");
                } else if (psg2_age_str == null || psg2_age_str.length() <= 0
                        || psg2_age_str.equals("null") || psg2_age_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 2 Age");
                } else if (psg2_gender_str == null || psg2_gender_str.length() <= 0
                        || psg2_gender_str.equals("null") || psg2_gender_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Choose Passenger 2 Gender");
                } else {

                    mBlockTicketslist = null;
                    mBlockTicketslist = new ArrayList<BlockTicketBean>();
                    // k numbers the selected seats in list order. Seat k takes passenger k's name,
                    // age and gender, and selected seats after the second get no ticket.
                    int k = 0;
                    for (int i = 0; i < mBusLayoutlist.size(); i++) {

                        if (mBusLayoutlist.get(i).getselected().equals("true")) {

                            k++;

                            if (k == 1) {

                                BlockTicketBean tb1 = new BlockTicketBean();

                                tb1.setpromotionalCouponApplicable(promotionalCouponApplicable);
                                tb1.setetsGivenCommissionPrepaidRechargeUser(etsGivenCommissionPrepaidRechargeUser);


                                tb1.setsourceCity(depature_city_str);
                                tb1.setdestinationCity(arrival_city_str);

                                tb1.setdoj(travel_date_str);
                                tb1.setrouteScheduleId(route_ScheduleId_str);
                                tb1.setinventoryType(inventory_Type_str);

                                //customer information

                                tb1.setcustomerName(psg1_fname_str);
                                tb1.setcustomerLastName(psg1_lname_str);
                                tb1.setcustomerEmail(psg_emaildid_str);
                                tb1.setcustomerPhone(psg_mobileno_str);
                                tb1.setcustomerAddress("");
                                tb1.setemergencyPhNumber("");

                                //end customer information

                                tb1.setlocation(bp_location_str);
                                tb1.settime(bp_time_str);
                                tb1.setid(bp_id_str);
                                // For k = 1, age, name and sex come from row one.
                                tb1.setage(psg1_age_str);
                                tb1.setname(psg1_fname_str);
                                tb1.setseatNbr(mBusLayoutlist.get(i).getid());
                                tb1.setsex(psg1_gender_str);
                                tb1.setfare(mBusLayoutlist.get(i).getfare());
                                tb1.setladiesSeat(mBusLayoutlist.get(i).getladiesSeat());
                                tb1.setlastName(psg1_lname_str);
                                tb1.setmobile(psg_mobileno_str);

                                tb1.setoperator_name_str(operator_name_str);
                                tb1.setbustype(bus_type_str);

                                tb1.setTotalFareWithTaxes(mBusLayoutlist.get(i).getTotalFareWithTaxes());
                                tb1.setServiceTaxAmount(mBusLayoutlist.get(i).getServiceTaxAmount());
                                tb1.setServiceTaxPer(mBusLayoutlist.get(i).getServiceTaxPer());
                                tb1.setOperatorServiceChargeAbsolute(mBusLayoutlist.get(i).getOperatorServiceChargeAbsolute());
                                tb1.setServiceTaxApplicable(mBusLayoutlist.get(i).isServiceTaxApplicable());

                                if (psg1_gender_str.equals("M")) {
                                    tb1.settitle("Mr");
                                } else {
                                    tb1.settitle("Miss");
                                }

                                tb1.setemail(psg_emaildid_str);
                                tb1.setidType("");
                                tb1.setidNumber("");
                                tb1.setnameOnId("");
                                tb1.setprimary("true");

                                tb1.setac(mBusLayoutlist.get(i).getac());
                                tb1.setsleeper(mBusLayoutlist.get(i).getsleeper());

                                mBlockTicketslist.add(tb1);

                            } else if (k == 2) {

                                // The second ticket still carries passenger one's name as
                                // customerName and customerLastName, so the first passenger is the
                                // contact on every ticket. The passenger's own name goes into name
                                // below.
                                BlockTicketBean tb1 = new BlockTicketBean();

                                tb1.setpromotionalCouponApplicable(promotionalCouponApplicable);
                                tb1.setetsGivenCommissionPrepaidRechargeUser(etsGivenCommissionPrepaidRechargeUser);


                                tb1.setsourceCity(depature_city_str);
                                tb1.setdestinationCity(arrival_city_str);

                                tb1.setdoj(travel_date_str);
                                tb1.setrouteScheduleId(route_ScheduleId_str);
                                tb1.setinventoryType(inventory_Type_str);

                                //customer information

                                tb1.setcustomerName(psg1_fname_str);
                                tb1.setcustomerLastName(psg1_lname_str);
                                tb1.setcustomerEmail(psg_emaildid_str);
                                tb1.setcustomerPhone(psg_mobileno_str);
                                tb1.setcustomerAddress("");
                                tb1.setemergencyPhNumber("");

                                //end customer information

                                tb1.setlocation(bp_location_str);
                                tb1.settime(bp_time_str);
                                tb1.setid(bp_id_str);

                                tb1.setoperator_name_str(operator_name_str);
                                tb1.setbustype(bus_type_str);

                                // Row two's values for k = 2; the title follows psg2_gender_str.
                                tb1.setage(psg2_age_str);
                                tb1.setname(psg2_fname_str);
                                tb1.setseatNbr(mBusLayoutlist.get(i).getid());
                                tb1.setsex(psg2_gender_str);
                                tb1.setfare(mBusLayoutlist.get(i).getfare());
                                tb1.setladiesSeat(mBusLayoutlist.get(i).getladiesSeat());
                                tb1.setlastName(psg2_lname_str);
                                tb1.setmobile(psg_mobileno_str);


                                tb1.setTotalFareWithTaxes(mBusLayoutlist.get(i).getTotalFareWithTaxes());
                                tb1.setServiceTaxAmount(mBusLayoutlist.get(i).getServiceTaxAmount());
                                tb1.setServiceTaxPer(mBusLayoutlist.get(i).getServiceTaxPer());
                                tb1.setOperatorServiceChargeAbsolute(mBusLayoutlist.get(i).getOperatorServiceChargeAbsolute());
                                tb1.setServiceTaxApplicable(mBusLayoutlist.get(i).isServiceTaxApplicable());

                                if (psg2_gender_str.equals("M")) {
                                    tb1.settitle("Mr");
                                } else {
                                    tb1.settitle("Miss");
                                }

                                tb1.setemail(psg_emaildid_str);
                                tb1.setidType("");
                                tb1.setidNumber("");
                                tb1.setnameOnId("");
                                tb1.setprimary("true");

                                tb1.setac(mBusLayoutlist.get(i).getac());
                                tb1.setsleeper(mBusLayoutlist.get(i).getsleeper());

                                mBlockTicketslist.add(tb1);

                            }
                        }


                    }
                    // Continues only if at least one ticket was added.
                    if (mBlockTicketslist != null && mBlockTicketslist.size() > 0) {


                        if (isApplyCoupon) {
                            couponApply();
                        } else {
                            seatmethod();
                        }

                    }
                }
            } else if (tickets_counts == 3) {

                // Three passengers: the two-passenger checks plus row three, stopping at the first
                // empty value.
                if (psg1_fname_str == null || psg1_fname_str.length() <= 0
                        || psg1_fname_str.equals("null") || psg1_fname_str.equals("")) {

                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 1 Name");
                } else if (psg1_age_str == null || psg1_age_str.length() <= 0
                        || psg1_age_str.equals("null") || psg1_age_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 1 Age");
                } else if (psg1_gender_str == null || psg1_gender_str.length() <= 0
                        || psg1_gender_str.equals("null") || psg1_gender_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Choose Passenger 1 Gender");

                } else if (psg2_fname_str == null || psg2_fname_str.length() <= 0
                        || psg2_fname_str.equals("null") || psg2_fname_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 2 Name");
                } else if (psg2_age_str == null || psg2_age_str.length() <= 0
                        || psg2_age_str.equals("null") || psg2_age_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 2 Age");
                } else if (psg2_gender_str == null || psg2_gender_str.length() <= 0
                        || psg2_gender_str.equals("null") || psg2_gender_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Choose Passenger 2 Gender");

                } else if (psg3_fname_str == null || psg3_fname_str.length() <= 0
                        || psg3_fname_str.equals("null") || psg3_fname_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 3 Name");
                } else if (psg3_age_str == null || psg3_age_str.length() <= 0
                        || psg3_age_str.equals("null") || psg3_age_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 3 Age");
                } else if (psg3_gender_str == null || psg3_gender_str.length() <= 0
                        || psg3_gender_str.equals("null") || psg3_gender_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Choose Passenger 3 Gender");
                } else {

                    mBlockTicketslist = null;
                    mBlockTicketslist = new ArrayList<BlockTicketBean>();
                    // k maps selected seats to rows one to three in list order.
                    int k = 0;
                    for (int i = 0; i < mBusLayoutlist.size(); i++) {

                        if (mBusLayoutlist.get(i).getselected().equals("true")) {

                            k++;

                            if (k == 1) {

                                BlockTicketBean tb1 = new BlockTicketBean();

                                tb1.setpromotionalCouponApplicable(promotionalCouponApplicable);
                                tb1.setetsGivenCommissionPrepaidRechargeUser(etsGivenCommissionPrepaidRechargeUser);


                                tb1.setsourceCity(depature_city_str);
                                tb1.setdestinationCity(arrival_city_str);

                                tb1.setdoj(travel_date_str);
                                tb1.setrouteScheduleId(route_ScheduleId_str);
                                tb1.setinventoryType(inventory_Type_str);

                                //customer information

                                tb1.setcustomerName(psg1_fname_str);
                                tb1.setcustomerLastName(psg1_lname_str);
                                tb1.setcustomerEmail(psg_emaildid_str);
                                tb1.setcustomerPhone(psg_mobileno_str);
                                tb1.setcustomerAddress("");
                                tb1.setemergencyPhNumber("");

                                //end customer information

                                tb1.setlocation(bp_location_str);
                                tb1.settime(bp_time_str);
                                tb1.setid(bp_id_str);

                                tb1.setoperator_name_str(operator_name_str);
                                tb1.setbustype(bus_type_str);

                                tb1.setage(psg1_age_str);
                                tb1.setname(psg1_fname_str);
                                tb1.setseatNbr(mBusLayoutlist.get(i).getid());
                                tb1.setsex(psg1_gender_str);
                                tb1.setfare(mBusLayoutlist.get(i).getfare());
                                tb1.setladiesSeat(mBusLayoutlist.get(i).getladiesSeat());
                                tb1.setlastName(psg1_lname_str);
                                tb1.setmobile(psg_mobileno_str);


                                tb1.setTotalFareWithTaxes(mBusLayoutlist.get(i).getTotalFareWithTaxes());
                                tb1.setServiceTaxAmount(mBusLayoutlist.get(i).getServiceTaxAmount());
                                tb1.setServiceTaxPer(mBusLayoutlist.get(i).getServiceTaxPer());
                                tb1.setOperatorServiceChargeAbsolute(mBusLayoutlist.get(i).getOperatorServiceChargeAbsolute());
                                tb1.setServiceTaxApplicable(mBusLayoutlist.get(i).isServiceTaxApplicable());

                                if (psg1_gender_str.equals("M")) {
                                    tb1.settitle("Mr");
                                } else {
                                    tb1.settitle("Miss");
                                }

                                tb1.setemail(psg_emaildid_str);
                                tb1.setidType("");
                                tb1.setidNumber("");
                                tb1.setnameOnId("");
                                tb1.setprimary("true");

                                tb1.setac(mBusLayoutlist.get(i).getac());
                                tb1.setsleeper(mBusLayoutlist.get(i).getsleeper());

                                mBlockTicketslist.add(tb1);

                            } else if (k == 2) {

                                // For k = 2, customer fields still come from row one, while name,
                                // age and sex come from row two.
                                BlockTicketBean tb1 = new BlockTicketBean();

                                tb1.setpromotionalCouponApplicable(promotionalCouponApplicable);
                                tb1.setetsGivenCommissionPrepaidRechargeUser(etsGivenCommissionPrepaidRechargeUser);


                                tb1.setsourceCity(depature_city_str);
                                tb1.setdestinationCity(arrival_city_str);

                                tb1.setdoj(travel_date_str);
                                tb1.setrouteScheduleId(route_ScheduleId_str);
                                tb1.setinventoryType(inventory_Type_str);

                                //customer information

                                tb1.setcustomerName(psg1_fname_str);
                                tb1.setcustomerLastName(psg1_lname_str);
                                tb1.setcustomerEmail(psg_emaildid_str);
                                tb1.setcustomerPhone(psg_mobileno_str);
                                tb1.setcustomerAddress("");
                                tb1.setemergencyPhNumber("");

                                //end customer information


                                tb1.setlocation(bp_location_str);
                                tb1.settime(bp_time_str);
                                tb1.setid(bp_id_str);

                                tb1.setage(psg2_age_str);
                                tb1.setname(psg2_fname_str);
                                tb1.setseatNbr(mBusLayoutlist.get(i).getid());
                                tb1.setsex(psg2_gender_str);
                                tb1.setfare(mBusLayoutlist.get(i).getfare());
                                tb1.setladiesSeat(mBusLayoutlist.get(i).getladiesSeat());
                                tb1.setlastName(psg2_lname_str);
                                tb1.setmobile(psg_mobileno_str);

                                tb1.setoperator_name_str(operator_name_str);
                                tb1.setbustype(bus_type_str);

                                tb1.setTotalFareWithTaxes(mBusLayoutlist.get(i).getTotalFareWithTaxes());
                                tb1.setServiceTaxAmount(mBusLayoutlist.get(i).getServiceTaxAmount());
                                tb1.setServiceTaxPer(mBusLayoutlist.get(i).getServiceTaxPer());
                                tb1.setOperatorServiceChargeAbsolute(mBusLayoutlist.get(i).getOperatorServiceChargeAbsolute());
                                tb1.setServiceTaxApplicable(mBusLayoutlist.get(i).isServiceTaxApplicable());


                                if (psg2_gender_str.equals("M")) {
                                    tb1.settitle("Mr");
                                } else {
                                    tb1.settitle("Miss");
                                }

                                tb1.setemail(psg_emaildid_str);
                                tb1.setidType("");
                                tb1.setidNumber("");
                                tb1.setnameOnId("");
                                tb1.setprimary("true");

                                tb1.setac(mBusLayoutlist.get(i).getac());
                                tb1.setsleeper(mBusLayoutlist.get(i).getsleeper());

                                mBlockTicketslist.add(tb1);
                            } else if (k == 3) {

                                // k = 3 uses row three's name, age and gender.
                                BlockTicketBean tb1 = new BlockTicketBean();

                                tb1.setpromotionalCouponApplicable(promotionalCouponApplicable);
                                tb1.setetsGivenCommissionPrepaidRechargeUser(etsGivenCommissionPrepaidRechargeUser);

                                tb1.setsourceCity(depature_city_str);
                                tb1.setdestinationCity(arrival_city_str);

                                tb1.setdoj(travel_date_str);
                                tb1.setrouteScheduleId(route_ScheduleId_str);
                                tb1.setinventoryType(inventory_Type_str);

                                //customer information

                                tb1.setcustomerName(psg1_fname_str);
                                tb1.setcustomerLastName(psg1_lname_str);
                                tb1.setcustomerEmail(psg_emaildid_str);
                                tb1.setcustomerPhone(psg_mobileno_str);
                                tb1.setcustomerAddress("");
                                tb1.setemergencyPhNumber("");

                                //end customer information

                                tb1.setlocation(bp_location_str);
                                tb1.settime(bp_time_str);
                                tb1.setid(bp_id_str);

                                tb1.setoperator_name_str(operator_name_str);
                                tb1.setbustype(bus_type_str);

                                tb1.setage(psg3_age_str);
                                tb1.setname(psg3_fname_str);
                                tb1.setseatNbr(mBusLayoutlist.get(i).getid());
                                tb1.setsex(psg3_gender_str);
                                tb1.setfare(mBusLayoutlist.get(i).getfare());
                                tb1.setladiesSeat(mBusLayoutlist.get(i).getladiesSeat());
                                tb1.setlastName(psg3_lname_str);
                                tb1.setmobile(psg_mobileno_str);

                                tb1.setTotalFareWithTaxes(mBusLayoutlist.get(i).getTotalFareWithTaxes());
                                tb1.setServiceTaxAmount(mBusLayoutlist.get(i).getServiceTaxAmount());
                                tb1.setServiceTaxPer(mBusLayoutlist.get(i).getServiceTaxPer());
                                tb1.setOperatorServiceChargeAbsolute(mBusLayoutlist.get(i).getOperatorServiceChargeAbsolute());
                                tb1.setServiceTaxApplicable(mBusLayoutlist.get(i).isServiceTaxApplicable());

                                if (psg3_gender_str.equals("M")) {
                                    tb1.settitle("Mr");
                                } else {
                                    tb1.settitle("Miss");
                                }

                                tb1.setemail(psg_emaildid_str);
                                tb1.setidType("");
                                tb1.setidNumber("");
                                tb1.setnameOnId("");
                                tb1.setprimary("true");

                                tb1.setac(mBusLayoutlist.get(i).getac());
                                tb1.setsleeper(mBusLayoutlist.get(i).getsleeper());

                                mBlockTicketslist.add(tb1);
                            }
                        }


                    }

                    // Same hand-off as in the other counts.
                    if (mBlockTicketslist != null && mBlockTicketslist.size() > 0) {


                        if (isApplyCoupon) {
                            couponApply();
                        } else {
                            seatmethod();
                        }

                    }
                }
            } else if (tickets_counts == 4) {

                // Four passengers: rows one to four are checked in order.
                if (psg1_fname_str == null || psg1_fname_str.length() <= 0
                        || psg1_fname_str.equals("null") || psg1_fname_str.equals("")) {

                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 1 Name");
                } else if (psg1_age_str == null || psg1_age_str.length() <= 0
                        || psg1_age_str.equals("null") || psg1_age_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 1 Age");
                } else if (psg1_gender_str == null || psg1_gender_str.length() <= 0
                        || psg1_gender_str.equals("null") || psg1_gender_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Choose Passenger 1 Gender");

                } else if (psg2_fname_str == null || psg2_fname_str.length() <= 0
                        || psg2_fname_str.equals("null") || psg2_fname_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 2 Name");
                } else if (psg2_age_str == null || psg2_age_str.length() <= 0
                        || psg2_age_str.equals("null") || psg2_age_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 2 Age");
                } else if (psg2_gender_str == null || psg2_gender_str.length() <= 0
                        || psg2_gender_str.equals("null") || psg2_gender_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Choose Passenger 2 Gender");

                } else if (psg3_fname_str == null || psg3_fname_str.length() <= 0
                        || psg3_fname_str.equals("null") || psg3_fname_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 3 Name");
                } else if (psg3_age_str == null || psg3_age_str.length() <= 0
                        || psg3_age_str.equals("null") || psg3_age_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 3 Age");
                } else if (psg3_gender_str == null || psg3_gender_str.length() <= 0
                        || psg3_gender_str.equals("null") || psg3_gender_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Choose Passenger 3 Gender");
                } else if (psg4_fname_str == null || psg4_fname_str.length() <= 0
                        || psg4_fname_str.equals("null") || psg4_fname_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 4 Name");
                } else if (psg4_age_str == null || psg4_age_str.length() <= 0
                        || psg4_age_str.equals("null") || psg4_age_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 4 Age");
                } else if (psg4_gender_str == null || psg4_gender_str.length() <= 0
                        || psg4_gender_str.equals("null") || psg4_gender_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Choose Passenger 4 Gender");
                } else {

                    // The list is rebuilt from scratch, and k maps selected seats to rows one to
                    // four.
                    mBlockTicketslist = null;
                    mBlockTicketslist = new ArrayList<BlockTicketBean>();
                    int k = 0;
                    for (int i = 0; i < mBusLayoutlist.size(); i++) {

                        if (mBusLayoutlist.get(i).getselected().equals("true")) {

                            k++;

                            if (k == 1) {

                                BlockTicketBean tb1 = new BlockTicketBean();

                                tb1.setpromotionalCouponApplicable(promotionalCouponApplicable);
                                tb1.setetsGivenCommissionPrepaidRechargeUser(etsGivenCommissionPrepaidRechargeUser);

                                tb1.setsourceCity(depature_city_str);
                                tb1.setdestinationCity(arrival_city_str);

                                tb1.setdoj(travel_date_str);
                                tb1.setrouteScheduleId(route_ScheduleId_str);
                                tb1.setinventoryType(inventory_Type_str);

                                //customer information

                                tb1.setcustomerName(psg1_fname_str);
                                tb1.setcustomerLastName(psg1_lname_str);
                                tb1.setcustomerEmail(psg_emaildid_str);
                                tb1.setcustomerPhone(psg_mobileno_str);
                                tb1.setcustomerAddress("");
                                tb1.setemergencyPhNumber("");

                                //end customer information

                                tb1.setlocation(bp_location_str);
                                tb1.settime(bp_time_str);
                                tb1.setid(bp_id_str);

                                tb1.setage(psg1_age_str);
                                tb1.setname(psg1_fname_str);
                                tb1.setseatNbr(mBusLayoutlist.get(i).getid());
                                tb1.setsex(psg1_gender_str);
                                tb1.setfare(mBusLayoutlist.get(i).getfare());
                                tb1.setladiesSeat(mBusLayoutlist.get(i).getladiesSeat());
                                tb1.setlastName(psg1_lname_str);
                                tb1.setmobile(psg_mobileno_str);

                                tb1.setoperator_name_str(operator_name_str);
                                tb1.setbustype(bus_type_str);

                                tb1.setTotalFareWithTaxes(mBusLayoutlist.get(i).getTotalFareWithTaxes());
                                tb1.setServiceTaxAmount(mBusLayoutlist.get(i).getServiceTaxAmount());
                                tb1.setServiceTaxPer(mBusLayoutlist.get(i).getServiceTaxPer());
                                tb1.setOperatorServiceChargeAbsolute(mBusLayoutlist.get(i).getOperatorServiceChargeAbsolute());
                                tb1.setServiceTaxApplicable(mBusLayoutlist.get(i).isServiceTaxApplicable());


                                if (psg1_gender_str.equals("M")) {
                                    tb1.settitle("Mr");
                                } else {
                                    tb1.settitle("Miss");
                                }

                                tb1.setemail(psg_emaildid_str);
                                tb1.setidType("");
                                tb1.setidNumber("");
                                tb1.setnameOnId("");
                                tb1.setprimary("true");

                                tb1.setac(mBusLayoutlist.get(i).getac());
                                tb1.setsleeper(mBusLayoutlist.get(i).getsleeper());

                                mBlockTicketslist.add(tb1);

                            } else if (k == 2) {

                                // k = 2 takes row two's values. Seat data comes from entry i of
                                // the seat list, not entry k.
                                BlockTicketBean tb1 = new BlockTicketBean();

                                tb1.setpromotionalCouponApplicable(promotionalCouponApplicable);
                                tb1.setetsGivenCommissionPrepaidRechargeUser(etsGivenCommissionPrepaidRechargeUser);


                                tb1.setsourceCity(depature_city_str);
                                tb1.setdestinationCity(arrival_city_str);

                                tb1.setdoj(travel_date_str);
                                tb1.setrouteScheduleId(route_ScheduleId_str);
                                tb1.setinventoryType(inventory_Type_str);

                                //customer information

                                tb1.setcustomerName(psg1_fname_str);
                                tb1.setcustomerLastName(psg1_lname_str);
                                tb1.setcustomerEmail(psg_emaildid_str);
                                tb1.setcustomerPhone(psg_mobileno_str);
                                tb1.setcustomerAddress("");
                                tb1.setemergencyPhNumber("");
                                //end customer information

                                tb1.setlocation(bp_location_str);
                                tb1.settime(bp_time_str);
                                tb1.setid(bp_id_str);

                                tb1.setoperator_name_str(operator_name_str);
                                tb1.setbustype(bus_type_str);

                                tb1.setage(psg2_age_str);
                                tb1.setname(psg2_fname_str);
                                tb1.setseatNbr(mBusLayoutlist.get(i).getid());
                                tb1.setsex(psg2_gender_str);
                                tb1.setfare(mBusLayoutlist.get(i).getfare());
                                tb1.setladiesSeat(mBusLayoutlist.get(i).getladiesSeat());
                                tb1.setlastName(psg2_lname_str);
                                tb1.setmobile(psg_mobileno_str);
                                tb1.setTotalFareWithTaxes(mBusLayoutlist.get(i).getTotalFareWithTaxes());
                                tb1.setServiceTaxAmount(mBusLayoutlist.get(i).getServiceTaxAmount());
                                tb1.setServiceTaxPer(mBusLayoutlist.get(i).getServiceTaxPer());
                                tb1.setOperatorServiceChargeAbsolute(mBusLayoutlist.get(i).getOperatorServiceChargeAbsolute());
                                tb1.setServiceTaxApplicable(mBusLayoutlist.get(i).isServiceTaxApplicable());


                                if (psg2_gender_str.equals("M")) {
                                    tb1.settitle("Mr");
                                } else {
                                    tb1.settitle("Miss");
                                }

                                tb1.setemail(psg_emaildid_str);
                                tb1.setidType("");
                                tb1.setidNumber("");
                                tb1.setnameOnId("");
                                tb1.setprimary("true");

                                tb1.setac(mBusLayoutlist.get(i).getac());
                                tb1.setsleeper(mBusLayoutlist.get(i).getsleeper());

                                mBlockTicketslist.add(tb1);
                            } else if (k == 3) {

                                // k = 3 takes row three's values.
                                BlockTicketBean tb1 = new BlockTicketBean();

                                tb1.setpromotionalCouponApplicable(promotionalCouponApplicable);
                                tb1.setetsGivenCommissionPrepaidRechargeUser(etsGivenCommissionPrepaidRechargeUser);


                                tb1.setsourceCity(depature_city_str);
                                tb1.setdestinationCity(arrival_city_str);

                                tb1.setdoj(travel_date_str);
                                tb1.setrouteScheduleId(route_ScheduleId_str);
                                tb1.setinventoryType(inventory_Type_str);
                                //customer information

                                tb1.setcustomerName(psg1_fname_str);
                                tb1.setcustomerLastName(psg1_lname_str);
                                tb1.setcustomerEmail(psg_emaildid_str);
                                tb1.setcustomerPhone(psg_mobileno_str);
                                tb1.setcustomerAddress("");
                                tb1.setemergencyPhNumber("");
                                //end customer information

                                tb1.setlocation(bp_location_str);
                                tb1.settime(bp_time_str);
                                tb1.setid(bp_id_str);

                                tb1.setoperator_name_str(operator_name_str);
                                tb1.setbustype(bus_type_str);

                                tb1.setage(psg3_age_str);
                                tb1.setname(psg3_fname_str);
                                tb1.setseatNbr(mBusLayoutlist.get(i).getid());
                                tb1.setsex(psg3_gender_str);
                                tb1.setfare(mBusLayoutlist.get(i).getfare());
                                tb1.setladiesSeat(mBusLayoutlist.get(i).getladiesSeat());
                                tb1.setlastName(psg3_lname_str);
                                tb1.setmobile(psg_mobileno_str);
                                tb1.setTotalFareWithTaxes(mBusLayoutlist.get(i).getTotalFareWithTaxes());
                                tb1.setServiceTaxAmount(mBusLayoutlist.get(i).getServiceTaxAmount());
                                tb1.setServiceTaxPer(mBusLayoutlist.get(i).getServiceTaxPer());
                                tb1.setOperatorServiceChargeAbsolute(mBusLayoutlist.get(i).getOperatorServiceChargeAbsolute());
                                tb1.setServiceTaxApplicable(mBusLayoutlist.get(i).isServiceTaxApplicable());


                                if (psg3_gender_str.equals("M")) {
                                    tb1.settitle("Mr");
                                } else {
                                    tb1.settitle("Miss");
                                }
                                tb1.setemail(psg_emaildid_str);
                                tb1.setidType("");
                                tb1.setidNumber("");
                                tb1.setnameOnId("");
                                tb1.setprimary("true");

                                tb1.setac(mBusLayoutlist.get(i).getac());
                                tb1.setsleeper(mBusLayoutlist.get(i).getsleeper());

                                mBlockTicketslist.add(tb1);
                            } else if (k == 4) {

                                // k = 4 takes row four's values.
                                BlockTicketBean tb1 = new BlockTicketBean();

                                tb1.setpromotionalCouponApplicable(promotionalCouponApplicable);
                                tb1.setetsGivenCommissionPrepaidRechargeUser(etsGivenCommissionPrepaidRechargeUser);


                                tb1.setsourceCity(depature_city_str);
                                tb1.setdestinationCity(arrival_city_str);

                                tb1.setdoj(travel_date_str);
                                tb1.setrouteScheduleId(route_ScheduleId_str);
                                tb1.setinventoryType(inventory_Type_str);

                                //customer information

                                tb1.setcustomerName(psg1_fname_str);
                                tb1.setcustomerLastName(psg1_lname_str);
                                tb1.setcustomerEmail(psg_emaildid_str);
                                tb1.setcustomerPhone(psg_mobileno_str);
                                tb1.setcustomerAddress("");
                                tb1.setemergencyPhNumber("");

                                //end customer information

                                tb1.setlocation(bp_location_str);
                                tb1.settime(bp_time_str);
                                tb1.setid(bp_id_str);

                                tb1.setoperator_name_str(operator_name_str);
                                tb1.setbustype(bus_type_str);

                                tb1.setage(psg4_age_str);
                                tb1.setname(psg4_fname_str);
                                tb1.setseatNbr(mBusLayoutlist.get(i).getid());
                                tb1.setsex(psg4_gender_str);
                                tb1.setfare(mBusLayoutlist.get(i).getfare());
                                tb1.setladiesSeat(mBusLayoutlist.get(i).getladiesSeat());
                                tb1.setlastName(psg4_lname_str);
                                tb1.setmobile(psg_mobileno_str);
                                tb1.setTotalFareWithTaxes(mBusLayoutlist.get(i).getTotalFareWithTaxes());
                                tb1.setServiceTaxAmount(mBusLayoutlist.get(i).getServiceTaxAmount());
                                tb1.setServiceTaxPer(mBusLayoutlist.get(i).getServiceTaxPer());
                                tb1.setOperatorServiceChargeAbsolute(mBusLayoutlist.get(i).getOperatorServiceChargeAbsolute());
                                tb1.setServiceTaxApplicable(mBusLayoutlist.get(i).isServiceTaxApplicable());


                                if (psg4_gender_str.equals("M")) {
                                    tb1.settitle("Mr");
                                } else {
                                    tb1.settitle("Miss");
                                }

                                tb1.setemail(psg_emaildid_str);
                                tb1.setidType("");
                                tb1.setidNumber("");
                                tb1.setnameOnId("");
                                tb1.setprimary("true");

                                tb1.setac(mBusLayoutlist.get(i).getac());
                                tb1.setsleeper(mBusLayoutlist.get(i).getsleeper());

                                mBlockTicketslist.add(tb1);
                            }
                        }


                    }

                    // Hand-off identical to the other counts.
                    if (mBlockTicketslist != null && mBlockTicketslist.size() > 0) {

                        if (isApplyCoupon) {
                            couponApply();
                        } else {
                            seatmethod();
                        }

                    }
                }
            } else if (tickets_counts == 5) {

                // Five passengers: rows one to five are checked in order.
                if (psg1_fname_str == null || psg1_fname_str.length() <= 0
                        || psg1_fname_str.equals("null") || psg1_fname_str.equals("")) {

                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 1 Name");
                } else if (psg1_age_str == null || psg1_age_str.length() <= 0
                        || psg1_age_str.equals("null") || psg1_age_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 1 Age");
                } else if (psg1_gender_str == null || psg1_gender_str.length() <= 0
                        || psg1_gender_str.equals("null") || psg1_gender_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Choose Passenger 1 Gender");

                } else if (psg2_fname_str == null || psg2_fname_str.length() <= 0
                        || psg2_fname_str.equals("null") || psg2_fname_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 2 Name");
                } else if (psg2_age_str == null || psg2_age_str.length() <= 0
                        || psg2_age_str.equals("null") || psg2_age_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 2 Age");
                } else if (psg2_gender_str == null || psg2_gender_str.length() <= 0
                        || psg2_gender_str.equals("null") || psg2_gender_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Choose Passenger 2 Gender");

                } else if (psg3_fname_str == null || psg3_fname_str.length() <= 0
                        || psg3_fname_str.equals("null") || psg3_fname_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 3 Name");
                } else if (psg3_age_str == null || psg3_age_str.length() <= 0
                        || psg3_age_str.equals("null") || psg3_age_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 3 Age");
                } else if (psg3_gender_str == null || psg3_gender_str.length() <= 0
                        || psg3_gender_str.equals("null") || psg3_gender_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Choose Passenger 3 Gender");

                } else if (psg4_fname_str == null || psg4_fname_str.length() <= 0
                        || psg4_fname_str.equals("null") || psg4_fname_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 4 Name");
                } else if (psg4_age_str == null || psg4_age_str.length() <= 0
                        || psg4_age_str.equals("null") || psg4_age_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 4 Age");
                } else if (psg4_gender_str == null || psg4_gender_str.length() <= 0
                        || psg4_gender_str.equals("null") || psg4_gender_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Choose Passenger 4 Gender");

                } else if (psg5_fname_str == null || psg5_fname_str.length() <= 0
                        || psg5_fname_str.equals("null") || psg5_fname_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 5 Name");
                } else if (psg5_age_str == null || psg5_age_str.length() <= 0
                        || psg5_age_str.equals("null") || psg5_age_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 5 Age");
                } else if (psg5_gender_str == null || psg5_gender_str.length() <= 0
                        || psg5_gender_str.equals("null") || psg5_gender_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Choose Passenger 5 Gender");
                } else {

                    // Rebuilt list; k maps selected seats to rows one to five, and any later
                    // selected seat is skipped.
                    mBlockTicketslist = null;
                    mBlockTicketslist = new ArrayList<BlockTicketBean>();
                    int k = 0;
                    for (int i = 0; i < mBusLayoutlist.size(); i++) {

                        if (mBusLayoutlist.get(i).getselected().equals("true")) {

                            k++;

                            if (k == 1) {

                                BlockTicketBean tb1 = new BlockTicketBean();

                                tb1.setpromotionalCouponApplicable(promotionalCouponApplicable);
                                tb1.setetsGivenCommissionPrepaidRechargeUser(etsGivenCommissionPrepaidRechargeUser);
                                tb1.setsourceCity(depature_city_str);
                                tb1.setdestinationCity(arrival_city_str);

                                tb1.setdoj(travel_date_str);
                                tb1.setrouteScheduleId(route_ScheduleId_str);
                                tb1.setinventoryType(inventory_Type_str);

                                //customer information

                                tb1.setcustomerName(psg1_fname_str);
                                tb1.setcustomerLastName(psg1_lname_str);
                                tb1.setcustomerEmail(psg_emaildid_str);
                                tb1.setcustomerPhone(psg_mobileno_str);
                                tb1.setcustomerAddress("");
                                tb1.setemergencyPhNumber("");

                                //end customer information

                                tb1.setlocation(bp_location_str);
                                tb1.settime(bp_time_str);
                                tb1.setid(bp_id_str);

                                tb1.setage(psg1_age_str);
                                tb1.setname(psg1_fname_str);
                                tb1.setseatNbr(mBusLayoutlist.get(i).getid());
                                tb1.setsex(psg1_gender_str);
                                tb1.setfare(mBusLayoutlist.get(i).getfare());
                                tb1.setladiesSeat(mBusLayoutlist.get(i).getladiesSeat());
                                tb1.setlastName(psg1_lname_str);
                                tb1.setmobile(psg_mobileno_str);
                                tb1.setTotalFareWithTaxes(mBusLayoutlist.get(i).getTotalFareWithTaxes());
                                tb1.setServiceTaxAmount(mBusLayoutlist.get(i).getServiceTaxAmount());
                                tb1.setServiceTaxPer(mBusLayoutlist.get(i).getServiceTaxPer());
                                tb1.setOperatorServiceChargeAbsolute(mBusLayoutlist.get(i).getOperatorServiceChargeAbsolute());
                                tb1.setServiceTaxApplicable(mBusLayoutlist.get(i).isServiceTaxApplicable());


                                if (psg1_gender_str.equals("M")) {
                                    tb1.settitle("Mr");
                                } else {
                                    tb1.settitle("Miss");
                                }

                                tb1.setemail(psg_emaildid_str);
                                tb1.setidType("");
                                tb1.setidNumber("");
                                tb1.setnameOnId("");
                                tb1.setprimary("true");

                                tb1.setac(mBusLayoutlist.get(i).getac());
                                tb1.setsleeper(mBusLayoutlist.get(i).getsleeper());

                                // In this case operator name and bus type are set after the seat
                                // data rather than before it.
                                tb1.setoperator_name_str(operator_name_str);
                                tb1.setbustype(bus_type_str);

                                mBlockTicketslist.add(tb1);

                            } else if (k == 2) {

                                // k = 2 takes row two's values.
                                BlockTicketBean tb1 = new BlockTicketBean();

                                tb1.setpromotionalCouponApplicable(promotionalCouponApplicable);
                                tb1.setetsGivenCommissionPrepaidRechargeUser(etsGivenCommissionPrepaidRechargeUser);

                                tb1.setsourceCity(depature_city_str);
                                tb1.setdestinationCity(arrival_city_str);

                                tb1.setdoj(travel_date_str);
                                tb1.setrouteScheduleId(route_ScheduleId_str);
                                tb1.setinventoryType(inventory_Type_str);

                                //customer information

                                tb1.setcustomerName(psg1_fname_str);
                                tb1.setcustomerLastName(psg1_lname_str);
                                tb1.setcustomerEmail(psg_emaildid_str);
                                tb1.setcustomerPhone(psg_mobileno_str);
                                tb1.setcustomerAddress("");
                                tb1.setemergencyPhNumber("");

                                //end customer information

                                tb1.setlocation(bp_location_str);
                                tb1.settime(bp_time_str);
                                tb1.setid(bp_id_str);

                                tb1.setbustype(bus_type_str);
                                tb1.setoperator_name_str(operator_name_str);


                                tb1.setage(psg2_age_str);
                                tb1.setname(psg2_fname_str);
                                tb1.setseatNbr(mBusLayoutlist.get(i).getid());
                                tb1.setsex(psg2_gender_str);
                                tb1.setfare(mBusLayoutlist.get(i).getfare());
                                tb1.setladiesSeat(mBusLayoutlist.get(i).getladiesSeat());
                                tb1.setlastName(psg2_lname_str);
                                tb1.setmobile(psg_mobileno_str);
                                tb1.setTotalFareWithTaxes(mBusLayoutlist.get(i).getTotalFareWithTaxes());
                                tb1.setServiceTaxAmount(mBusLayoutlist.get(i).getServiceTaxAmount());
                                tb1.setServiceTaxPer(mBusLayoutlist.get(i).getServiceTaxPer());
                                tb1.setOperatorServiceChargeAbsolute(mBusLayoutlist.get(i).getOperatorServiceChargeAbsolute());
                                tb1.setServiceTaxApplicable(mBusLayoutlist.get(i).isServiceTaxApplicable());


                                if (psg2_gender_str.equals("M")) {
                                    tb1.settitle("Mr");
                                } else {
                                    tb1.settitle("Miss");
                                }

                                tb1.setemail(psg_emaildid_str);
                                tb1.setidType("");
                                tb1.setidNumber("");
                                tb1.setnameOnId("");
                                tb1.setprimary("true");

                                tb1.setac(mBusLayoutlist.get(i).getac());
                                tb1.setsleeper(mBusLayoutlist.get(i).getsleeper());

                                mBlockTicketslist.add(tb1);
                            } else if (k == 3) {

                                // k = 3 takes row three's values.
                                BlockTicketBean tb1 = new BlockTicketBean();

                                tb1.setpromotionalCouponApplicable(promotionalCouponApplicable);
                                tb1.setetsGivenCommissionPrepaidRechargeUser(etsGivenCommissionPrepaidRechargeUser);


                                tb1.setsourceCity(depature_city_str);
                                tb1.setdestinationCity(arrival_city_str);

                                tb1.setdoj(travel_date_str);
                                tb1.setrouteScheduleId(route_ScheduleId_str);
                                tb1.setinventoryType(inventory_Type_str);

                                //customer information

                                tb1.setcustomerName(psg1_fname_str);
                                tb1.setcustomerLastName(psg1_lname_str);
                                tb1.setcustomerEmail(psg_emaildid_str);
                                tb1.setcustomerPhone(psg_mobileno_str);
                                tb1.setcustomerAddress("");
                                tb1.setemergencyPhNumber("");

                                //end customer information

                                tb1.setlocation(bp_location_str);
                                tb1.settime(bp_time_str);
                                tb1.setid(bp_id_str);

                                tb1.setage(psg3_age_str);
                                tb1.setname(psg3_fname_str);
                                tb1.setseatNbr(mBusLayoutlist.get(i).getid());
                                tb1.setsex(psg3_gender_str);
                                tb1.setfare(mBusLayoutlist.get(i).getfare());
                                tb1.setladiesSeat(mBusLayoutlist.get(i).getladiesSeat());
                                tb1.setlastName(psg3_lname_str);
                                tb1.setmobile(psg_mobileno_str);
                                tb1.setTotalFareWithTaxes(mBusLayoutlist.get(i).getTotalFareWithTaxes());
                                tb1.setServiceTaxAmount(mBusLayoutlist.get(i).getServiceTaxAmount());
                                tb1.setServiceTaxPer(mBusLayoutlist.get(i).getServiceTaxPer());
                                tb1.setOperatorServiceChargeAbsolute(mBusLayoutlist.get(i).getOperatorServiceChargeAbsolute());
                                tb1.setServiceTaxApplicable(mBusLayoutlist.get(i).isServiceTaxApplicable());


                                if (psg3_gender_str.equals("M")) {
                                    tb1.settitle("Mr");
                                } else {
                                    tb1.settitle("Miss");
                                }

                                tb1.setbustype(bus_type_str);
                                tb1.setoperator_name_str(operator_name_str);

                                tb1.setemail(psg_emaildid_str);
                                tb1.setidType("");
                                tb1.setidNumber("");
                                tb1.setnameOnId("");
                                tb1.setprimary("true");

                                tb1.setac(mBusLayoutlist.get(i).getac());
                                tb1.setsleeper(mBusLayoutlist.get(i).getsleeper());

                                mBlockTicketslist.add(tb1);
                            } else if (k == 4) {

                                // k = 4 takes row four's values.
                                BlockTicketBean tb1 = new BlockTicketBean();

                                tb1.setpromotionalCouponApplicable(promotionalCouponApplicable);
                                tb1.setetsGivenCommissionPrepaidRechargeUser(etsGivenCommissionPrepaidRechargeUser);
                                tb1.setsourceCity(depature_city_str);
                                tb1.setdestinationCity(arrival_city_str);

                                tb1.setdoj(travel_date_str);
                                tb1.setrouteScheduleId(route_ScheduleId_str);
                                tb1.setinventoryType(inventory_Type_str);

                                //customer information

                                tb1.setcustomerName(psg1_fname_str);
                                tb1.setcustomerLastName(psg1_lname_str);
                                tb1.setcustomerEmail(psg_emaildid_str);
                                tb1.setcustomerPhone(psg_mobileno_str);
                                tb1.setcustomerAddress("");
                                tb1.setemergencyPhNumber("");

                                //end customer information

                                tb1.setlocation(bp_location_str);
                                tb1.settime(bp_time_str);
                                tb1.setid(bp_id_str);

                                tb1.setoperator_name_str(operator_name_str);
                                tb1.setbustype(bus_type_str);

                                tb1.setage(psg4_age_str);
                                tb1.setname(psg4_fname_str);
                                tb1.setseatNbr(mBusLayoutlist.get(i).getid());
                                tb1.setsex(psg4_gender_str);
                                tb1.setfare(mBusLayoutlist.get(i).getfare());
                                tb1.setladiesSeat(mBusLayoutlist.get(i).getladiesSeat());
                                tb1.setlastName(psg4_lname_str);
                                tb1.setmobile(psg_mobileno_str);
                                tb1.setTotalFareWithTaxes(mBusLayoutlist.get(i).getTotalFareWithTaxes());
                                tb1.setServiceTaxAmount(mBusLayoutlist.get(i).getServiceTaxAmount());
                                tb1.setServiceTaxPer(mBusLayoutlist.get(i).getServiceTaxPer());
                                tb1.setOperatorServiceChargeAbsolute(mBusLayoutlist.get(i).getOperatorServiceChargeAbsolute());
                                tb1.setServiceTaxApplicable(mBusLayoutlist.get(i).isServiceTaxApplicable());


                                if (psg4_gender_str.equals("M")) {
                                    tb1.settitle("Mr");
                                } else {
                                    tb1.settitle("Miss");
                                }

                                tb1.setemail(psg_emaildid_str);
                                tb1.setidType("");
                                tb1.setidNumber("");
                                tb1.setnameOnId("");
                                tb1.setprimary("true");


                                tb1.setac(mBusLayoutlist.get(i).getac());
                                tb1.setsleeper(mBusLayoutlist.get(i).getsleeper());

                                mBlockTicketslist.add(tb1);
                            } else if (k == 5) {

                                // k = 5 takes row five's values.
                                BlockTicketBean tb1 = new BlockTicketBean();

                                tb1.setpromotionalCouponApplicable(promotionalCouponApplicable);
                                tb1.setetsGivenCommissionPrepaidRechargeUser(etsGivenCommissionPrepaidRechargeUser);


                                tb1.setsourceCity(depature_city_str);
                                tb1.setdestinationCity(arrival_city_str);

                                tb1.setdoj(travel_date_str);
                                tb1.setrouteScheduleId(route_ScheduleId_str);
                                tb1.setinventoryType(inventory_Type_str);
                                //customer information

                                tb1.setcustomerName(psg1_fname_str);
                                tb1.setcustomerLastName(psg1_lname_str);
                                tb1.setcustomerEmail(psg_emaildid_str);
                                tb1.setcustomerPhone(psg_mobileno_str);
                                tb1.setcustomerAddress("");
                                tb1.setemergencyPhNumber("");

                                //end customer information

                                tb1.setlocation(bp_location_str);
                                tb1.settime(bp_time_str);
                                tb1.setid(bp_id_str);

                                tb1.setoperator_name_str(operator_name_str);
                                tb1.setbustype(bus_type_str);

                                tb1.setage(psg5_age_str);
                                tb1.setname(psg5_fname_str);
                                tb1.setseatNbr(mBusLayoutlist.get(i).getid());
                                tb1.setsex(psg5_gender_str);
                                tb1.setfare(mBusLayoutlist.get(i).getfare());
                                tb1.setladiesSeat(mBusLayoutlist.get(i).getladiesSeat());
                                tb1.setlastName(psg5_lname_str);
                                tb1.setmobile(psg_mobileno_str);
                                tb1.setTotalFareWithTaxes(mBusLayoutlist.get(i).getTotalFareWithTaxes());
                                tb1.setServiceTaxAmount(mBusLayoutlist.get(i).getServiceTaxAmount());
                                tb1.setServiceTaxPer(mBusLayoutlist.get(i).getServiceTaxPer());
                                tb1.setOperatorServiceChargeAbsolute(mBusLayoutlist.get(i).getOperatorServiceChargeAbsolute());
                                tb1.setServiceTaxApplicable(mBusLayoutlist.get(i).isServiceTaxApplicable());


                                if (psg5_gender_str.equals("M")) {
                                    tb1.settitle("Mr");
                                } else {
                                    tb1.settitle("Miss");
                                }

                                tb1.setemail(psg_emaildid_str);
                                tb1.setidType("");
                                tb1.setidNumber("");
                                tb1.setnameOnId("");
                                tb1.setprimary("true");


                                tb1.setac(mBusLayoutlist.get(i).getac());
                                tb1.setsleeper(mBusLayoutlist.get(i).getsleeper());

                                mBlockTicketslist.add(tb1);
                            }
                        }


                    }

                    if (mBlockTicketslist != null && mBlockTicketslist.size() > 0) {

                        if (isApplyCoupon) {
                            couponApply();
                        } else {
                            seatmethod();
                        }

                    }
                }
            } else if (tickets_counts == 6) {

                // Six passengers, the largest count handled; all six rows are checked in order.
                if (psg1_fname_str == null || psg1_fname_str.length() <= 0
                        || psg1_fname_str.equals("null") || psg1_fname_str.equals("")) {

                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 1 Name");
                } else if (psg1_age_str == null || psg1_age_str.length() <= 0
                        || psg1_age_str.equals("null") || psg1_age_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 1 Age");
                } else if (psg1_gender_str == null || psg1_gender_str.length() <= 0
                        || psg1_gender_str.equals("null") || psg1_gender_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Choose Passenger 1 Gender");

                } else if (psg2_fname_str == null || psg2_fname_str.length() <= 0
                        || psg2_fname_str.equals("null") || psg2_fname_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 2 Name");
                } else if (psg2_age_str == null || psg2_age_str.length() <= 0
                        || psg2_age_str.equals("null") || psg2_age_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 2 Age");
                } else if (psg2_gender_str == null || psg2_gender_str.length() <= 0
                        || psg2_gender_str.equals("null") || psg2_gender_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Choose Passenger 2 Gender");

                } else if (psg3_fname_str == null || psg3_fname_str.length() <= 0
                        || psg3_fname_str.equals("null") || psg3_fname_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 3 Name");
                } else if (psg3_age_str == null || psg3_age_str.length() <= 0
                        || psg3_age_str.equals("null") || psg3_age_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 3 Age");
                } else if (psg3_gender_str == null || psg3_gender_str.length() <= 0
                        || psg3_gender_str.equals("null") || psg3_gender_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Choose Passenger 3 Gender");

                } else if (psg4_fname_str == null || psg4_fname_str.length() <= 0
                        || psg4_fname_str.equals("null") || psg4_fname_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 4 Name");
                } else if (psg4_age_str == null || psg4_age_str.length() <= 0
                        || psg4_age_str.equals("null") || psg4_age_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 4 Age");
                } else if (psg4_gender_str == null || psg4_gender_str.length() <= 0
                        || psg4_gender_str.equals("null") || psg4_gender_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Choose Passenger 4 Gender");

                } else if (psg5_fname_str == null || psg5_fname_str.length() <= 0
                        || psg5_fname_str.equals("null") || psg5_fname_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 5 Name");
                } else if (psg5_age_str == null || psg5_age_str.length() <= 0
                        || psg5_age_str.equals("null") || psg5_age_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 5 Age");
                } else if (psg5_gender_str == null || psg5_gender_str.length() <= 0
                        || psg5_gender_str.equals("null") || psg5_gender_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Choose Passenger 5 Gender");
                } else if (psg6_fname_str == null || psg6_fname_str.length() <= 0
                        || psg6_fname_str.equals("null") || psg6_fname_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 6 Name");
                } else if (psg6_age_str == null || psg6_age_str.length() <= 0
                        || psg6_age_str.equals("null") || psg6_age_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 6 Age");
                } else if (psg6_gender_str == null || psg6_gender_str.length() <= 0
                        || psg6_gender_str.equals("null") || psg6_gender_str.equals("")) {
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Choose Passenger 6 Gender");
                } else {

                    // Rebuilt list; k maps the first six selected seats to rows one to six.
                    mBlockTicketslist = null;
                    mBlockTicketslist = new ArrayList<BlockTicketBean>();
                    int k = 0;
                    for (int i = 0; i < mBusLayoutlist.size(); i++) {

                        if (mBusLayoutlist.get(i).getselected().equals("true")) {

                            k++;

                            if (k == 1) {

                                BlockTicketBean tb1 = new BlockTicketBean();

                                tb1.setpromotionalCouponApplicable(promotionalCouponApplicable);
                                tb1.setetsGivenCommissionPrepaidRechargeUser(etsGivenCommissionPrepaidRechargeUser);

                                tb1.setsourceCity(depature_city_str);
                                tb1.setdestinationCity(arrival_city_str);

                                tb1.setdoj(travel_date_str);
                                tb1.setrouteScheduleId(route_ScheduleId_str);
                                tb1.setinventoryType(inventory_Type_str);

                                //customer information

                                tb1.setcustomerName(psg1_fname_str);
                                tb1.setcustomerLastName(psg1_lname_str);
                                tb1.setcustomerEmail(psg_emaildid_str);
                                tb1.setcustomerPhone(psg_mobileno_str);
                                tb1.setcustomerAddress("");
                                tb1.setemergencyPhNumber("");

                                //end customer information

                                tb1.setlocation(bp_location_str);
                                tb1.settime(bp_time_str);
                                tb1.setid(bp_id_str);

                                tb1.setbustype(bus_type_str);
                                tb1.setoperator_name_str(operator_name_str);

                                tb1.setage(psg1_age_str);
                                tb1.setname(psg1_fname_str);
                                tb1.setseatNbr(mBusLayoutlist.get(i).getid());
                                tb1.setsex(psg1_gender_str);
                                tb1.setfare(mBusLayoutlist.get(i).getfare());
                                tb1.setladiesSeat(mBusLayoutlist.get(i).getladiesSeat());
                                tb1.setlastName(psg1_lname_str);
                                tb1.setmobile(psg_mobileno_str);

                                tb1.setTotalFareWithTaxes(mBusLayoutlist.get(i).getTotalFareWithTaxes());
                                tb1.setServiceTaxAmount(mBusLayoutlist.get(i).getServiceTaxAmount());
                                tb1.setServiceTaxPer(mBusLayoutlist.get(i).getServiceTaxPer());
                                tb1.setOperatorServiceChargeAbsolute(mBusLayoutlist.get(i).getOperatorServiceChargeAbsolute());
                                tb1.setServiceTaxApplicable(mBusLayoutlist.get(i).isServiceTaxApplicable());

                                if (psg1_gender_str.equals("M")) {
                                    tb1.settitle("Mr");
                                } else {
                                    tb1.settitle("Miss");
                                }

                                tb1.setemail(psg_emaildid_str);
                                tb1.setidType("");
                                tb1.setidNumber("");
                                tb1.setnameOnId("");
                                tb1.setprimary("true");


                                tb1.setac(mBusLayoutlist.get(i).getac());
                                tb1.setsleeper(mBusLayoutlist.get(i).getsleeper());

                                mBlockTicketslist.add(tb1);

                            } else if (k == 2) {

                                // k = 2 takes row two's values.
                                BlockTicketBean tb1 = new BlockTicketBean();

                                tb1.setpromotionalCouponApplicable(promotionalCouponApplicable);
                                tb1.setetsGivenCommissionPrepaidRechargeUser(etsGivenCommissionPrepaidRechargeUser);

                                tb1.setsourceCity(depature_city_str);
                                tb1.setdestinationCity(arrival_city_str);

                                tb1.setdoj(travel_date_str);
                                tb1.setrouteScheduleId(route_ScheduleId_str);
                                tb1.setinventoryType(inventory_Type_str);

                                //customer information

                                tb1.setcustomerName(psg1_fname_str);
                                tb1.setcustomerLastName(psg1_lname_str);
                                tb1.setcustomerEmail(psg_emaildid_str);
                                tb1.setcustomerPhone(psg_mobileno_str);
                                tb1.setcustomerAddress("");
                                tb1.setemergencyPhNumber("");

                                //end customer information

                                tb1.setlocation(bp_location_str);
                                tb1.settime(bp_time_str);
                                tb1.setid(bp_id_str);

                                tb1.setbustype(bus_type_str);
                                tb1.setoperator_name_str(operator_name_str);

                                tb1.setage(psg2_age_str);
                                tb1.setname(psg2_fname_str);
                                tb1.setseatNbr(mBusLayoutlist.get(i).getid());
                                tb1.setsex(psg2_gender_str);
                                tb1.setfare(mBusLayoutlist.get(i).getfare());
                                tb1.setladiesSeat(mBusLayoutlist.get(i).getladiesSeat());
                                tb1.setlastName(psg2_lname_str);
                                tb1.setmobile(psg_mobileno_str);

                                tb1.setTotalFareWithTaxes(mBusLayoutlist.get(i).getTotalFareWithTaxes());
                                tb1.setServiceTaxAmount(mBusLayoutlist.get(i).getServiceTaxAmount());
                                tb1.setServiceTaxPer(mBusLayoutlist.get(i).getServiceTaxPer());
                                tb1.setOperatorServiceChargeAbsolute(mBusLayoutlist.get(i).getOperatorServiceChargeAbsolute());
                                tb1.setServiceTaxApplicable(mBusLayoutlist.get(i).isServiceTaxApplicable());
                                if (psg2_gender_str.equals("M")) {
                                    tb1.settitle("Mr");
                                } else {
                                    tb1.settitle("Miss");
                                }

                                tb1.setemail(psg_emaildid_str);
                                tb1.setidType("");
                                tb1.setidNumber("");
                                tb1.setnameOnId("");
                                tb1.setprimary("true");

                                tb1.setac(mBusLayoutlist.get(i).getac());
                                tb1.setsleeper(mBusLayoutlist.get(i).getsleeper());

                                mBlockTicketslist.add(tb1);
                            } else if (k == 3) {

                                // k = 3 takes row three's values.
                                BlockTicketBean tb1 = new BlockTicketBean();

                                tb1.setpromotionalCouponApplicable(promotionalCouponApplicable);
                                tb1.setetsGivenCommissionPrepaidRechargeUser(etsGivenCommissionPrepaidRechargeUser);

                                tb1.setsourceCity(depature_city_str);
                                tb1.setdestinationCity(arrival_city_str);

                                tb1.setdoj(travel_date_str);
                                tb1.setrouteScheduleId(route_ScheduleId_str);
                                tb1.setinventoryType(inventory_Type_str);

                                //customer information

                                tb1.setcustomerName(psg1_fname_str);
                                tb1.setcustomerLastName(psg1_lname_str);
                                tb1.setcustomerEmail(psg_emaildid_str);
                                tb1.setcustomerPhone(psg_mobileno_str);
                                tb1.setcustomerAddress("");
                                tb1.setemergencyPhNumber("");

                                //end customer information

                                tb1.setlocation(bp_location_str);
                                tb1.settime(bp_time_str);
                                tb1.setid(bp_id_str);

                                tb1.setbustype(bus_type_str);
                                tb1.setoperator_name_str(operator_name_str);

                                tb1.setage(psg3_age_str);
                                tb1.setname(psg3_fname_str);
                                tb1.setseatNbr(mBusLayoutlist.get(i).getid());
                                tb1.setsex(psg3_gender_str);
                                tb1.setfare(mBusLayoutlist.get(i).getfare());
                                tb1.setladiesSeat(mBusLayoutlist.get(i).getladiesSeat());
                                tb1.setlastName(psg3_lname_str);
                                tb1.setmobile(psg_mobileno_str);

                                tb1.setTotalFareWithTaxes(mBusLayoutlist.get(i).getTotalFareWithTaxes());
                                tb1.setServiceTaxAmount(mBusLayoutlist.get(i).getServiceTaxAmount());
                                tb1.setServiceTaxPer(mBusLayoutlist.get(i).getServiceTaxPer());
                                tb1.setOperatorServiceChargeAbsolute(mBusLayoutlist.get(i).getOperatorServiceChargeAbsolute());
                                tb1.setServiceTaxApplicable(mBusLayoutlist.get(i).isServiceTaxApplicable());

                                if (psg3_gender_str.equals("M")) {
                                    tb1.settitle("Mr");
                                } else {
                                    tb1.settitle("Miss");
                                }

                                tb1.setemail(psg_emaildid_str);
                                tb1.setidType("");
                                tb1.setidNumber("");
                                tb1.setnameOnId("");
                                tb1.setprimary("true");


                                tb1.setac(mBusLayoutlist.get(i).getac());
                                tb1.setsleeper(mBusLayoutlist.get(i).getsleeper());

                                mBlockTicketslist.add(tb1);
                            } else if (k == 4) {

                                // k = 4 takes row four's values.
                                BlockTicketBean tb1 = new BlockTicketBean();

                                tb1.setpromotionalCouponApplicable(promotionalCouponApplicable);
                                tb1.setetsGivenCommissionPrepaidRechargeUser(etsGivenCommissionPrepaidRechargeUser);
                                tb1.setsourceCity(depature_city_str);
                                tb1.setdestinationCity(arrival_city_str);

                                tb1.setdoj(travel_date_str);
                                tb1.setrouteScheduleId(route_ScheduleId_str);
                                tb1.setinventoryType(inventory_Type_str);


                                //customer information

                                tb1.setcustomerName(psg1_fname_str);
                                tb1.setcustomerLastName(psg1_lname_str);
                                tb1.setcustomerEmail(psg_emaildid_str);
                                tb1.setcustomerPhone(psg_mobileno_str);
                                tb1.setcustomerAddress("");
                                tb1.setemergencyPhNumber("");

                                //end customer information

                                tb1.setlocation(bp_location_str);
                                tb1.settime(bp_time_str);
                                tb1.setid(bp_id_str);

                                tb1.setbustype(bus_type_str);
                                tb1.setoperator_name_str(operator_name_str);


                                tb1.setage(psg4_age_str);
                                tb1.setname(psg4_fname_str);
                                tb1.setseatNbr(mBusLayoutlist.get(i).getid());
                                tb1.setsex(psg4_gender_str);
                                tb1.setfare(mBusLayoutlist.get(i).getfare());
                                tb1.setladiesSeat(mBusLayoutlist.get(i).getladiesSeat());
                                tb1.setlastName(psg4_lname_str);
                                tb1.setmobile(psg_mobileno_str);
                                tb1.setTotalFareWithTaxes(mBusLayoutlist.get(i).getTotalFareWithTaxes());
                                tb1.setServiceTaxAmount(mBusLayoutlist.get(i).getServiceTaxAmount());
                                tb1.setServiceTaxPer(mBusLayoutlist.get(i).getServiceTaxPer());
                                tb1.setOperatorServiceChargeAbsolute(mBusLayoutlist.get(i).getOperatorServiceChargeAbsolute());
                                tb1.setServiceTaxApplicable(mBusLayoutlist.get(i).isServiceTaxApplicable());


                                if (psg4_gender_str.equals("M")) {
                                    tb1.settitle("Mr");
                                } else {
                                    tb1.settitle("Miss");
                                }

                                tb1.setemail(psg_emaildid_str);
                                tb1.setidType("");
                                tb1.setidNumber("");
                                tb1.setnameOnId("");
                                tb1.setprimary("true");

                                tb1.setac(mBusLayoutlist.get(i).getac());
                                tb1.setsleeper(mBusLayoutlist.get(i).getsleeper());

                                mBlockTicketslist.add(tb1);
                            } else if (k == 5) {

                                // k = 5 takes row five's values.
                                BlockTicketBean tb1 = new BlockTicketBean();

                                tb1.setpromotionalCouponApplicable(promotionalCouponApplicable);
                                tb1.setetsGivenCommissionPrepaidRechargeUser(etsGivenCommissionPrepaidRechargeUser);
                                tb1.setsourceCity(depature_city_str);
                                tb1.setdestinationCity(arrival_city_str);

                                tb1.setdoj(travel_date_str);
                                tb1.setrouteScheduleId(route_ScheduleId_str);
                                tb1.setinventoryType(inventory_Type_str);


                                //customer information

                                tb1.setcustomerName(psg1_fname_str);
                                tb1.setcustomerLastName(psg1_lname_str);
                                tb1.setcustomerEmail(psg_emaildid_str);
                                tb1.setcustomerPhone(psg_mobileno_str);
                                tb1.setcustomerAddress("");
                                tb1.setemergencyPhNumber("");

                                //end customer information

                                tb1.setlocation(bp_location_str);
                                tb1.settime(bp_time_str);
                                tb1.setid(bp_id_str);

                                tb1.setbustype(bus_type_str);
                                tb1.setoperator_name_str(operator_name_str);

                                tb1.setage(psg5_age_str);
                                tb1.setname(psg5_fname_str);
                                tb1.setseatNbr(mBusLayoutlist.get(i).getid());
                                tb1.setsex(psg5_gender_str);
                                tb1.setfare(mBusLayoutlist.get(i).getfare());
                                tb1.setladiesSeat(mBusLayoutlist.get(i).getladiesSeat());
                                tb1.setlastName(psg5_lname_str);
                                tb1.setmobile(psg_mobileno_str);
                                tb1.setTotalFareWithTaxes(mBusLayoutlist.get(i).getTotalFareWithTaxes());
                                tb1.setServiceTaxAmount(mBusLayoutlist.get(i).getServiceTaxAmount());
                                tb1.setServiceTaxPer(mBusLayoutlist.get(i).getServiceTaxPer());
                                tb1.setOperatorServiceChargeAbsolute(mBusLayoutlist.get(i).getOperatorServiceChargeAbsolute());
                                tb1.setServiceTaxApplicable(mBusLayoutlist.get(i).isServiceTaxApplicable());


                                if (psg5_gender_str.equals("M")) {
                                    tb1.settitle("Mr");
                                } else {
                                    tb1.settitle("Miss");
                                }

                                tb1.setemail(psg_emaildid_str);
                                tb1.setidType("");
                                tb1.setidNumber("");
                                tb1.setnameOnId("");
                                tb1.setprimary("true");

                                tb1.setac(mBusLayoutlist.get(i).getac());
                                tb1.setsleeper(mBusLayoutlist.get(i).getsleeper());

                                mBlockTicketslist.add(tb1);
                            } else if (k == 6) {

                                // k = 6 takes row six's values; a seventh selected seat gets no
                                // ticket.
                                BlockTicketBean tb1 = new BlockTicketBean();

                                tb1.setpromotionalCouponApplicable(promotionalCouponApplicable);
                                tb1.setetsGivenCommissionPrepaidRechargeUser(etsGivenCommissionPrepaidRechargeUser);
                                tb1.setsourceCity(depature_city_str);
                                tb1.setdestinationCity(arrival_city_str);

                                tb1.setdoj(travel_date_str);
                                tb1.setrouteScheduleId(route_ScheduleId_str);
                                tb1.setinventoryType(inventory_Type_str);

                                //customer information

                                tb1.setcustomerName(psg1_fname_str);
                                tb1.setcustomerLastName(psg1_lname_str);
                                tb1.setcustomerEmail(psg_emaildid_str);
                                tb1.setcustomerPhone(psg_mobileno_str);
                                tb1.setcustomerAddress("");
                                tb1.setemergencyPhNumber("");

                                //end customer information

                                tb1.setlocation(bp_location_str);
                                tb1.settime(bp_time_str);
                                tb1.setid(bp_id_str);

                                tb1.setbustype(bus_type_str);
                                tb1.setoperator_name_str(operator_name_str);

                                tb1.setage(psg6_age_str);
                                tb1.setname(psg6_fname_str);
                                tb1.setseatNbr(mBusLayoutlist.get(i).getid());
                                tb1.setsex(psg6_gender_str);
                                tb1.setfare(mBusLayoutlist.get(i).getfare());
                                tb1.setladiesSeat(mBusLayoutlist.get(i).getladiesSeat());
                                tb1.setlastName(psg6_lname_str);
                                tb1.setmobile(psg_mobileno_str);
                                tb1.setTotalFareWithTaxes(mBusLayoutlist.get(i).getTotalFareWithTaxes());
                                tb1.setServiceTaxAmount(mBusLayoutlist.get(i).getServiceTaxAmount());
                                tb1.setServiceTaxPer(mBusLayoutlist.get(i).getServiceTaxPer());
                                tb1.setOperatorServiceChargeAbsolute(mBusLayoutlist.get(i).getOperatorServiceChargeAbsolute());
                                tb1.setServiceTaxApplicable(mBusLayoutlist.get(i).isServiceTaxApplicable());


                                if (psg6_gender_str.equals("M")) {
                                    tb1.settitle("Mr");
                                } else {
                                    tb1.settitle("Miss");
                                }

                                tb1.setemail(psg_emaildid_str);
                                tb1.setidType("");
                                tb1.setidNumber("");
                                tb1.setnameOnId("");
                                tb1.setprimary("true");

                                tb1.setac(mBusLayoutlist.get(i).getac());
                                tb1.setsleeper(mBusLayoutlist.get(i).getsleeper());

                                mBlockTicketslist.add(tb1);
                            }
                        }


                    }

                    // Same hand-off as every other count.
                    if (mBlockTicketslist != null && mBlockTicketslist.size() > 0) {

                        if (isApplyCoupon) {
                            couponApply();
                        } else {
                            seatmethod();
                        }

                    }
                }
            }
        }
    }

	/**
	 * Verifies the coupon held in coupon_jsonobejct and shows the result.
	 */
	public class GetCouponResult extends AsyncTask<String, String, String> {

		/**
		 * responce is filled in doInBackground and read in onPostExecute, which ignores the task's
		 * return value. statusCode and dflag keep their defaults, 0 and false, so an empty reply
		 * shows the message for status 0.
		 */
		String responce = null, line = "", cupondata;
		int statusCode;
		boolean dflag = false;

		@Override
		protected void onPreExecute() {
			// The spinner is shown on the main thread before the request and dismissed in
			// onPostExecute.
			dialog = new TransparentProgressDialog(TravellerDetails_Activity.this, R.drawable.spinner_loading_imag);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			try {

				// Sends a first POST without a body and reads its status. On a non-200 reply, the
				// connection returned by HttpDigestAuth.tryDigestAuthentication is used. On 200, a
				// fresh connection to the same URL is opened, because a connected
				// HttpURLConnection cannot be set up again.
				URL url = new URL(CommonUtilities.SERVER_URL + "/etsAPI/api/getCoupon");
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				connection.connect();
				if (connection.getResponseCode() != 200){
					connection = HttpDigestAuth.tryDigestAuthentication(connection, "android", CommonUtilities.DIGEST_PASSWORD);
				} else {
					connection = (HttpURLConnection) connection.getURL().openConnection();
					connection.setRequestMethod("POST");
				}
				// Output mode, fixed length and headers must be set before connect;
				// HttpURLConnection rejects them once connected.
				connection.setDoInput(true);
				connection.setDoOutput(true);
				cupondata = coupon_jsonobejct.toString();

				// Both the length and the body come from getBytes in the default charset, so they
				// agree; a different byte count would make the write fail.
				int lengthOfBytes = cupondata.getBytes().length;
				connection.setFixedLengthStreamingMode(lengthOfBytes);
				connection.setRequestProperty("Accept", "application/json");
				connection.setRequestProperty("Content-type", "application/json");

				connection.connect();

				OutputStream outputStream = new BufferedOutputStream(connection.getOutputStream());
				outputStream.write(cupondata.getBytes());
				outputStream.flush();
				// Getting the input stream completes the exchange. An error status of 400 or more
				// throws IOException, so responce stays null and onPostExecute shows the
				// status-code message.
				stream = connection.getInputStream();
				if (stream != null) {

					responce = readStream(stream);

				}
			} catch (ProtocolException e) {

				e.printStackTrace();
			} catch (MalformedURLException e) {

				e.printStackTrace();

			} catch (IOException e) {

				e.printStackTrace();

			} finally {

				// Runs after success or failure, closing the shared stream and connection.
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
			// The return value is always null; onPostExecute reads responce instead.
			return null;
		}

		/**
		 * Upper bound, in characters, on how much of a reply readStream keeps.
		 */
		private static final int BUFFER_SIZE = 16843104;

		/**
		 * Reads the reply as UTF-8 into a char buffer that starts at 4096 and doubles when full,
		 * up to BUFFER_SIZE: 4096, 8192, 16384 and so on. It stops at end of stream or at
		 * BUFFER_SIZE characters and returns what was read, so a longer reply is cut at that
		 * limit.
		 */
		private String readStream(InputStream stream) throws IOException {
			InputStreamReader reader = new InputStreamReader(stream, "UTF-8");

			String result = null;

			char[] buffer = new char[4096];
			int offset = 0, amountRead = 0;
			// amountRead starts at 0, so the first pass adds nothing and performs the first read.
			while (offset < BUFFER_SIZE && amountRead != -1) {
				offset += amountRead;
				if (offset == buffer.length) buffer = Arrays.copyOf(buffer, Math.min(BUFFER_SIZE, buffer.length * 2));
				amountRead = reader.read(buffer, offset, buffer.length - offset);
			}
			if (offset != -1) {
				final int length = Math.min(offset, BUFFER_SIZE);
				result = new String(buffer, 0, length);
			}
			return result;
		}

		/**
		 * Runs on the main thread. On success it stores the coupon amount and type, adjusts
		 * totalfare1 or the PAY amount, sets coupon_verify_flag and shows the message in green.
		 * Otherwise it clears coupon_verify_flag and shows the server message in red. Parse errors
		 * are only printed.
		 */
		protected void onPostExecute(String result) {
			if (dialog != null) {
				dialog.dismiss();
			}

			if (responce == null || responce.equals("") || responce.equals("null") || responce.length() == 0) {
				if (!dflag) {
					AlertDialogsClasses.dialog(TravellerDetails_Activity.this, AlertDialogsClasses.statuscodemessage(statusCode));
				}

			} else {
				try {
					// Jackson tree model: path returns a missing node rather than null for absent
					// keys, so the chained lookups below do not throw on a missing object.
					JsonFactory jf = new JsonFactory();
					JsonParser jp = jf.createJsonParser(responce);
					ObjectMapper mapper = new ObjectMapper();
					JsonNode root = mapper.readTree(jp);
					JsonNode apistatus = root.path("apiStatus");
					// A missing or non-boolean success reads as false and is handled as a rejected
					// coupon.
					boolean status = apistatus.path("success").getBooleanValue();
					String message = apistatus.path("message").getTextValue();
					if (status) {
						JsonNode coupon = root.path("coupons");
						// getLongValue drops any fraction and gives 0 for a missing value: 49.5
						// becomes 49.
						couponresponsevalue_str = String.valueOf(coupon.path("value").getLongValue());
						String payucontribution = String.valueOf(coupon.path("payuContribution").getLongValue());
						JsonNode couponstatus = coupon.path("status");
						// If couponType is absent, coupontype is null and the contains call below
						// throws. The catch prints it, but couponresponsevalue_str was already
						// updated.
						coupontype = coupon.path("couponType").getTextValue();
						String messagestatus = couponstatus.path("message").getTextValue();

						// PAY coupons: the fares are summed into cartTotalamount with the same
						// comma and decimal handling as couponApply. The amount becomes the
						// contribution plus the absolute coupon value.
						if (coupontype.contains("PAY")) {
							int cartTotalamount = 0;
							if (mBlockTicketslist.size() == 1) {
								int adultAmount = 0;
								String AdultFare = mBlockTicketslist.get(0).getfare();

								if (AdultFare != null && AdultFare.length() > 0 && !AdultFare.equals("null") && !AdultFare.equals("")) {
									if (AdultFare.contains(".")) {
										if (AdultFare.contains(",")) {

											AdultFare = AdultFare.split(",")[0];
										}
										AdultFare = String.valueOf((int) Double.valueOf(AdultFare).doubleValue());
									}

									if (AdultFare.contains(",")) {
										adultAmount = Integer.parseInt(AdultFare.split(",")[0]);
									} else {
										adultAmount = Integer.parseInt(AdultFare);
									}
									int totaltickets = adultAmount;
									cartTotalamount = cartTotalamount + totaltickets;
								}

							} else {

								for (int i = 0; i < mBlockTicketslist.size(); i++) {
									int adultAmount = 0;
									String AdultFare = mBlockTicketslist.get(i).getfare();

									if (AdultFare != null && AdultFare.length() > 0 && !AdultFare.equals("null") && !AdultFare.equals("")) {
										if (AdultFare.contains(".")) {
											if (AdultFare.contains(",")) {

												AdultFare = AdultFare.split(",")[0];
											}
											AdultFare = String.valueOf((int) Double.valueOf(AdultFare).doubleValue());

										}

										if (AdultFare.contains(",")) {
											adultAmount = Integer.parseInt(AdultFare.split(",")[0]);
										} else {
											adultAmount = Integer.parseInt(AdultFare);
										}

										int totaltickets = adultAmount;
										cartTotalamount = cartTotalamount + totaltickets;

									}
								}

							}
							// couponresponsevalue_str came from a long, so parseInt succeeds
							// unless the value is outside the int range.
							int couponfare = Integer.parseInt(couponresponsevalue_str);
							
							double PayuContribution = Double.parseDouble(payucontribution);

							// Both signs add the absolute coupon value: contribution 30 with value
							// -20 gives 30 - (-20) = 50, and with 20 gives 30 + 20 = 50.
							int regularpaymentres = (int) PayuContribution;
							payucouponvalue = String.valueOf(regularpaymentres);
							int regularpaymentres_amnt = 0;
							if (couponresponsevalue_str.contains("-"))
								regularpaymentres_amnt = regularpaymentres - couponfare;
							else
								regularpaymentres_amnt = regularpaymentres + couponfare;
							// The combined amount replaces couponresponsevalue_str, so
							// jsonobejctdata later takes it off the fare.
							couponresponsevalue_str = String.valueOf(regularpaymentres_amnt);
							messagestatus = "Your coupon has been applied successfully,Coupon Value is " + regularpaymentres_amnt + ". However it will be used only after successful booking.";
						}

						// coupon_verify_flag lets seatmethod accept a flagged coupon; both
						// branches below show the regular payment block.
						coupon_verify_flag = true;
						if (regular_flag) {
							td_regular_payment_rl.setVisibility(View.VISIBLE);
						}
						else{
								td_regular_payment_rl.setVisibility(View.VISIBLE);
						}

						coupon_total_flag = true;
						td_coupon_message.setVisibility(View.VISIBLE);
						// PAY coupons show the built message. Other coupons show the server
						// message and recompute totalfare1 from the original extra minus the
						// absolute coupon value, as jsonobejctdata does.
						if (coupontype.contains("PAY"))
							td_coupon_message.setText(messagestatus);
						else {
							td_coupon_message.setText(message);
							if (couponresponsevalue_str != null && couponresponsevalue_str.length() > 0 && !couponresponsevalue_str.equals("null") && !couponresponsevalue_str.equals("")) {
								bs1_discount_text.setVisibility(View.VISIBLE);
								String symbol = couponresponsevalue_str.substring(0, 1);
								totalfare1 = getIntent().getExtras().getString("totalfare");
								if (symbol.equals("-")) {
									Double fare1 = Double.valueOf(couponresponsevalue_str);
									Double fare2 = Double.valueOf(totalfare1);
									totalfare1 = String.valueOf(Double.valueOf(fare2 + fare1));
									
								} else {

									Double fare1 = Double.valueOf(couponresponsevalue_str);
									Double fare2 = Double.valueOf(totalfare1);
									totalfare1 = String.valueOf(Double.valueOf(fare2 - fare1));
								}
									
								}
		
							}

						
						// Green marks success; the failure branch below uses red.
						td_coupon_message.setTextColor(getResources().getColor(R.color.green3));
					} else {
						// A rejected coupon clears both coupon flags and shows the server's
						// reason.
						coupon_total_flag = false;
						td_coupon_message.setVisibility(View.VISIBLE);

						coupon_verify_flag = false;
						td_coupon_message.setText(message);
						td_coupon_message.setTextColor(getResources().getColor(R.color.red));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * get user profile data using this service.
	 *
	 */
	public class GetUserResult2 extends AsyncTask<String, String, String> {

		/**
		 * responce is set in doInBackground and read in onPostExecute; statusCode and dflag keep
		 * their defaults, 0 and false.
		 */
		private String responce = null;
		String line = "";
		int statusCode;
		boolean dflag = false;

		@Override
		protected void onPreExecute() {
			// Replaces the shared spinner with a new one for this request.
			dialog = new TransparentProgressDialog(TravellerDetails_Activity.this, R.drawable.spinner_loading_imag);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// The lookup key is email_str, the stored login email at the moment onCreate started
			// this task.
			String urlStr = CommonUtilities.SERVER_URL + "/etsAPI/api/getUserByEmailORphNo?emailIdORphno=" + email_str;
			try {
				URL url = new URL(urlStr);
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.setDoInput(true);
				connection.connect();
				// A non-200 reply gets one digest-authentication attempt through HttpDigestAuth,
				// and the connection it returns is the one read next.
				if(connection.getResponseCode() != 200){
					connection = HttpDigestAuth.tryDigestAuthentication(connection,"android", CommonUtilities.DIGEST_PASSWORD);
				}
				// An error status of 400 or more makes getInputStream throw IOException, leaving
				// responce null.
				stream = connection.getInputStream();
				if (stream != null) {
					responce = readStream(stream);
					// The body holds the user's password, so only its length is logged.
					Log.d("SIGNUP", "useAppContext: response length " + (responce == null ? 0 : responce.length()));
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

		private static final int BUFFER_SIZE = 16843104;

		/**
		 * Same reader as in GetCouponResult: a doubling char buffer from 4096 up to BUFFER_SIZE
		 * characters.
		 */
		private String readStream(InputStream stream) throws IOException {
			InputStreamReader reader = new InputStreamReader(stream, "UTF-8");

			String result = null;

			char[] buffer = new char[4096];
			int offset = 0, amountRead = 0;
			while (offset < BUFFER_SIZE && amountRead != -1) {
				offset += amountRead;
				if (offset == buffer.length) buffer = Arrays.copyOf(buffer, Math.min(BUFFER_SIZE, buffer.length * 2));
				amountRead = reader.read(buffer, offset, buffer.length - offset);
			}
			if (offset != -1) {
				final int length = Math.min(offset, BUFFER_SIZE);
				result = new String(buffer, 0, length);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog != null) {
				dialog.dismiss();
			}

			// An empty reply shows the status-code message. getuserprofiledata still runs at the
			// end, so the form gets whatever the cache holds.
			if (responce == null || responce.equals("") || responce.equals("null") || responce.length() == 0) {

				if (!dflag) {
					AlertDialogsClasses.dialog(TravellerDetails_Activity.this, AlertDialogsClasses.statuscodemessage(statusCode));
				}
			} else {
				try {
					// org.json parsing. getJSONObject throws on a missing key, and the catch below
					// only prints it.
					JSONObject jobj = new JSONObject(responce);
					JSONObject apiStatusObj = jobj.getJSONObject("apiStatus");
					String success = apiStatusObj.getString("success");
					String apiMessage = apiStatusObj.getString("message");
					// success is compared as text; getString turns a JSON boolean true into the
					// text true, so both forms pass.
					if (success.equals("true")) {
						JSONObject user = jobj.getJSONObject("user");
						if (user != null) {

							// deleteUserProfileTable runs before any field is read. If a getString
							// below throws, insert_userprofile_Data and CloseDataBase are skipped.
							db.OpenDataBase();
							db.deleteUserProfileTable();

							// Every key read here must exist, since getString throws JSONException
							// for a missing key. A JSON null comes back as the text null, which
							// getuserprofiledata treats as no value for the phone.
							String userProfileEmailConfirmed = user.getString("emailConfirmed");
							String userProfileSponsorGiftCodeActive = user.getString("sponsorGiftCodeActive");
							String userProfilePassword = user.getString("password");
							String userProfileEmergencyPhNumber = user.getString("emergencyPhNumber");
							String userProfilePhoneNumber = user.getString("phoneNumber");
							String userProfileSocialNetworkName = user.getString("socialNetworkName");
							String userProfilePassengerInfoList = user.getString("passengerInfoList");
							String userProfilePinCode = user.getString("pinCode");
							String userProfileSocialNetwork = user.getString("isSocialNetwork");
							String userProfileDOB = user.getString("dateOfBirth");
							String userProfileSecureMobileNumber = user.getString("secureMobileNumber");
							String userProfileLastLogin = user.getString("lastLogin");
							String userProfileTotalRewards = user.getString("totalRewards");
							String userProfileEmailConfirmed1 = user.getString("emailConfirmed");
							String userProfileEmailId = user.getString("emailId");
							String userProfileReferalCode = user.getString("referralCode");
							String userProfileBalanceAmount = user.getString("balanceAmount");
							String userProfileCurrentRewards = user.getString("currentRewards");
							String userProfileCity = user.getString("city");
							String userProfileGender = user.getString("gender");
							String userProfileSponsorGiftCode = user.getString("sponsorGiftCode");
							String userProfileRegisterationDate = user.getString("registrationDate");
							String userProfileSponsorGiftCodeActive1 = user.getString("sponsorGiftCodeActive");
							String userProfileSocialNetworkuserId = user.getString("socialNetWorkUserId");
							String userProfileNoOfConfirmedBookings = user.getString("noOfConfirmedBookings");
							String userProfileNoOfCancelledBookings = user.getString("noOfCancelledBookings");
							String userProfileTotalCharityamount = user.getString("totalCharityAmount");
							String userProfileClickCount = user.getString("clickCount");
							String userProfileBookCount = user.getString("bookCount");
							String userProfileAddress = user.getString("address");
							String userProfileName = user.getString("name");
							String userProfileState = user.getString("state");
							String userProfileType = user.getString("type");
							String userProfileCountry = user.getString("country");

							// Arguments are positional, and getuserprofiledata reads the stored
							// row by column index, so any change to this order and those indexes
							// must go together.
							db.insert_userprofile_Data(userProfileEmailConfirmed, userProfileSponsorGiftCodeActive, userProfilePassword, userProfileEmergencyPhNumber, userProfilePhoneNumber, userProfileSocialNetworkName, userProfilePassengerInfoList, userProfilePinCode, userProfileSocialNetwork, userProfileDOB, userProfileSecureMobileNumber, userProfileLastLogin, userProfileTotalRewards, userProfileEmailConfirmed1, userProfileEmailId, userProfileReferalCode, userProfileBalanceAmount, userProfileCurrentRewards, userProfileCity, userProfileGender, userProfileSponsorGiftCode, userProfileRegisterationDate, userProfileSponsorGiftCodeActive1, userProfileSocialNetworkuserId, userProfileNoOfConfirmedBookings, userProfileNoOfCancelledBookings, userProfileTotalCharityamount, userProfileClickCount, userProfileBookCount, userProfileAddress, userProfileName, userProfileState, userProfileType, userProfileCountry);
							db.CloseDataBase();

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Runs after both success and failure, and opens and closes the database itself.
			getuserprofiledata();
			super.onPostExecute(result);
		}
	}
}
