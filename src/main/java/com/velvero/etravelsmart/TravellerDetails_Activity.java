package com.velvero.etravelsmart;
import android.graphics.Typeface;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.velvero.etravelsmart.util.TransparentProgressDialog;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * Screen for traveller and contact details, coupon and reward points before payment. The activity
 * is its own click listener.
 */
public class TravellerDetails_Activity extends AppCompatActivity implements View.OnClickListener{
    private String jd;

    /**
     * Passenger widgets come in six numbered sets. The same number across the layout, text, edit,
     * gender and fare fields always refers to the same passenger, so at most six passengers can be
     * shown.
     */
    private RelativeLayout buslayout_passenger1_layout,buslayout_passenger2_layout,buslayout_passenger3_layout,
            buslayout_passenger4_layout,buslayout_passenger5_layout,buslayout_passenger6_layout;

    private TextView td_coupon_message;
    private TextView td_checkcoupon_button,buslayout_passenger1_osctext,buslayout_passenger1_seatno;
    private TextView buslayout_passenger2_osctext,buslayout_passenger2_seatno;
    private TextView buslayout_passenger3_osctext,buslayout_passenger3_seatno;
    private TextView buslayout_passenger4_osctext,buslayout_passenger4_seatno;
    private TextView buslayout_passenger5_osctext,buslayout_passenger5_seatno;
    private TextView buslayout_passenger6_osctext,buslayout_passenger6_seatno;
    private TextView td_tc_text2;
    private EditText td_couponcode_edittext,buslayout_passenger1_fname_edittext;
    private EditText buslayout_passenger2_fname_edittext;
    private EditText buslayout_passenger3_fname_edittext;
    private EditText buslayout_passenger4_fname_edittext;
    private EditText buslayout_passenger5_fname_edittext;
    private EditText buslayout_passenger6_fname_edittext;
    private EditText buslayout_passenger1_age_edittext;
    private EditText buslayout_passenger2_age_edittext;
    private EditText buslayout_passenger3_age_edittext;
    private EditText buslayout_passenger4_age_edittext;
    private EditText buslayout_passenger5_age_edittext;
    private EditText buslayout_passenger6_age_edittext;
    private EditText buslayout_emailid_editext,buslayout_mbno_editext;
    CheckBox rewards_checkbox;
    private CheckBox td_tc_checkbox_tc;
    private String phoneNumber_str="";
    private String name_str="";
    private String address_str="";
    private String id_str="";
    private String idno_str="";
    private String rewards_str="";
    private String couponcode_str="";
    /**
     * These four start as null, unlike the empty-string fields around them. Calling a method on
     * one throws NullPointerException, and string concatenation yields "null".
     */
    private String state_str=null;
    private String country_str=null;
    private String city_str=null;
    private String totalRewards_str="";
    private String balanceAmount_str="";
    private String emailid_str="";
    private String pinCode_str=null;
    private boolean loginflag=false;
    private Button td_proceed_button;
    private String email_str;
    private String mno_str="";
    private String state;
    private double operatorservicecharge;
    private boolean isApplyCoupon=false;
    /**
     * This starts as an empty object rather than null.
     */
    private JSONObject coupon_jsonobejct=new JSONObject();
    private boolean coupon_total_flag=false;
    private boolean coupon_flag=false;
    private boolean coupon_verify_flag=false;
    private boolean paymentmode_flag=false;
    private boolean otpverify_flag=false;
    private boolean regular_flag=false;
    LinearLayout td_coupon_layout;
    Button searchbuses_backarrow;
    private String secureMobileNumber_str="";
    String deviceId;
    /**
     * This is the request code for the phone-state permission request. The permission result
     * callback must compare against this same value, and it must differ from any other request
     * code this activity uses.
     */
    final static int REQUEST_READ_PHONE_STATE = 1;

    private String psg_emaildid_str="";
    private String psg_mobileno_str="";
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
    private String etsGivenCommissionPrepaidRechargeUser;
    LinearLayout rewardsLayout;

    LinearLayout rewardsLinear;
    String dropinglocation,dropingid,dropingtime;
    private TextView buslayout_passenger5_text;
    private String couponresponsevalue_str="";
    private String coupontype="";
    private String payucouponvalue="";
    private String couponapplicable;
    private String namedata;
    private EditText rewadspoints_edittext;
    private ImageView td_infobutton;
    ImageView buslayout_passenger1_male_button,buslayout_passenger1_female_button;
    double totalamount;

    double rewardpoints;

