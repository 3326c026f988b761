/* Stand-in for the old Facebook Android SDK (com.facebook.android.Facebook, SDK 3.x and earlier).
 * facebook.com cannot be reached here: the Facebook account "on the device" is the setting
 * signedInId / signedInName / signedInEmail. authorize() signs that account in (a session token)
 * or cancels when signedInId is null; the graph path "me" answers with that account. */
package com.facebook.android;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Facebook {

	/* The Facebook account that logs in; signedInId null means the user cancels the login */
	public static String signedInId;
	public static String signedInName;
	public static String signedInEmail;

	private static final long SESSION_SECONDS = 60L * 24 * 60 * 60;

	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	/* Like the login dialog, answers the listener on the main thread after the call returns */
	public void authorize(Activity activity, String[] permissions, int activityCode, final DialogListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (signedInId == null) {
					listener.onCancel();
					return;
				}
				accessToken = "standin-" + signedInId;
				accessExpires = System.currentTimeMillis() + SESSION_SECONDS * 1000;
				Bundle values = new Bundle();
				values.putString("access_token", accessToken);
				values.putString("expires_in", String.valueOf(SESSION_SECONDS));
				listener.onComplete(values);
			}
		});
	}

	public String request(String graphPath, Bundle params, String httpMethod)
			throws FileNotFoundException, MalformedURLException, IOException {
		try {
			if ("me".equals(graphPath) && signedInId != null) {
				JSONObject me = new JSONObject();
				me.put("id", signedInId);
				me.putOpt("name", signedInName);
				me.putOpt("email", signedInEmail);
				return me.toString();
			}
			return new JSONObject().put("error", new JSONObject().put("message", "Unsupported request")).toString();
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	void logout(Context context) {
		accessToken = null;
		accessExpires = 0;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
