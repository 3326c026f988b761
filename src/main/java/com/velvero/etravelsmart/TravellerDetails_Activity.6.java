package com.velvero.etravelsmart;

import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvero.etravelsmart.bean.BlockTicketBean;
import com.velvero.etravelsmart.database.ETravelSmartDataBase;
import com.velvero.etravelsmart.util.AlertDialogsClasses;
import com.velvero.etravelsmart.util.TransparentProgressDialog;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class TravellerDetails_Activity extends AppCompatActivity implements View.OnClickListener {

	private TransparentProgressDialog dialog;
	private ETravelSmartDataBase db;

	public static ArrayList<BlockTicketBean> mBlockTicketslist = new ArrayList<BlockTicketBean>();
	private TextView bs1_discount_text, td_coupon_message;
	private LinearLayout td_regular_payment_rl;
	private String couponresponsevalue_str = "", coupontype = "", payucouponvalue = "", email_str;
	private JSONObject coupon_jsonobejct = new JSONObject();
	String totalfare1;
	private boolean coupon_total_flag = false, coupon_verify_flag = false,regular_flag = false;

	/**
	 * Verifies the coupon held in coupon_jsonobejct and shows the result.
	 */
	public class GetResult1 extends AsyncTask<String, String, String> {

		String responce = null, line = "", cupondata;
		int statusCode;
		boolean dflag = false;

		@Override
		protected void onPreExecute() {
			dialog = new TransparentProgressDialog(TravellerDetails_Activity.this, R.drawable.spinner_loading_imag);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			try {

				URL url = new URL("http://agent.bookings.example/etsAPI/api/getCoupon");
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				connection.connect();
				if (connection.getResponseCode() != 200){
					connection = HttpDigestAuth.tryDigestAuthentication(connection, "android", "YOUR_DIGEST_PASSWORD");
				}
				connection.setDoInput(true);
				connection.setDoOutput(true);
				cupondata = coupon_jsonobejct.toString();

				int lengthOfBytes = cupondata.getBytes().length;
				connection.setFixedLengthStreamingMode(lengthOfBytes);
				connection.setRequestProperty("Accept", "application/json");
				connection.setRequestProperty("Content-type", "application/json");

				connection.connect();

				OutputStream outputStream = new BufferedOutputStream(connection.getOutputStream());
				outputStream.write(cupondata.getBytes());
				outputStream.flush();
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

		private String readStream(InputStream stream) throws IOException {
			InputStreamReader reader = new InputStreamReader(stream, "UTF-8");

			String result = null;

			final char[] buffer = new char[BUFFER_SIZE];
			int offset = 0, amountRead = 0;
			while (offset < BUFFER_SIZE && amountRead != -1) {
				offset += amountRead;
				int percent = offset * 100 / BUFFER_SIZE;
				amountRead = reader.read(buffer, offset, buffer.length - offset);
			}
			if (offset != -1) {
				final int length = Math.min(offset, BUFFER_SIZE);
				result = new String(buffer, 0, length);
			}
			return result;
		}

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
					JsonFactory jf = new JsonFactory();
					JsonParser jp = jf.createJsonParser(responce);
					ObjectMapper mapper = new ObjectMapper();
					JsonNode root = mapper.readTree(jp);
					JsonNode apistatus = root.path("apiStatus");
					boolean status = apistatus.path("success").getBooleanValue();
					String message = apistatus.path("message").getTextValue();
					if (status) {
						JsonNode coupon = root.path("coupons");
						couponresponsevalue_str = String.valueOf(coupon.path("value").getLongValue());
						String payucontribution = String.valueOf(coupon.path("payuContribution").getLongValue());
						JsonNode couponstatus = coupon.path("status");
						coupontype = coupon.path("couponType").getTextValue();
						String messagestatus = couponstatus.path("message").getTextValue();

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
							int couponfare = Integer.parseInt(couponresponsevalue_str);
							
							double PayuContribution = Double.parseDouble(payucontribution);

							int regularpaymentres = (int) PayuContribution;
							payucouponvalue = String.valueOf(regularpaymentres);
							int regularpaymentres_amnt = 0;
							if (couponresponsevalue_str.contains("-"))
								regularpaymentres_amnt = regularpaymentres - couponfare;
							else
								regularpaymentres_amnt = regularpaymentres + couponfare;
							couponresponsevalue_str = String.valueOf(regularpaymentres_amnt);
							String regularpayment_coupon_message = "Your coupon has been applied successfully,Coupon Value is " + regularpaymentres_amnt + ". However it will be used only after successful booking.";
							messagestatus = regularpayment_coupon_message;
						}

						coupon_verify_flag = true;
						if (regular_flag) {
							td_regular_payment_rl.setVisibility(View.VISIBLE);
						}
						else{
								td_regular_payment_rl.setVisibility(View.VISIBLE);
						}

						coupon_total_flag = true;
						td_coupon_message.setVisibility(View.VISIBLE);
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
									String totalfare = String.valueOf(Double.valueOf(fare2 + fare1));
									totalfare1 = totalfare;
									
								} else {

									Double fare1 = Double.valueOf(couponresponsevalue_str);
									Double fare2 = Double.valueOf(totalfare1);
									String totalfare = String.valueOf(Double.valueOf(fare2 - fare1));
									totalfare1 = totalfare;
								}
									
								}
		
							}

						
						td_coupon_message.setTextColor(getResources().getColor(R.color.green3));
					} else {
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
	HttpURLConnection connection = null;
	InputStream stream = null;

	/**
	 * get user profile data using this service.
	 *
	 */
	public class GetUserResult2 extends AsyncTask<String, String, String> {

		private String responce = null;
		String line = "";
		int statusCode;
		boolean dflag = false;

		@Override
		protected void onPreExecute() {
			dialog = new TransparentProgressDialog(TravellerDetails_Activity.this, R.drawable.spinner_loading_imag);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String urlStr = "http://agent.bookings.example/etsAPI/api/getUserByEmailORphNo?emailIdORphno=" + email_str;
			try {
				URL url = new URL(urlStr);
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.setDoInput(true);
				connection.connect();
				if(connection.getResponseCode() != 200){
					connection = HttpDigestAuth.tryDigestAuthentication(connection,"android", "YOUR_DIGEST_PASSWORD");
				}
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

		private String readStream(InputStream stream) throws IOException {
			InputStreamReader reader = new InputStreamReader(stream, "UTF-8");

			String result = null;

			final char[] buffer = new char[BUFFER_SIZE];
			int offset = 0, amountRead = 0;
			while (offset < BUFFER_SIZE && amountRead != -1) {
				offset += amountRead;
				int percent = offset * 100 / BUFFER_SIZE;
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

			if (responce == null || responce.equals("") || responce.equals("null") || responce.length() == 0) {

				if (!dflag) {
					AlertDialogsClasses.dialog(TravellerDetails_Activity.this, AlertDialogsClasses.statuscodemessage(statusCode));
				}
			} else {
				try {
					JSONObject jobj = new JSONObject(responce);
					JSONObject apiStatusObj = jobj.getJSONObject("apiStatus");
					String success = apiStatusObj.getString("success");
					String apiMessage = apiStatusObj.getString("message");
					if (success.equals("true")) {
						JSONObject user = jobj.getJSONObject("user");
						if (user != null) {

							db.OpenDataBase();
							db.deleteUserProfileTable();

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

							db.insert_userprofile_Data(userProfileEmailConfirmed, userProfileSponsorGiftCodeActive, userProfilePassword, userProfileEmergencyPhNumber, userProfilePhoneNumber, userProfileSocialNetworkName, userProfilePassengerInfoList, userProfilePinCode, userProfileSocialNetwork, userProfileDOB, userProfileSecureMobileNumber, userProfileLastLogin, userProfileTotalRewards, userProfileEmailConfirmed1, userProfileEmailId, userProfileReferalCode, userProfileBalanceAmount, userProfileCurrentRewards, userProfileCity, userProfileGender, userProfileSponsorGiftCode, userProfileRegisterationDate, userProfileSponsorGiftCodeActive1, userProfileSocialNetworkuserId, userProfileNoOfConfirmedBookings, userProfileNoOfCancelledBookings, userProfileTotalCharityamount, userProfileClickCount, userProfileBookCount, userProfileAddress, userProfileName, userProfileState, userProfileType, userProfileCountry);
							db.CloseDataBase();

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			getuserprofiledata();
			super.onPostExecute(result);
		}
	}

}
