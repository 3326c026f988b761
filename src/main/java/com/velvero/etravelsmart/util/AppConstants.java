package com.velvero.etravelsmart.util;

public class AppConstants {

	/* Push (FCM) token of this device, set when the token is refreshed */
	public static String Devicetoken;

	/* Device id sent with coupon requests, looked up once */
	public static String DEVICE_ID;
}
