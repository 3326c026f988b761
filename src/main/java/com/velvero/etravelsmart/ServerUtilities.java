package com.velvero.etravelsmart;

import android.content.Context;

/**
 * Sends the GCM registration to the server.
 */
public final class ServerUtilities {

	static void register(Context context, String name, String email, String regId) {
	}

	static void unregister(Context context, String regId) {
	}
}
