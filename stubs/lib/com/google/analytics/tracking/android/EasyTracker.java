/* Stand-in for Google Analytics SDK v3 EasyTracker (libGoogleAnalyticsServices): sends nothing,
 * keeps the values last set and the last hit sent. */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {

	private static EasyTracker instance;

	public final Map<String, String> values = new HashMap<String, String>();
	public Map<String, String> lastHit;

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void set(String key, String value) {
		values.put(key, value);
	}

	public void send(Map<String, String> params) {
		lastHit = new HashMap<String, String>(values);
		lastHit.putAll(params);
	}

	public void activityStop(Activity activity) {
	}
}
