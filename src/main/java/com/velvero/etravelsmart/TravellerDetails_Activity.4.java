package com.velvero.etravelsmart;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velvero.etravelsmart.bean.BlockTicketBean;
import com.velvero.etravelsmart.util.AlertDialogsClasses;
import com.velvero.etravelsmart.util.AppConstants;
import com.velvero.etravelsmart.util.TransparentProgressDialog;
import com.velvero.etravelsmart.util.Validation;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import org.json.JSONObject;

public class TravellerDetails_Activity extends AppCompatActivity implements View.OnClickListener {


	/**
	 * Static, so the list outlives this activity and is shared by every instance of it.
	 */
	public static ArrayList<BlockTicketBean> mBlockTicketslist = new ArrayList<BlockTicketBean>();

	private EditText buslayout_passenger4_fname_edittext;
	private EditText buslayout_passenger5_fname_edittext;
	private EditText buslayout_passenger6_fname_edittext;


	private EditText buslayout_passenger4_age_edittext;
	private EditText buslayout_passenger5_age_edittext;
	private EditText buslayout_passenger6_age_edittext;
	private EditText td_couponcode_edittext;

	private TextView buslayout_passenger4_seatno, buslayout_passenger4_fare, buslayout_passenger4_osctext;
	private TextView buslayout_passenger5_seatno, buslayout_passenger5_fare, buslayout_passenger5_osctext;
	private TextView buslayout_passenger6_seatno, buslayout_passenger6_fare, buslayout_passenger6_osctext;

	private TextView bs1_discount_text;


	private String address_str = "",  id_str = "", email_str, rewards_str = "";
	private String couponcode_str = "", couponresponsevalue_str = "";
	private String coupontype = "";
	private JSONObject coupon_jsonobejct = new JSONObject();
	private String totalRewards_str = "";
	private String emailid_str = "";

	private boolean tc_flag, coupon_flag = false, coupon_verify_flag = false,
			paymentmode_flag = false, isApplyCoupon = false;
	private double servicetax = 0, totalfare = 0;

	private String psg_emaildid_str = "", psg_mobileno_str = "", psg4_fname_str = "", psg4_lname_str = "",
			psg4_age_str = "", psg4_gender_str = "", psg5_fname_str = "", psg5_lname_str = "",
			psg5_age_str = "", psg5_gender_str = "", psg6_fname_str = "", psg6_lname_str = "",
			psg6_age_str = "", psg6_gender_str = "";

	private String namedata, jd, dc, sc, dtime_str = "";

	private EditText buslayout_emailid_editext;

	String rtcfalg;
	String totalfare1, totalfare2;
	int listfare, seatscount;
	String basefare, servicecharge, oscharge, etscharge, dropinglocation, dropingid, dropingtime;
	boolean rewards_flag = false;
	String rewardspoints;
	private String str11;
	double servicechargeEtTS;
	String chargeETS;
	private String bus_type_str = "";

