/* Stand-in for Google Analytics SDK v3 Fields (libGoogleAnalyticsServices): the field keys used. */
package com.google.analytics.tracking.android;

public class Fields {

	public static final String SCREEN_NAME = "&cd";
}
