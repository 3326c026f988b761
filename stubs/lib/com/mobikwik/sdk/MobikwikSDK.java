/* Stand-in for the Mobikwik wallet SDK: takes no payment and opens the merchant's response activity
 * with the extras the wallet returns (orderid, statuscode, statusmessage, amount), answering unpaid
 * (statuscode "1"); only test code may set paid, and then statuscode is "0". */
package com.mobikwik.sdk;

import android.app.Activity;
import android.content.Intent;

public class MobikwikSDK {

	/* Set only by test code */
	public static boolean paid = false;

	public static void performTransaction(Activity activity, Class<?> responseActivity, String orderid,
			String amount) {
		Intent intent = new Intent(activity, responseActivity);
		intent.putExtra("orderid", orderid);
		intent.putExtra("statuscode", paid ? "0" : "1");
		intent.putExtra("statusmessage", paid ? "Transaction Successful" : "Transaction Failed");
		intent.putExtra("amount", amount);
		activity.startActivity(intent);
	}
}
