/* Stand-in for the EBS payment SDK: takes no payment and opens the merchant's response activity
 * with the extra "payment_id", the JSON report of the payment, answering unpaid (PaymentStatus
 * "Failed"); only test code may set paid, and then PaymentStatus is "Authorized". The billing
 * fields of the request are copied into the report. */
package com.ebs.android.sdk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Intent;

public class EBSPayment {

	/* Set only by test code */
	public static boolean paid = false;

	private static final String[] BILLING = {"Name", "Address", "City", "State", "PostalCode", "Country", "Phone",
			"Email"};

	/* request: MerchantRefNo, Amount, Description and Billing<Name..Email> */
	public static void pay(Activity activity, Class<?> responseActivity, JSONObject request) throws JSONException {
		JSONObject report = new JSONObject();
		report.put("PaymentId", UUID.randomUUID().toString());
		report.put("AccountId", "0");
		report.put("MerchantRefNo", request.getString("MerchantRefNo"));
		report.put("Amount", request.getString("Amount"));
		report.put("DateCreated", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
		report.put("Description", request.getString("Description"));
		report.put("Mode", "TEST");
		report.put("IsFlagged", "NO");
		for (String field : BILLING) {
			report.put("Billing" + field, request.getString("Billing" + field));
			if (!field.equals("Email")) {
				report.put("Delivery" + field, request.getString("Billing" + field));
			}
		}
		report.put("PaymentStatus", paid ? "Authorized" : "Failed");
		report.put("PaymentMode", "Card");
		report.put("SecureHash", "");
		Intent intent = new Intent(activity, responseActivity);
		intent.putExtra("payment_id", report.toString());
		activity.startActivity(intent);
	}
}
