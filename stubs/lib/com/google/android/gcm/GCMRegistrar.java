/* Stand-in for the GCM helper library GCMRegistrar (gcm.jar; the GCM service itself is shut down).
 * register() does what the GCM service would answer: it starts the app's <package>.GCMIntentService
 * with a REGISTRATION intent carrying a newly made registration id; the id is kept in preferences. */
package com.google.android.gcm;

import java.util.UUID;

import android.content.Context;
import android.content.Intent;

public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_SENDER = "senderId";

	public static void register(Context context, String... senderIds) {
		StringBuilder senders = new StringBuilder();
		for (String id : senderIds) {
			senders.append(senders.length() > 0 ? "," : "").append(id);
		}
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString(PROPERTY_SENDER, senders.toString()).commit();
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		intent.putExtra("registration_id", UUID.randomUUID().toString());
		context.startService(intent);
	}

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
	}

	static void setRegistrationId(Context context, String regId) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString(PROPERTY_REG_ID, regId).commit();
	}
}
