/* Stand-in for the Razorpay checkout SDK's Checkout (com.razorpay): takes no payment and answers
 * unpaid (onPaymentError); only test code may set paid, and then it answers with a new payment id. */
package com.razorpay;

import java.util.UUID;

import org.json.JSONObject;

import android.app.Activity;

public class Checkout {

	/* Set only by test code */
	public static boolean paid = false;

	public void open(Activity activity, JSONObject options) {
		PaymentResultListener listener = (PaymentResultListener) activity;
		if (paid) {
			listener.onPaymentSuccess("pay_" + UUID.randomUUID().toString().replace("-", "").substring(0, 14));
		} else {
			listener.onPaymentError(0, "Payment not completed");
		}
	}
}