    private String city;
    private String bp_id_str="";
    private String bp_time_str="";
    private String boardingPoints_str="";
    private String dc;
    private String promotionalCouponApplicable;

    private String str11;
    private String rtc;
    private String sc;
    private ImageView buslayout_passenger2_male_button,buslayout_passenger2_female_button;
    private ImageView buslayout_passenger3_male_button,buslayout_passenger3_female_button;
    private ImageView buslayout_passenger4_male_button,buslayout_passenger4_female_button;
    private ImageView buslayout_passenger5_male_button,buslayout_passenger5_female_button;
    private ImageView buslayout_passenge6_male_button,buslayout_passenger6_female_button;
    private RadioGroup td_select_payment_rg;
    private RadioButton td_select_payment_rb2;
    private ETravelSmartDataBase db;
    private LinearLayout td_rewardpoints_main_ll;
    private LinearLayout td_regular_payment_rl;

    /**
     * These lists are static, so they are shared by every instance of this activity and keep their
     * contents after the activity is destroyed, until code clears them. Entries left from an
     * earlier booking stay visible to the next one.
     */
    private static ArrayList<BusLayoutBean> mBusLayoutlist=new ArrayList<BusLayoutBean>();
    /**
     * Being public and static, this list can be read or changed from any class without a reference
     * to this activity.
     */
    public static ArrayList<BlockTicketBean> mBlockTicketslist=new ArrayList<BlockTicketBean>();
    String totalfare1,totalfare2,totalfaretotalfare,basefare,oscharge;
    String etscharge,rewardspoints;
    String servicecharge;
    private TransparentProgressDialog dialog;
    private String pincode;
    String chargeETS,mobilenumber;
    private String depature_city_str = "";
    private String arrival_city_str = "";
    private String travel_date_str = "";
    private String operator_name_str = "";
    private String operator_id_str = "";
    private String route_ScheduleId_str= "";
    private String bus_type_str= "";
    private String dtime_str= "";
    private String atime_str= "";
    private String rating_str= "";
    private String seats_str= "";
    private String inventory_Type_str= "";
    private String fare_str= "";
    private String commPCT_str= "";
    private String partialCancellationAllowed_str= "";
    private String cancellationPolicy_str= "";
    private String mTicketAllowed_str= "";
    private String idProofRequired_str= "";
    /**
     * The label already ends with the rupee sign and a space, so only the numeric amount should
     * follow it.
     */
    private String OperatorsServiceCharge_str= "Operator Service Charge : \u20b9 ";
    private String serviceId_str="";
    private String droppingPoints_str;
    private String bp_location_str="";
    boolean rewards_flag=false;
    private TextView rewards_txt;
    private String isRtc = "";

    HttpURLConnection connection = null;
    InputStream stream = null;
    /**
     * These primitive totals start at zero, so any sum read before the fare data is loaded comes
     * out as 0.
     */
    private int tf1=0;
    private double servicetax=0;
    private double totalfare=0;
    private double totalupdatefare;
    String rtcfalg;
    private boolean tc_flag;
    int seatscount;
    double operator,osca;

    double servicechargeEtTS;
    private double etsservicecharge;
    int listfare;
    private TextView bs1_actualfare_text,bs1_discount_text,bs1_totalfare_text;
    private TextView bs1_bnem_text;
    private TextView bs1_personnames_text;
    private TextView bs1_insurance_text;
    private TextView bs1_ostype_text;
    private TextView bs1_sourcedestjd_text;
    private TextView bs1_totalfare;
    private TextView bs1_bptime_text;
    private TextView buslayout_passenger1_fare;
    private TextView buslayout_passenger2_fare;
    private TextView buslayout_passenger3_fare;
    private TextView buslayout_passenger4_fare;
    private TextView buslayout_passenger5_fare;
    private TextView buslayout_passenger6_fare;
    private double actualfare=0;

    private Typeface fontEuphemia;

    /**
     * This is an int. A double assigned here needs an explicit cast, which drops the fraction
     * toward zero, so 99.75 becomes 99.
     */
    int remainingamount;
    /**
     * These are boxed Double values that start as null. Using one in arithmetic before it is
     * assigned throws NullPointerException on unboxing.
     */
    Double res;
    Double values;

    String velue;
    double rewardpoints1;

    /**
     * A passenger's gender stays null until it is chosen for that slot.
     */
    String gender1=null;
    String gender2=null;
    String gender3=null;
    String gender4=null;
    String gender5=null;
    String gender6=null;
}
