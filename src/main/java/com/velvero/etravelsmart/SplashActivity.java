/*
 * Runs at launch without a layout. It loads the stored user's name and email into public static
 * fields and asks GCM for a registration only when none is stored. It then starts MainActivity and
 * finishes.
 */
package com.velvero.etravelsmart;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.google.android.gcm.GCMRegistrar;
import com.velvero.etravelsmart.database.ETravelSmartDataBase;

/**
 * Registers the device for GCM with the signed-in user's name and email, then opens the home
 * screen.
 */
public class SplashActivity extends Activity {

	/**
	 * Both stay empty when the userprofile table has no row.
	 */
	public static String name = "";
	public static String email = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getuserprofiledata();
		// GCMRegistrar.register returns before an id arrives, so MainActivity starts without
		// waiting for it.
		if (GCMRegistrar.getRegistrationId(SplashActivity.this).equals("")) {
			GCMRegistrar.register(SplashActivity.this, CommonUtilities.SENDER_ID);
		}
		startActivity(new Intent(SplashActivity.this, MainActivity.class));
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
		finish();
	}

	private void getuserprofiledata() {
		ETravelSmartDataBase db = new ETravelSmartDataBase(SplashActivity.this);
		db.OpenDataBase();
		Cursor cursor = db.read_userprofile_data();
		if (cursor.moveToFirst()) {
			email = cursor.getString(14);
			name = cursor.getString(30);
		}
		cursor.close();
		db.CloseDataBase();
	}
}
