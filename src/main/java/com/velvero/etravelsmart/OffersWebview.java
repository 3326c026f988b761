/*
 * Loads a promotions page in a WebView with JavaScript enabled, showing a progress spinner until a
 * page finishes loading. Links open inside the WebView instead of an external browser. Load errors
 * show a toast and an alert dialog. The back arrow and the system back button both start
 * SplashActivity without finishing this activity, so it stays in the back stack.
 */
package com.velvero.etravelsmart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.velvero.etravelsmart.util.TransparentProgressDialog;

public class OffersWebview extends Activity
{
    private static final String TAG = "Main";
    ImageView backpress;
    private TransparentProgressDialog dialog;

    private WebView webview;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
            setContentView(R.layout.offers_activity);
        backpress=(ImageView)findViewById(R.id.backpress);

        //Dialog

        dialog = new TransparentProgressDialog(this, R.drawable.spinner_loading_imag);
        // The spinner is shown before loadUrl, and onPageFinished is the only place that dismisses
        // it.
        dialog.show();
        backpress.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent =new Intent(OffersWebview.this,SplashActivity.class);
                startActivity(intent);

            }
        });


        // WebView

        webview = (WebView)findViewById(R.id.webView5);
        //WebSettings
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // One AlertDialog is created up front and reused for every error, so each error replaces
        // the title, message and button of the previous one.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        // Don't open browser when user click on any links on webview
        webview.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(TAG,"Processing webview url click...");
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url)
            {
                Log.i(TAG,"Finished loading URL: " +url);
                // onPageFinished fires for every page, including later link clicks, so the
                // isShowing check makes dismissal happen only on the first call.
                if(dialog.isShowing())
                {
                    //WebView loaded
                    dialog.dismiss();
                }

            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                Log.e(TAG,"Error: " + description);
                Toast.makeText(OffersWebview.this,"Oh no! " + description,Toast.LENGTH_SHORT).show();
                alertDialog.setTitle("Error");
                alertDialog.setMessage(description);
                // OK has an empty handler, so pressing it just closes the dialog.
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        return;}});
                alertDialog.show();
            }
        });
        webview.loadUrl("https://www.busoffers.example/bus/online-bus-ticket-booking-promotions.htm");


    }
    /**
     * The default back behaviour is replaced: SplashActivity is started, and this activity is not
     * finished.
     */
    @Override
    public void onBackPressed()
    {
        Intent intent =new Intent(OffersWebview.this,SplashActivity.class);
        startActivity(intent);

    }
}
