/*
 * Reports GCM registration changes to the server. register and unregister each build a
 * form-encoded body with Uri.encode and hand it to post, which sends it as a UTF-8 POST and logs
 * the status code. Network failures are only logged, so callers get no signal of success or
 * failure.
 */
package com.velvero.etravelsmart;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the GCM registration (id, name and email) to the server, and removes it.
 */
public final class ServerUtilities {

	private static final String TAG = "ServerUtilities";

	static void register(Context context, String name, String email, String regId) {
		post(CommonUtilities.SERVER_URL + "/register", "regId=" + Uri.encode(regId) + "&name="
				+ Uri.encode(name) + "&email=" + Uri.encode(email));
	}

	static void unregister(Context context, String regId) {
		post(CommonUtilities.SERVER_URL + "/unregister", "regId=" + Uri.encode(regId));
	}

	/**
	 * The output stream is closed before getResponseCode, so the whole body is sent before the
	 * status is read.
	 */
	private static void post(String endpoint, String body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(endpoint).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			Log.i(TAG, endpoint + " answered " + conn.getResponseCode());
			conn.disconnect();
		} catch (IOException e) {
			Log.e(TAG, "Could not reach " + endpoint, e);
		}
	}
}
