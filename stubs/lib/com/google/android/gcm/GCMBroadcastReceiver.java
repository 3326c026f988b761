/* Stand-in for the GCM helper library GCMBroadcastReceiver (gcm.jar): passes a push broadcast
 * (com.google.android.c2dm.intent.RECEIVE / REGISTRATION) on to the app's <package>.GCMIntentService. */
package com.google.android.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		context.startService(intent);
		setResult(Activity.RESULT_OK, null, null);
	}
}
