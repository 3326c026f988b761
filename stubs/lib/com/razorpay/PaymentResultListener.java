/* Stand-in for the Razorpay checkout SDK's PaymentResultListener (com.razorpay): the activity that
 * opens the checkout hears its answer here. */
package com.razorpay;

public interface PaymentResultListener {

	void onPaymentSuccess(String razorpayPaymentID);

	void onPaymentError(int code, String response);
}
