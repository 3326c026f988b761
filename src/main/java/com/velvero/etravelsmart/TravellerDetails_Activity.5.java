package com.velvero.etravelsmart;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.velvero.etravelsmart.bean.BlockTicketBean;
import com.velvero.etravelsmart.bean.BusLayoutBean;
import com.velvero.etravelsmart.util.AlertDialogsClasses;
import java.util.ArrayList;

/**
 * Collects the contact email and mobile plus name, age and gender for up to six passengers, checks
 * them, and turns each selected seat in mBusLayoutlist into one BlockTicketBean in
 * mBlockTicketslist. Both lists are static, so every instance of this activity shares them, and
 * they outlive any single instance.
 */
public class TravellerDetails_Activity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Picks the validation branch. 0 asks the user to select seats, and 1 to 6 each have their own
     * branch. Any other value, negative or above 6, matches no branch, so the method ends with no
     * dialog and no tickets. Nothing here compares it with the number of selected entries in
     * mBusLayoutlist.
     */
    int seatscount;

    /**
     * This field is replaced by a new list on every pass that reaches ticket building, not cleared
     * in place. Code that kept a reference to the earlier list still sees the old tickets, so read
     * this field again after buslayoutdetails() instead of caching it.
     */
    public static ArrayList<BlockTicketBean> mBlockTicketslist = new ArrayList<BlockTicketBean>();
    /**
     * Every entry's getselected() must return a non-null string, because the ticket loops call
     * equals on it. Only the exact text "true" counts as selected, so "TRUE" or "1" are treated as
     * unselected. The order of this list decides which passenger is put on which seat.
     */
    private static ArrayList<BusLayoutBean> mBusLayoutlist = new ArrayList<BusLayoutBean>();

    /**
     * These two values are copied unchanged onto every ticket. Nothing in this class reads or
     * checks them, so whatever they hold, including null, passes straight through.
     */
    private String promotionalCouponApplicable, etsGivenCommissionPrepaidRechargeUser;
    /**
     * This gets the same trimmed email as psg_emaildid_str each time the form is read.
     */
    private String email_str;
    private EditText buslayout_emailid_editext, buslayout_mbno_editext, buslayout_passenger1_fname_edittext,
            buslayout_passenger2_fname_edittext,
            buslayout_passenger3_fname_edittext,
            buslayout_passenger4_fname_edittext,
            buslayout_passenger5_fname_edittext,
            buslayout_passenger6_fname_edittext,
            buslayout_passenger1_age_edittext,
            buslayout_passenger2_age_edittext,
            buslayout_passenger3_age_edittext,
            buslayout_passenger4_age_edittext,
            buslayout_passenger5_age_edittext,
            buslayout_passenger6_age_edittext;
    /**
     * All fields start as "", so a check that runs before the form is read finds an empty value
     * rather than null. The gender strings are never read from a view in buslayoutdetails(), so
     * they keep whatever was last assigned to them, and an unassigned one fails the gender check.
     * The last names are overwritten with "" on every pass.
     */
    private String emailid_str = "", psg_emaildid_str = "", psg_mobileno_str = "",
            psg1_fname_str = "", psg1_lname_str = "", psg1_age_str = "", psg1_gender_str = "",
            psg2_fname_str = "", psg2_lname_str = "", psg2_age_str = "", psg2_gender_str = "",
            psg3_fname_str = "", psg3_lname_str = "", psg3_age_str = "", psg3_gender_str = "",
            psg4_fname_str = "", psg4_lname_str = "", psg4_age_str = "", psg4_gender_str = "",
            psg5_fname_str = "", psg5_lname_str = "", psg5_age_str = "", psg5_gender_str = "",
            psg6_fname_str = "", psg6_lname_str = "", psg6_age_str = "", psg6_gender_str = "",
            depature_city_str = "", arrival_city_str = "", travel_date_str = "", operator_name_str = "", bus_type_str = "";

    /**
     * These are copied onto every ticket without any check.
     */
    private String inventory_Type_str = "", route_ScheduleId_str = "";
    /**
     * All three are copied onto every ticket, but only bp_location_str is checked. bp_id_str and
     * bp_time_str may still be empty when tickets are built.
     */
    private String bp_location_str = "", bp_id_str = "", bp_time_str = "";
    /**
     * tc_flag starts false, so buslayoutdetails() stops at the terms dialog until it is set true.
     * isApplyCoupon starts false, so the seat step runs unless it has been switched on. It chooses
     * between couponApply() and seatmethod() once at least one ticket exists.
     */
    private boolean tc_flag, isApplyCoupon = false;

    // Validates the passenger form, builds one ticket bean per selected seat and
    // continues with the coupon or seat flow.
    public void buslayoutdetails() {

        // The terms check comes before anything else. While tc_flag is false no field is read and
        // no other check runs, so even a blank form shows only the terms message.
        if (tc_flag == false) {

            AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Please accept our Terms and conditions");

        } else {
            // The keyboard is hidden before any check, so it is gone whether the pass ends in a
            // dialog or goes on to the coupon or seat step.
            View view2 = this.getCurrentFocus();
            if (view2 != null) {
                // getCurrentFocus() is called again here for the window token. The null check
                // above is what keeps this call from running without a focused view.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
            }
            // Every value is trimmed, so a field holding only spaces becomes "" and fails the
            // emptiness checks below. All six passengers' fields are read whatever the seat count,
            // but only the first seatscount passengers are checked and put on tickets.
            psg_emaildid_str = buslayout_emailid_editext.getText().toString().trim();

            // After this line, email_str, emailid_str and psg_emaildid_str all hold the same
            // trimmed email text.
            email_str = psg_emaildid_str;
            emailid_str = psg_emaildid_str;

            psg_mobileno_str = buslayout_mbno_editext.getText().toString().trim();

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

            // This repeats the reads above, and since the views do not change in between, it
            // yields the same text. What matters here is that each last name is set to "", so
            // lastName and customerLastName on every ticket are empty.
            psg1_fname_str = buslayout_passenger1_fname_edittext.getText().toString().trim();

            // The last name is always empty; no last-name field is read in this method.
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

            // The passenger count comes from seatscount, not from how many entries in
            // mBusLayoutlist are marked selected. The two can differ, and each branch below
            // handles a difference in its own way.
            int tickets_counts = seatscount; // number of passangers

            // The checks run in a fixed order, and only the first failure is reported: seats,
            // boarding point, email present, email valid, mobile present, mobile prefix, mobile
            // length. After that come name, age and gender for each passenger from 1 upward.
            // Reordering the branches changes which message the user sees first.
            if (tickets_counts == 0) {

                // Zero seats is reported before the boarding point, email or mobile are looked at.
                AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Select Seats to Book!");

            } else if (bp_location_str == null || bp_location_str.length() <= 0
                    || bp_location_str.equals("null") || bp_location_str.equals("")) {

                // no boarding point chosen: nothing is shown here

            } else if (psg_emaildid_str == null || psg_emaildid_str.length() <= 0
                    || psg_emaildid_str.equals("null") || psg_emaildid_str.equals("")) {
                // This branch is reached only when a boarding point is set. A null, empty or
                // literal "null" bp_location_str ends the pass one branch earlier with no dialog
                // and no tickets, so the user gets no message for a missing boarding point.
                AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Emailid ");
            } else if (!checkValidation()) {
                // The dialog text treats this as an email check. The branch only turns a false
                // result from checkValidation() into that message.
                AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Valid Email Id");
            } else if (psg_mobileno_str == null || psg_mobileno_str.length() <= 0
                    || psg_mobileno_str.equals("null") || psg_mobileno_str.equals("")) {
                AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Mobile Number");
            } else if (!(psg_mobileno_str.startsWith("9") || psg_mobileno_str.startsWith("8") || psg_mobileno_str.startsWith("7"))) {
                // The prefix is checked before the length. "12345" fails here, while "98765"
                // passes here and fails the length check next. Both failures show the same text,
                // so the user cannot tell which rule was broken.
                AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Valid Mobile Number");
            } else if (psg_mobileno_str.length() != 10) {
                // The number must be exactly 10 characters after trimming. Only the first
                // character and the length are checked, so the other nine characters may be
                // anything.
                AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Valid Mobile Number");
            } else if (tickets_counts == 1) {

                // The one-seat branch shows "Enter Passenger Name" without a number, while every
                // other branch numbers its passengers.
                if (psg1_fname_str == null || psg1_fname_str.length() <= 0
                        || psg1_fname_str.equals("null") || psg1_fname_str.equals("")) {

                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger Name");
                } else if (psg1_age_str == null || psg1_age_str.length() <= 0
                        || psg1_age_str.equals("null") || psg1_age_str.equals("")) {
                    // The age is checked only for being non-empty. It is not parsed, so any text,
                    // including "abc" or "0", passes.
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Enter Passenger 1 Age");
                } else if (psg1_gender_str == null || psg1_gender_str.length() <= 0
                        || psg1_gender_str.equals("null") || psg1_gender_str.equals("")) {
                    // The gender must be non-null, non-empty and not the literal "null". Its value
                    // is not limited to particular codes here; it only matters later, when "M"
                    // gives "Mr" and anything else gives "Miss".
                    AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Choose Passenger 1 Gender");
                } else {

                    // The static field is pointed at a new empty list. The previous list object is
                    // left as it was for anyone still holding it.
                    mBlockTicketslist = null;
                    mBlockTicketslist = new ArrayList<BlockTicketBean>();

                    // This branch has no counter, unlike the others, so every selected entry gets
                    // a ticket filled with passenger 1's details. If more entries are selected
                    // than seatscount says, each extra seat is booked under passenger 1 instead of
                    // being skipped.
                    for (int i = 0; i < mBusLayoutlist.size(); i++) {

                        if (mBusLayoutlist.get(i).getselected().equals("true")) {
                            BlockTicketBean tb1 = new BlockTicketBean();


                            // These booking-wide values are the same on every ticket in the list.
                            tb1.setpromotionalCouponApplicable(promotionalCouponApplicable);
                            tb1.setetsGivenCommissionPrepaidRechargeUser(etsGivenCommissionPrepaidRechargeUser);

                            tb1.setsourceCity(depature_city_str);
                            tb1.setdestinationCity(arrival_city_str);

                            tb1.setdoj(travel_date_str);
                            tb1.setrouteScheduleId(route_ScheduleId_str);
                            tb1.setinventoryType(inventory_Type_str);

                            //customer information

                            tb1.setcustomerName(psg1_fname_str);
                            // The customer block always names passenger 1 and the shared email and
                            // phone. Address and emergency number are always sent as empty
                            // strings.
                            tb1.setcustomerLastName(psg1_lname_str);
                            tb1.setcustomerEmail(psg_emaildid_str);
                            tb1.setcustomerPhone(psg_mobileno_str);
                            tb1.setcustomerAddress("");
                            tb1.setemergencyPhNumber("");

                            //end customer information

                            tb1.setlocation(bp_location_str);
                            // Every ticket carries the same boarding point.
                            tb1.settime(bp_time_str);
                            tb1.setid(bp_id_str);

                            tb1.setoperator_name_str(operator_name_str);
                            tb1.setbustype(bus_type_str);

                            tb1.setage(psg1_age_str);
                            tb1.setname(psg1_fname_str);
                            // Seat number, fare, ladies flag, tax figures, ac and sleeper come
                            // from the layout entry at index i. The passenger fields come from the
                            // form, so the pairing depends on the loop order.
                            tb1.setseatNbr(mBusLayoutlist.get(i).getid());
                            tb1.setsex(psg1_gender_str);
                            tb1.setfare(mBusLayoutlist.get(i).getfare());
                            tb1.setladiesSeat(mBusLayoutlist.get(i).getladiesSeat());
                            tb1.setlastName(psg1_lname_str);
                            tb1.setmobile(psg_mobileno_str);


                            // The fare breakdown is copied per seat from the layout entry as it
                            // is. Nothing here adds up or recalculates totals across tickets.
                            tb1.setTotalFareWithTaxes(mBusLayoutlist.get(i).getTotalFareWithTaxes());
                            tb1.setServiceTaxAmount(mBusLayoutlist.get(i).getServiceTaxAmount());
                            tb1.setServiceTaxPer(mBusLayoutlist.get(i).getServiceTaxPer());
                            tb1.setOperatorServiceChargeAbsolute(mBusLayoutlist.get(i).getOperatorServiceChargeAbsolute());
                            tb1.setServiceTaxApplicable(mBusLayoutlist.get(i).isServiceTaxApplicable());

                            // Only the exact string "M" gives "Mr". Every other gender value,
                            // including "m" or a value meant as female, gives "Miss", so any new
                            // gender code needs a matching case here and in every other branch.
                            if (psg1_gender_str.equals("M")) {
                                tb1.settitle("Mr");
                            } else {
                                tb1.settitle("Miss");
                            }

                            tb1.setemail(psg_emaildid_str);
                            // The ID type, number and name-on-ID are always empty strings on every
                            // ticket.
                            tb1.setidType("");
                            tb1.setidNumber("");
                            tb1.setnameOnId("");
                            // Every ticket is marked primary "true", not only the first one.
                            tb1.setprimary("true");

                            tb1.setac(mBusLayoutlist.get(i).getac());
                            tb1.setsleeper(mBusLayoutlist.get(i).getsleeper());

                            // Tickets are added in layout order, so the list order follows
                            // mBusLayoutlist, not the order in which seats were tapped.
                            mBlockTicketslist.add(tb1);


                        }

                    }
                    // The null test always passes here because the list was just recreated. The
                    // size test fails only when no entry in mBusLayoutlist is selected, and in
                    // that case the pass ends silently with an empty list.
                    if (mBlockTicketslist != null && mBlockTicketslist.size() > 0) {

                        // Exactly one of the two follow-up steps runs per successful pass. Both
                        // work from the freshly built mBlockTicketslist, so the list must be
                        // complete before either is called.
                        if (isApplyCoupon) {
                            couponApply();
                        } else {
                            seatmethod();
                        }

                    }
                }
            } else if (tickets_counts == 2) {

                // This branch has two passengers. Each passenger's name, age and gender must pass
                // before the next passenger is checked, and only then are any tickets built.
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

                    // The list is rebuilt from scratch on each pass, so a second press never adds
                    // to tickets from an earlier press.
                    mBlockTicketslist = null;
                    mBlockTicketslist = new ArrayList<BlockTicketBean>();
                    // k counts the selected entries seen so far, and the k-th selected seat in
                    // layout order gets passenger k. For example, if entries 3 and 7 are the only
                    // selected ones, entry 3 gets passenger 1 and entry 7 gets passenger 2.
                    int k = 0;
                    for (int i = 0; i < mBusLayoutlist.size(); i++) {

                        if (mBusLayoutlist.get(i).getselected().equals("true")) {

                            // k grows only on selected entries, so unselected entries in between
                            // do not shift which passenger goes to which seat.
                            k++;

                            // Only k values 1 and 2 build a ticket, so any selected entry after
                            // the second is skipped and the list never holds more than two
                            // tickets. If fewer than two entries are selected, fewer tickets are
                            // built and the pass still goes on to the coupon or seat step.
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

                                // The second selected seat gets passenger 2's name, age and
                                // gender.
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
                                // Even on the second passenger's ticket, the customer block names
                                // passenger 1. Every ticket carries the same booking contact, and
                                // only name, age, sex, title and seat details differ between
                                // tickets.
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

                            }
                        }


                    }
                    // As in the one-seat branch, an empty list here means nothing was selected,
                    // and the pass ends silently.
                    if (mBlockTicketslist != null && mBlockTicketslist.size() > 0) {


                        if (isApplyCoupon) {
                            couponApply();
                        } else {
                            seatmethod();
                        }

                    }
                }
            } else if (tickets_counts == 3) {

                // This branch has three passengers and repeats the two-passenger checks with
                // passenger 3 added. Any new rule has to be added to every branch.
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
                    // The counter maps the k-th selected seat to passenger k. Selected entries
                    // after the third get no ticket.
                    int k = 0;
                    for (int i = 0; i < mBusLayoutlist.size(); i++) {

                        if (mBusLayoutlist.get(i).getselected().equals("true")) {

                            k++;

                            // The first selected seat gets passenger 1.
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

                                // The second selected seat gets passenger 2.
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

                                // The third selected seat gets passenger 3. Any later selected
                                // entries fall through every case and are skipped.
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

                    // Tickets are built for at most three seats. If fewer are selected, fewer
                    // tickets go on.
                    if (mBlockTicketslist != null && mBlockTicketslist.size() > 0) {


                        if (isApplyCoupon) {
                            couponApply();
                        } else {
                            seatmethod();
                        }

                    }
                }
            } else if (tickets_counts == 4) {

                // This branch has four passengers and checks passengers 1 to 4 in order, each by
                // name, then age, then gender.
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

                    mBlockTicketslist = null;
                    mBlockTicketslist = new ArrayList<BlockTicketBean>();
                    // The k-th selected seat takes passenger k, up to four. A fifth or later
                    // selected entry gets no ticket.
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

                                // The fourth selected seat gets passenger 4.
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
                                // Even on passenger 4's ticket, the customer fields still name
                                // passenger 1.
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

                    // At most four tickets reach the coupon or seat step.
                    if (mBlockTicketslist != null && mBlockTicketslist.size() > 0) {

                        if (isApplyCoupon) {
                            couponApply();
                        } else {
                            seatmethod();
                        }

                    }
                }
            } else if (tickets_counts == 5) {

                // This branch has five passengers, with the same check order as the smaller
                // branches plus passenger 5.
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

                    mBlockTicketslist = null;
                    mBlockTicketslist = new ArrayList<BlockTicketBean>();
                    // The k-th selected seat takes passenger k, up to five. Later selected entries
                    // are skipped.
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

                                // Here the operator name and bus type are set last, but they end
                                // up on the ticket just as in the other branches.
                                tb1.setoperator_name_str(operator_name_str);
                                tb1.setbustype(bus_type_str);

                                mBlockTicketslist.add(tb1);

                            } else if (k == 2) {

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

                                // The fifth selected seat gets passenger 5.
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

                                // Passenger 5's own fields go onto the fifth selected seat.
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

                    // At most five tickets reach the coupon or seat step.
                    if (mBlockTicketslist != null && mBlockTicketslist.size() > 0) {

                        if (isApplyCoupon) {
                            couponApply();
                        } else {
                            seatmethod();
                        }

                    }
                }
            } else if (tickets_counts == 6) {

                // Six is the largest count with a branch. A seventh passenger would need new
                // fields, a new branch and new checks, because seatscount 7 currently does
                // nothing.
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

                    mBlockTicketslist = null;
                    mBlockTicketslist = new ArrayList<BlockTicketBean>();
                    // The k-th selected seat takes passenger k, up to six. Any further selected
                    // entries get no ticket.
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

                                // The sixth selected seat gets passenger 6.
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

                                // Passenger 6's own fields go onto the sixth selected seat.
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

                    // At most six tickets reach the coupon or seat step. An empty list ends the
                    // pass without a message.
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

}
