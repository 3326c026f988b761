/*
 * Shows a promotions web page in a WebView under a toolbar with a back arrow. onCreate sends an
 * analytics screen view, configures the WebView and shows a progress dialog, then loads the page.
 * The webClient shows the dialog again each time a link navigation starts and dismisses it when a
 * page finishes. Both the toolbar arrow and the system back key finish the activity with a
 * slide-out animation.
 */
package com.velvero.etravelsmart.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.velvero.etravelsmart.R;
import com.velvero.etravelsmart.util.TransparentProgressDialog;

public class Fragment_CurrentOffers extends AppCompatActivity {

    protected float ORIG_APP_W = 768;
    protected float ORIG_APP_H = 1004;

    private WebView view;

    private EasyTracker easyTracker;

    private TransparentProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.offers_layout);

        easyTracker = EasyTracker.getInstance(Fragment_CurrentOffers.this);
        easyTracker.set("&cd", "Android-CurrentOffers Screen");
        easyTracker.send(MapBuilder.createAppView().build());

        view = (WebView) findViewById(R.id.livechat_webview);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenWidth = display.getWidth();
        // Screen width as a floored percentage of ORIG_APP_W: a 1080-pixel-wide display gives
        // 140.625, floored to 140.
        float applicationScale = (screenWidth / ORIG_APP_W) * 100;
        applicationScale = (float) Math.floor(applicationScale);

        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setPluginState(WebSettings.PluginState.ON);
        view.getSettings().setAllowFileAccess(true);
        view.getSettings().setLoadWithOverviewMode(true);
        view.getSettings().setUseWideViewPort(true);
        view.getSettings().setDomStorageEnabled(true);
        // Routes link navigation through webClient, which keeps pages inside this WebView and
        // drives the progress dialog.
        view.setWebViewClient(new webClient());
        view.getSettings().setBuiltInZoomControls(true);

        view.getSettings().setLoadWithOverviewMode(true);

        dialog = new TransparentProgressDialog(Fragment_CurrentOffers.this,
                R.drawable.spinner_loading_imag);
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

        view.loadUrl("https://www.travel-booking.example/bus/online-bus-ticket-booking-promotions.htm");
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
            if (dialog != null)
                dialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog is not left showing over an activity that is being
        // destroyed.
        if (dialog != null)
            dialog.dismiss();

        try {
            easyTracker.activityStop(Fragment_CurrentOffers.this);
        } catch (Exception e) {
        }

    }

    @Override
    public void onBackPressed() {
        // The super call already finishes the activity; onbackmethod then applies the reverse
        // slide transition.
        super.onBackPressed();
        onbackmethod();
    }

    private void onbackmethod() {
        finish();
        // Called right after finish so the animation applies to this activity's closing
        // transition.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

}
