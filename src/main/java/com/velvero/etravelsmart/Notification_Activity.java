/*
 * Shows a notification message passed in the "message" extra, or a fallback text when there is
 * none, and logs a screen view to analytics. Both the on-screen back arrow and the system back
 * button leave through onbackmethod, which goes to SplashActivity.
 */
package com.velvero.etravelsmart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class Notification_Activity extends Activity {

	private Button notification_backarrow;
	private TextView notification_title_text;
	private TextView notification_text;
	private EasyTracker easyTracker;
	private Typeface fontEuphemia;
	private String message;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		
		
		easyTracker = EasyTracker.getInstance(Notification_Activity.this);
		easyTracker.set("&cd", "Android-Notification Screen");
		easyTracker.send(MapBuilder.createAppView().build());
		fontEuphemia = Typeface.createFromAsset(getAssets(), "Euphemia.ttf");
		
		
		message=	getIntent().getExtras().getString("message");
		
		notification_backarrow = (Button) findViewById(R.id.notification_backarrow);
		notification_text = (TextView) findViewById(R.id.notification_text);
		notification_title_text = (TextView) findViewById(R.id.notification_title_text);
		
		
		
		notification_text.setTypeface(fontEuphemia);
		notification_title_text.setTypeface(fontEuphemia);
		
		
	
		// The literal text "null" counts as no message, just like null or an empty string. For
		// example, a "null" extra shows "There is no Notification!".
		if (message != null && message.length() > 0
				&& !message.equals("null") && !message.equals("")) {
			notification_text.setText(""+message);
		} else {
			notification_text.setText("There is no Notification!");

		}
		
		
		notification_backarrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				onbackmethod();
				
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		
		onbackmethod();
	}
	
	
	/**
	 * Instead of popping back to whatever launched this screen, this starts SplashActivity with
	 * CLEAR_TOP, finishes this activity and slides left-in/right-out.
	 */
	protected void onbackmethod()
	{
		Intent intent=new Intent(Notification_Activity.this,SplashActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
}