	/**
	 * Clears every field of passengers 4 to 6, both the views and the stored strings.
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
	 * Clears passengers 5 and 6 only; passenger 4's fields stay as they are.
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
		if (isApplyCoupon) {
			String dn = td_couponcode_edittext.getText().toString();
			if (dn != null && dn.length() > 0 && !dn.equals("null") && !dn.equals("")) {
				// This local totalfare hides the field of the same name; only the local goes into
				// the coupon request.
				int noofpassengers = 0, seatfare = 0, totalfare = 0;
				if (mBlockTicketslist != null && mBlockTicketslist.size() > 0) {
					try {
						BlockTicketBean bean = mBlockTicketslist.get(0);
						String s21 = mBlockTicketslist.get(0).getfare();
						if (s21 != null && s21.length() > 0 && !s21.equals("null") && !s21.equals("")) {
							// A fare with a decimal point is cut at its first comma and then
							// truncated toward zero, so "450.75" and "450.75,300.00" both become
							// 450.
							if (s21.contains(".")) {
								if (s21.contains(",")) {
									s21 = s21.split(",")[0];
								}
								s21 = String.valueOf((int) Double.valueOf(s21)
										.doubleValue());
							}
							// A whole-number fare list such as "450,300" keeps only its first
							// entry, 450.
							if (s21.contains(",")) {
								seatfare = Integer.parseInt(s21.split(",")[0]);
							} else {
								seatfare = Integer.parseInt(s21);
							}
						}
						noofpassengers = mBlockTicketslist.size();
						// Only the first ticket's fare is used for every passenger, so 3 tickets
						// at "450.75" send a total of 1350.
						totalfare = noofpassengers * seatfare;
						String id = AppConstants.DEVICE_ID;
						if (id != null && id.length() > 0 && !id.equals("null")
								&& !id.equals("")) {
							coupon_jsonobejct.put("mobileDeviceId", id);
						} else {
							id = getDeviceId(this);
							// The looked-up id is cached in AppConstants, so later requests skip
							// getDeviceId.
							AppConstants.DEVICE_ID = id;
							coupon_jsonobejct.put("mobileDeviceId", id);
						}
						Log.d("DENUG", "Deviceid: " + id);
						// The request object is a reused field, and putOpt skips null values, so a
						// key set by an earlier apply keeps its old value when the new one is
						// null.
						coupon_jsonobejct.putOpt("couponID", dn);
						coupon_jsonobejct.putOpt("customerEmailId", bean.getcustomerEmail());
						coupon_jsonobejct.putOpt("primaryPhoneNumber", bean.getcustomerPhone());
						coupon_jsonobejct.putOpt("seatFare", seatfare);
						coupon_jsonobejct.putOpt("fromLocation", bean.getsourceCity());
						coupon_jsonobejct.putOpt("toLocation", bean.getdestinationCity());
						coupon_jsonobejct.putOpt("noOfPassengers", mBlockTicketslist.size());
						coupon_jsonobejct.putOpt("totalFare", totalfare);
						coupon_jsonobejct.putOpt("operatorName", bean.getoperator_name_str());
						coupon_jsonobejct.putOpt("tripType", "ONEWAY");
						// A non-numeric inventory type throws here; the catch below only logs it,
						// so no request is sent and no dialog is shown.
						coupon_jsonobejct.putOpt("apiType",
								Integer.parseInt(bean.getinventoryType()));
						loadData1();
					} catch (Exception e) {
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
	private void loadData1() {

		ConnectivityManager connec = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo returns null when no network is active, so that test has to come
		// first, before isAvailable and isConnected are called on the result.
		if ((connec.getActiveNetworkInfo() == null)
				|| (!connec.getActiveNetworkInfo().isAvailable())
				|| (!connec.getActiveNetworkInfo().isConnected())) {
			AlertDialogsClasses
					.dialog(TravellerDetails_Activity.this, "No Internet Connection.");
		} else {
			new GetResult1().execute();
		}
	}

	private TransparentProgressDialog dialog;

	private void seatmethod() {

		// Nothing below runs until the terms and conditions flag is set.
		if (tc_flag) {
			// Hides the soft keyboard before any dialog or the next screen appears.
			getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			address_str = mBlockTicketslist.get(0).getsourceCity();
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
					// A coupon code typed but not yet verified blocks booking.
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
			String dn = "Please Check Terms and Conditions";
			AlertDialogsClasses.dialog(TravellerDetails_Activity.this, dn);
		}
	}

	/** Parses the fare of every ticket; always returns true */
	private boolean totalfarechecking() {
		int fareloop = 0;
		String s21;
		if (mBlockTicketslist.size() == 1) {
			s21 = mBlockTicketslist.get(0).getfare();
			if (s21 != null && s21.length() > 0 && !s21.equals("null") && !s21.equals("")) {
				if (s21.contains(".")) {
					if (s21.contains(",")) {
						s21 = s21.split(",")[0];
					}
					s21 = String.valueOf((int) Double.valueOf(s21)
							.doubleValue());
				}
				if (s21.contains(",")) {
					fareloop = Integer.parseInt(s21.split(",")[0]);
				} else {
					fareloop = Integer.parseInt(s21);
				}
			}

		} else {

			// fareloop is overwritten on each pass and never read. A fare that does not parse
			// throws NumberFormatException out of this method, because nothing here catches it.
			for (int i = 0; i < mBlockTicketslist.size(); i++) {
				s21 = mBlockTicketslist.get(i).getfare();
				if (s21 != null && s21.length() > 0 && !s21.equals("null") && !s21.equals("")) {
					if (s21.contains(".")) {
						if (s21.contains(",")) {
							s21 = s21.split(",")[0];
						}
						s21 = String.valueOf((int) Double.valueOf(s21).doubleValue());
					}
					if (s21.contains(",")) {
						fareloop = Integer.parseInt(s21.split(",")[0]);
					} else {
						fareloop = Integer.parseInt(s21);
					}
				}

			}
		}
		return true;
	}

