/*
 * An activity that loads a live-chat web page in a WebView with JavaScript and DOM storage on, and
 * reports the screen view to Google Analytics through EasyTracker. A progress dialog shows on
 * start and whenever a link is followed, and webClient dismisses it when a page finishes loading.
 * The toolbar arrow and the back key both finish the activity with a slide-out animation.
 */
package com.velvero.etravelsmart.fragments;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.velvero.etravelsmart.R;
import com.velvero.etravelsmart.util.TransparentProgressDialog;

/**
 * Despite its name this is an Activity. It shows the live chat page with a back-arrow toolbar,
 * built as the offers screen builds its page.
 */
public class Fragment_LiveChat extends AppCompatActivity {

	private WebView view;

	/**
	 * Set in onCreate; onDestroy calls activityStop on it and ignores any exception.
	 */
	private EasyTracker easyTracker;

	private TransparentProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offers_layout);

		easyTracker = EasyTracker.getInstance(Fragment_LiveChat.this);
		easyTracker.set("&cd", "Android-LiveChat Screen");
		// The &cd field names the screen, so the app-view hit is recorded under that name.
		easyTracker.send(MapBuilder.createAppView().build());

		view = (WebView) findViewById(R.id.livechat_webview);
		view.getSettings().setJavaScriptEnabled(true);
		view.getSettings().setPluginState(WebSettings.PluginState.ON);
		view.getSettings().setAllowFileAccess(true);
		view.getSettings().setLoadWithOverviewMode(true);
		view.getSettings().setUseWideViewPort(true);
		view.getSettings().setDomStorageEnabled(true);
		view.setWebViewClient(new webClient());
		view.getSettings().setBuiltInZoomControls(true);

		// Shown before loadUrl so the user sees progress until the first onPageFinished.
		dialog = new TransparentProgressDialog(Fragment_LiveChat.this, R.drawable.spinner_loading_imag);
		dialog.show();

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.backarrow));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onbackmethod();
			}
		});

		view.loadUrl("https://tawk.to/TAWK_PROPERTY_ID/popout/default/?$_tawk_popout=true");
	}

	private class webClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			dialog.show();
			// Returning false lets this WebView load the link itself instead of handing it to
			// another app.
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Dismiss runs on each finished page, so one dialog serves every navigation.
			if (dialog != null)
				dialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			easyTracker.activityStop(Fragment_LiveChat.this);
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		onbackmethod();
	}

	private void onbackmethod() {
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
}
