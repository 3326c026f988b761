package com.velvero.etravelsmart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the home screen.
 */
public class SplashActivity extends Activity {

	public static String name;
	public static String email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(SplashActivity.this, MainActivity.class));
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
		finish();
	}
}