	/** Getting the Json Object Data */
	private void jsonobejctdata() {

		boolean totalfarecheck = totalfarechecking();

		// Reward Point Applied Condition
		if (rewards_flag) {
			int tempsrewards = 0;
			if (rewards_str != null && rewards_str.length() > 0 && !rewards_str.equals("null") && !rewards_str.equals("")) {
				if (totalRewards_str != null && totalRewards_str.length() > 0 && !totalRewards_str.equals("null") && !totalRewards_str.equals("")) {
					tempsrewards = Integer.parseInt(totalRewards_str);
				}

				// Integer.parseInt throws on a decimal entry such as "50.5", even though the
				// double parse on the next line would accept it.
				int rewardpoint = Integer.parseInt(rewards_str);
				Double rewardpoint1 = Double.valueOf(rewards_str);

				if (rewardpoint >= 50) {
					// Reward points must be at least 50 and strictly less than the balance: with a
					// balance of 200, 199 passes and 200 is refused. An empty balance leaves the
					// limit at 0, so every entry is refused.
					if (rewardpoint >= 50 && rewardpoint < tempsrewards) {
						// coupon not apply condition
						if (!coupon_flag) {
							// TotalFare > RewardPoints checking
							Double mfare = Double.valueOf(totalfare1);
							if (mfare > rewardpoint1) {
								rewardspoints = rewards_str;
								// A fare of 500 with 120 points gives totalfare2 "380.0", which
								// FinalMethod sends as the total when rewards_flag is set.
								Double totalfare = mfare - rewardpoint1;
								totalfare2 = String.valueOf(totalfare);
								FinalMethod();
							} else {
								AlertDialogsClasses.dialog(TravellerDetails_Activity.this, "Reward Points not more than Ticket Fare");
							}

						}
						// Checking with Coupon Apply Coupon_flag
						else if (coupon_flag) {
							if (totalfarecheck) {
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
			rewardspoints = "";
			totalfare1 = getIntent().getExtras().getString("totalfare");

			if (couponresponsevalue_str != null && couponresponsevalue_str.length() > 0 && !couponresponsevalue_str.equals("null") && !couponresponsevalue_str.equals("")) {

				bs1_discount_text.setVisibility(View.VISIBLE);

				// The emptiness check above is what keeps substring(0, 1) from throwing on an
				// empty response value.
				String dn = couponresponsevalue_str.substring(0, 1);
				// The base fare is re-read from the intent each time, so applying a coupon again
				// starts from the original fare instead of an already discounted one.
				totalfare1 = this.getIntent().getExtras().getString("totalfare");

				if (dn.equals("-")) {
					Double couponresponsevaluestr1 = Double.valueOf(couponresponsevalue_str);
					Double totalfare1str1 = Double.valueOf(totalfare1);
					// A discount is applied by its size whatever its sign: with a fare of 500,
					// "-50" is added and "50" is subtracted, and both give 450.0.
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

			FinalMethod();
		}

	}

	public void FinalMethod() {

		if (mBlockTicketslist != null && mBlockTicketslist.size() > 0) {
			for (int i = 0; i < mBlockTicketslist.size(); i++) {
				// Every ticket gets the same contact email, phone and address, taken from the
				// shared passenger fields.
				mBlockTicketslist.get(i).setcustomerEmail(psg_emaildid_str);
				mBlockTicketslist.get(i).setcustomerPhone(psg_mobileno_str);
				mBlockTicketslist.get(i).setemergencyPhNumber(psg_mobileno_str);
				mBlockTicketslist.get(i).setcustomerAddress(address_str);
				mBlockTicketslist.get(i).setemail(psg_emaildid_str);
				mBlockTicketslist.get(i).setmobile(psg_mobileno_str);
				mBlockTicketslist.get(i).setidType(id_str);
				mBlockTicketslist.get(i).setidNumber("idproof");
				mBlockTicketslist.get(i).setnameOnId("");

			}
			BlockTicketBean bean = mBlockTicketslist.get(0);
			listfare = 0;
			str11 = bean.getfare();
			if (str11 != null && str11.length() > 0 && !str11.equals("null") && !str11.equals("")) {
				if (str11.contains(".")) {
					if (str11.contains(",")) {
						str11 = str11.split(",")[0];
					}
					str11 = String.valueOf((int) Double.valueOf(str11).doubleValue());
				}

				if (str11.contains(",")) {
					listfare = Integer.parseInt(str11.split(",")[0]);
				} else {
					listfare = Integer.parseInt(str11);
				}
			}
			if (mBlockTicketslist != null && mBlockTicketslist.size() > 0) {
				BlockTicketBean bean1 = mBlockTicketslist.get(0);
				String jdate = "";
				String doj = bean1.getdoj();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
				SimpleDateFormat sdf2 = new SimpleDateFormat("EEE, dd MMM, yyyy", Locale.getDefault());
				try {
					// The journey date is turned from yyyy-MM-dd into a display form with day and
					// month names in the default locale; if parsing fails, jd is set to an empty
					// string.
					jdate = sdf2.format(sdf.parse(doj));
				} catch (Exception e) {
					e.printStackTrace();
				}
				jd = jdate;
				sc = bean1.getsourceCity();
				dc = bean1.getdestinationCity();

				SharedPreferences settings = getSharedPreferences("PREF", MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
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
				// commit writes synchronously, so these values are already stored when the next
				// activity starts.
				editor.commit();

				String amount = String.valueOf(totalfare);
				// Each call makes a new order id, so pressing on again produces a different order.
				String orderid = AlertDialogsClasses.generateRandomUUIDValue();
				String phno = bean1.getcustomerPhone();
				BlockTicketBean bean2 = mBlockTicketslist.get(0);
				String fname = bean2.getcustomerName();
				String customerPhno = bean2.getcustomerPhone();
				String cuslastname = bean2.getlastName();

				Intent intent = new Intent(TravellerDetails_Activity.this, EpayLater_Actvity.class);
				intent.putExtra("orderid", orderid);

				intent.putExtra("emailid_epaylater", emailid_str);
				/*Check Reward Point Condition*/
				intent.putExtra("totalamount", rewards_flag ? String.format("%.2f", Double.valueOf(totalfare2))
						: String.format("%.2f", Double.valueOf(totalfare1)));

				// This must stay after "totalamount" is built: it resets totalfare1 to the intent
				// fare, so "WalletbookinAmount" carries the fare before any coupon discount.
				totalfare1 = this.getIntent().getExtras().getString("totalfare");
				intent.putExtra("WalletbookinAmount", String.valueOf(totalfare1));
				intent.putExtra("cusname", namedata);
				intent.putExtra("address", address_str);
				intent.putExtra("phonenumber", customerPhno);
				intent.putExtra("emapilid_epaylater", email_str);
				intent.putExtra("number_epaylater", phno);
				intent.putExtra("firstname_epaylater", fname);
				intent.putExtra("lastname_epaylater", cuslastname);
				intent.putExtra("rtcflag", rtcfalg);
				intent.putExtra("coupontype", coupontype);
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

				// After the loop servicechargeEtTS is etscharge times the ticket count, for up to
				// six tickets; with seven or more it stays at six times. With etscharge "12.5" and
				// 3 tickets it is 37.5.
				for (int i = 0; i < mBlockTicketslist.size(); i++) {

					// Double.valueOf throws NullPointerException if etscharge is null, or
					// NumberFormatException if it is not numeric, and nothing here catches either.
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

					// "##.##" keeps at most two decimals and drops trailing zeros, so 25.0 becomes
					// "25" and 37.5 stays "37.5".
					DecimalFormat numberFormat = new DecimalFormat("##.##");
					chargeETS = numberFormat.format(servicechargeEtTS);

				}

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
				intent.putExtra("seatscount", String.valueOf(seatscount));
				intent.putExtra("bus_type_str", bus_type_str);
				intent.putExtra("rewards_str", rewardspoints);
				intent.putExtra("totalRewards_str", totalRewards_str);
				intent.putExtra("rewards_flag", rewards_flag);
				intent.putExtra("coupon_flag", coupon_flag);
				startActivity(intent);

				overridePendingTransition(R.anim.right_in, R.anim.left_out);

			}

		}
	}

	/**
	 * Validation Email id Method
	 */
	private boolean checkValidation() {
		boolean b = Validation.isEmailAddress(buslayout_emailid_editext, true);

		return b;
	}

}
