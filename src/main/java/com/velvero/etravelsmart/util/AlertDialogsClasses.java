/*
 * Small static helpers for user-facing messages. `dialog` builds a full-width, untitled,
 * non-cancellable alert from the popup_default_alert_ok layout in the Euphemia font.
 * `statuscodemessage` turns a status code into text for the user. `generateRandomUUIDValue`
 * returns a fresh random UUID string.
 */
package com.velvero.etravelsmart.util;

import java.util.UUID;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.velvero.etravelsmart.R;

public class AlertDialogsClasses {

	/* Shows the message in the one-button alert popup; OK closes it */
	public static void dialog(Context context, String message) {
		// The font is loaded from assets again on every call, and `createFromAsset` throws if
		// Euphemia.ttf is missing.
		Typeface fontEuphemia = Typeface.createFromAsset(context.getAssets(), "Euphemia.ttf");
		final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back presses and outside taps do nothing, so the OK listener is the only way to close
		// the popup.
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.popup_default_alert_ok);
		// The width fills the screen and the height wraps the message.
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		TextView op_alert_title = (TextView) dialog.findViewById(R.id.op_alert_title);
		TextView op_alert_meassage = (TextView) dialog.findViewById(R.id.op_alert_meassage);
		Button op_alert_ok = (Button) dialog.findViewById(R.id.op_alert_ok);
		op_alert_title.setTypeface(fontEuphemia);
		op_alert_meassage.setTypeface(fontEuphemia);
		op_alert_ok.setTypeface(fontEuphemia);

		op_alert_meassage.setText(message);

		op_alert_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/* Text shown when a request gave no usable answer; 0 means no answer came */
	public static String statuscodemessage(int statusCode) {
		if (statusCode == 0) {
			return "Unable to reach the server. Please check your connection and try again.";
		}
		// For example, 503 gives "Server error (503). Please try again later."
		return "Server error (" + statusCode + "). Please try again later.";
	}

	/* A new random order id on each call */
	public static String generateRandomUUIDValue() {
		return UUID.randomUUID().toString();
	}
}
