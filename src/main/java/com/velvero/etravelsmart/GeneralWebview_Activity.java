/*
 * Shows a web page in a WebView under a toolbar title, taking both from the launching Intent's
 * "myURL" and "title" extras, and reports a screen view to analytics. A transparent spinner covers
 * loading: onCreate shows it before the first load, the nested client shows it again on each
 * in-page navigation and hides it when a page finishes. Both back paths dismiss the spinner,
 * finish the activity and play a slide-out animation.
 */
package com.velvero.etravelsmart;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.velvero.etravelsmart.util.TransparentProgressDialog;

public class GeneralWebview_Activity extends AppCompatActivity {
	
	private Typeface fontEuphemia;
	private WebView view;
	
	private String browserkey;
	private String title;
	private TransparentProgressDialog dialog;

	protected float ORIG_APP_W = 768;
	protected float ORIG_APP_H = 1004;
	private EasyTracker easyTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_generalwebview);

		Intent in = getIntent();
		Bundle b = in.getExtras();
		browserkey = b.getString("myURL");
		title = b.getString("title");

		// get EasyTracker instance
		easyTracker = EasyTracker.getInstance(this);
		// send screen view

		easyTracker.set("&cd", "Android-" + title + " Screen");
		easyTracker.send(MapBuilder.createAppView().build());

		fontEuphemia = Typeface.createFromAsset(getAssets(), "Euphemia.ttf");


		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.backarrow));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onbackmethod();
			}
		});

		TextView mtitle = (TextView) findViewById(R.id.gw_title_text);
		mtitle.setText(title);
		mtitle.setTypeface(fontEuphemia);

		// Loads only a non-empty URL that is not the literal text "null"; otherwise the WebView
		// stays unconfigured and dialog stays null.
		if ((browserkey != null)&&(browserkey.length() > 0)&&(!(browserkey.equals("null")))&&(!(browserkey.equals("")))) {

			view = (WebView) this.findViewById(R.id.gw_webview);
			view.getSettings().setJavaScriptEnabled(true);
			view.setWebViewClient(new webClient());
			dialog = new TransparentProgressDialog(this,
					R.drawable.spinner_loading_imag);
			// Display Simple Dialog
			dialog.show();

			view.loadUrl(browserkey);


		}
	}

	@Override
	public void onBackPressed() {
		// The default back handling already finishes the activity; onbackmethod adds the spinner
		// dismissal and the exit animation.
		super.onBackPressed();
		onbackmethod();
	}

	private void onbackmethod() {
		if (dialog != null) {
			dialog.dismiss();
		}
		GeneralWebview_Activity.this.finish();
		// Called right after finish so this transition replaces the default exit animation.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Any failure while stopping the tracker is ignored so teardown continues.
			easyTracker.activityStop(this);
		} catch (Exception e) {
		}

	}


	private class webClient extends WebViewClient {

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (dialog != null) {
				dialog.show();
			}
			// Returning false lets the WebView load the link itself instead of handing it to
			// another app.
			return false;
		}

		public void onPageFinished(WebView view, String url) {
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}
	

	
}
