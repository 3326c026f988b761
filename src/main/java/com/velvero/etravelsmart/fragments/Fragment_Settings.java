/*
 * Shows a support menu with a toolbar back arrow. The rows cover app version, privacy policy,
 * terms, FAQs, about, contact, write-to-us, sharing the app by email, a screen started for a
 * result, and password change. onCreate inflates the layout, sends an analytics screen view, reads
 * a login flag from shared preferences, registers this activity as the click listener for every
 * row's text, layout and icon, and fills in the installed version name. onClick matches the tapped
 * view by reference against each row's three views and starts that row's screen, mostly a shared
 * web-view activity given a URL and a title. The toolbar arrow and the back key both end in
 * onbackmethod, which closes the screen with a reverse slide.
 */
package com.velvero.etravelsmart.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.velvero.etravelsmart.CallFree_Activity;
import com.velvero.etravelsmart.ChangePassword_Activity;
import com.velvero.etravelsmart.Contactus_Activity;
import com.velvero.etravelsmart.GeneralWebview_Activity;
import com.velvero.etravelsmart.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;

@SuppressWarnings({ "deprecation", "unused" })
public class Fragment_Settings extends AppCompatActivity implements OnClickListener
{

	// Each menu row has three views (label, layout, icon), and all three are click targets, so a
	// tap on any part of a row reaches the same branch in onClick.
	private TextView settings_appversion_text, settings_pp_text, settings_tc_text, settings_faqs_text, settings_tyf_text, settings_mu_text, settings_cpwd_text,settings_aboutus_text,settings_contactus_text,settings_writeus_text;
	private LinearLayout settings_appversion_ll, settings_pp_ll, settings_tc_ll, settings_faqs_ll, settings_tyf_ll, settings_mu_ll, settings_cpwd_ll,settings_aboutus_ll,settings_contactus_ll,settings_writeus;

	private ImageView settings_appversion_icon, settings_pp_icon, settings_tc_icon, settings_faqs_icon, settings_tyf_icon, settings_mu_icon, settings_cpwd_icon,settings_aboutus_icon,settings_contactus_icon,settings_writeus_icon;

	// Divider views between rows; settings_view7 is shown and hidden together with the
	// change-password row.
	private View settings_view1,settings_view2,settings_view3,settings_view4,settings_view5,settings_view6,settings_view7;
	
	
	HttpURLConnection connection = null;
	InputStream stream = null;

	// Set to this activity in onCreate and used to start activities and to reach assets and
	// preferences, so it is null until onCreate has run.
	private Activity mContext;
	// Obtained and used to send a screen view in onCreate, then given activityStop in onDestroy.
	private EasyTracker easyTracker;

	private ActionBar actionbar;

	// Loaded from assets once per onCreate and applied to all ten row labels.
	private Typeface fontEuphemia;

	private int ss=0;
	// Read from shared preferences in onCreate; it decides both whether the change-password row is
	// visible and whether a tap on it is acted on.
	private boolean loginflag = false;
	private String email_str;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
       
        // The layout must be set before any findViewById below, otherwise every lookup returns
        // null.
        setContentView(R.layout.fragment_settings);
        
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must be installed as the action bar before getSupportActionBar, which
        // otherwise returns null and the title call would throw.
        setSupportActionBar(toolbar);
       
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.backarrow));
        
        // Routing the navigation arrow through onbackmethod makes it close the screen with the
        // same animation as the system back key.
        toolbar.setNavigationOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onbackmethod();
			}
        	
        });

		mContext = Fragment_Settings.this;

		easyTracker = EasyTracker.getInstance(mContext);
		// The screen name is set on the tracker before the hit is built, so the app-view hit sent
		// next is recorded under that name; each creation of the activity sends one hit.
		easyTracker.set("&cd", "Android-Support Screen");
		easyTracker.send(MapBuilder.createAppView().build());

		fontEuphemia = Typeface.createFromAsset(mContext.getAssets(), "Euphemia.ttf");
		
		//check login or not
		SharedPreferences sharedpreferences = mContext.getSharedPreferences("", Context.MODE_PRIVATE);
		// The current field values serve as defaults, so a missing key leaves loginflag false and
		// email_str null.
		loginflag = sharedpreferences.getBoolean("loginflag", loginflag);
		email_str = sharedpreferences.getString("emailid", email_str);
		

		// Each lookup relies on setContentView above; an id absent from the layout gives null, and
		// the setTypeface or setOnClickListener calls below would then throw a
		// NullPointerException.
		settings_appversion_text = (TextView) findViewById(R.id.settings_appversion_text);
		settings_pp_text = (TextView) findViewById(R.id.settings_pp_text);
		settings_tc_text = (TextView) findViewById(R.id.settings_tc_text);
		settings_faqs_text = (TextView) findViewById(R.id.settings_faqs_text);
		settings_tyf_text = (TextView) findViewById(R.id.settings_tyf_text);
		settings_mu_text = (TextView) findViewById(R.id.settings_mu_text);
		settings_cpwd_text = (TextView) findViewById(R.id.settings_cpwd_text);
		settings_writeus_text=(TextView) findViewById(R.id.settings_writeus_text);
		settings_aboutus_text=(TextView) findViewById(R.id.settings_aboutus_text);
		settings_contactus_text=(TextView) findViewById(R.id.settings_contactus_text);
		

		settings_appversion_ll = (LinearLayout) findViewById(R.id.settings_appversion_ll);
		settings_pp_ll = (LinearLayout) findViewById(R.id.settings_pp_ll);
		settings_tc_ll = (LinearLayout) findViewById(R.id.settings_tc_ll);
		settings_faqs_ll = (LinearLayout) findViewById(R.id.settings_faqs_ll);
		settings_tyf_ll = (LinearLayout) findViewById(R.id.settings_tyf_ll);
		settings_mu_ll = (LinearLayout) findViewById(R.id.settings_mu_ll);
		settings_cpwd_ll = (LinearLayout) findViewById(R.id.settings_cpwd_ll);
		settings_aboutus_ll=(LinearLayout) findViewById(R.id.settings_aboutus_ll);
		settings_contactus_ll=(LinearLayout) findViewById(R.id.settings_contactus_ll);
		settings_writeus=(LinearLayout) findViewById(R.id.settings_writeus);
		

		settings_appversion_icon = (ImageView) findViewById(R.id.settings_appversion_icon);
		settings_pp_icon = (ImageView) findViewById(R.id.settings_pp_icon);
		settings_tc_icon = (ImageView) findViewById(R.id.settings_tc_icon);
		settings_faqs_icon = (ImageView) findViewById(R.id.settings_faqs_icon);
		settings_tyf_icon = (ImageView) findViewById(R.id.settings_tyf_icon);
		settings_mu_icon = (ImageView) findViewById(R.id.settings_mu_icon);
		settings_cpwd_icon = (ImageView) findViewById(R.id.settings_cpwd_icon);
		settings_aboutus_icon=(ImageView) findViewById(R.id.settings_aboutus_icon);
		settings_contactus_icon=(ImageView) findViewById(R.id.settings_contactus_icon);
		settings_writeus_icon=(ImageView) findViewById(R.id.settings_writeus_icon);
		
	
		settings_view1=(View) findViewById(R.id.settings_view1);
		settings_view2=(View) findViewById(R.id.settings_view2);
		settings_view3=(View) findViewById(R.id.settings_view3);
		settings_view4=(View) findViewById(R.id.settings_view4);
		settings_view5=(View) findViewById(R.id.settings_view5);
		settings_view6=(View) findViewById(R.id.settings_view6);
		settings_view7=(View) findViewById(R.id.settings_view7);
		
		
		
		

		settings_appversion_text.setTypeface(fontEuphemia);
		settings_pp_text.setTypeface(fontEuphemia);
		settings_tc_text.setTypeface(fontEuphemia);
		settings_faqs_text.setTypeface(fontEuphemia);
		settings_tyf_text.setTypeface(fontEuphemia);
		settings_mu_text.setTypeface(fontEuphemia);
		settings_cpwd_text.setTypeface(fontEuphemia);
		settings_writeus_text.setTypeface(fontEuphemia);
		settings_aboutus_text.setTypeface(fontEuphemia);
		settings_contactus_text.setTypeface(fontEuphemia);

		
		

		// One listener, this activity, serves every row view; onClick tells the rows apart by
		// comparing references, not ids.
		settings_appversion_text.setOnClickListener(this);
		settings_pp_text.setOnClickListener(this);
		settings_tc_text.setOnClickListener(this);
		settings_faqs_text.setOnClickListener(this);
		settings_tyf_text.setOnClickListener(this);
		settings_mu_text.setOnClickListener(this);
		settings_cpwd_text.setOnClickListener(this);
		settings_aboutus_text.setOnClickListener(this);
		settings_contactus_text.setOnClickListener(this);
		
		settings_appversion_ll.setOnClickListener(this);
		settings_pp_ll.setOnClickListener(this);
		settings_tc_ll.setOnClickListener(this);
		settings_faqs_ll.setOnClickListener(this);
		settings_tyf_ll.setOnClickListener(this);
		settings_mu_ll.setOnClickListener(this);
		settings_cpwd_ll.setOnClickListener(this);
		settings_aboutus_ll.setOnClickListener(this);
		settings_contactus_ll.setOnClickListener(this);
		
		settings_appversion_icon.setOnClickListener(this);
		settings_pp_icon.setOnClickListener(this);
		settings_tc_icon.setOnClickListener(this);
		settings_faqs_icon.setOnClickListener(this);
		settings_tyf_icon.setOnClickListener(this);
		settings_mu_icon.setOnClickListener(this);
		settings_cpwd_icon.setOnClickListener(this);
		settings_aboutus_icon.setOnClickListener(this);
		settings_contactus_icon.setOnClickListener(this);
		settings_writeus_icon.setOnClickListener(this);

		settings_writeus.setOnClickListener(this);
		settings_writeus_text.setOnClickListener(this);
		
		// app version display
		Context mmcontect = getApplicationContext();
		 
		PackageManager packageManager = mmcontect.getPackageManager();
		String packageName = mmcontect.getPackageName();
		 
		String versionName = null;
		try {
		    // Flags of 0 request only the basic package info, which is enough for versionName; if
		    // the lookup throws, the label shows "not available" instead of failing onCreate.
		    versionName = packageManager.getPackageInfo(packageName, 0).versionName;
		} catch (NameNotFoundException e) {
		    versionName = "not available";
		    e.printStackTrace();
		}
		
		// For example, a versionName of 2.3 produces the label "App Version : 2.3".
		settings_appversion_text.setText("App Version : "+versionName);
		
		// GONE, unlike INVISIBLE, also removes the space, so when logged out the row and its
		// divider collapse and the rows below move up.
		if(loginflag){
			settings_cpwd_ll.setVisibility(View.VISIBLE);
			settings_view7.setVisibility(View.VISIBLE);
		}else{
			settings_cpwd_ll.setVisibility(View.GONE);
			settings_view7.setVisibility(View.GONE);
		}
	}
	

	@Override
	public void onClick(View v) {

		
		if(v == settings_appversion_text || v == settings_appversion_ll ||v==settings_appversion_icon){}
		
		// The branches are separate ifs, but each view belongs to exactly one row, so at most one
		// branch runs per tap.
		if(v == settings_pp_text || v == settings_pp_ll ||v==settings_pp_icon){
			Intent privacypolicy = new Intent(mContext, GeneralWebview_Activity.class);
			// The page address goes under the key myURL and the header text under title; the
			// terms, FAQ and about branches use the same two keys with the same web-view activity.
			privacypolicy.putExtra("myURL", "https://www.busportal.example/bus/online-bus-booking-privacy.htm");
			privacypolicy.putExtra("title", "Privacy Policy");
			mContext.startActivity(privacypolicy);
			// Called straight after startActivity so the new screen slides in from the right while
			// this one slides out left; the other branches repeat this pairing.
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
		if(v == settings_tc_text || v == settings_tc_ll ||v==settings_tc_icon){
			Intent terms = new Intent(mContext, GeneralWebview_Activity.class);
			terms.putExtra("myURL", "https://www.busportal.example/bus/book-bus-tickets-terms.htm");
			terms.putExtra("title", "Terms & Conditions");
			mContext.startActivity(terms);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
		
		if(v==settings_writeus_icon || v==settings_writeus ||v==settings_writeus_text){
			Intent writeus = new Intent(this, Fragment_Menu_WriteToUs.class);
			startActivity(writeus);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			
		}
		
		if(v == settings_faqs_text || v == settings_faqs_ll || v==settings_faqs_icon){
			Intent faqs = new Intent(mContext, GeneralWebview_Activity.class);
			faqs.putExtra("myURL", "https://www.busportal.example/bus/online-bus-ticket-booking-faqs.htm");
			faqs.putExtra("title", "FAQS");
			mContext.startActivity(faqs);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
		
		if(v==settings_aboutus_text || v==settings_aboutus_ll || v==settings_aboutus_icon){
			Intent aboutus = new Intent(mContext, GeneralWebview_Activity.class);
			aboutus.putExtra("myURL", "https://www.busportal.example/bus/about-busportal.htm");
			aboutus.putExtra("title", "About us");
			mContext.startActivity(aboutus);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			
		}
		
		if(v==settings_contactus_text || v==settings_contactus_ll || v==settings_contactus_icon){
			Intent contactus = new Intent(mContext, Contactus_Activity.class);
			mContext.startActivity(contactus);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
		
		if(v==settings_tyf_text || v==settings_tyf_ll || v==settings_tyf_icon){
			sendEmail();
		}
		
		if(v==settings_mu_text || v==settings_mu_ll || v==settings_mu_icon){
			// Started with request code 565 so that a returned result can be matched to this
			// launch.
			startActivityForResult(new Intent(mContext, CallFree_Activity.class), 565);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
		
		// The login check repeats the visibility rule in onCreate, so nothing starts for a
		// logged-out user even if a tap reaches this row.
		if((v==settings_cpwd_text || v==settings_cpwd_ll || v==settings_cpwd_icon) && loginflag ){
			Intent password = new Intent(Fragment_Settings.this, ChangePassword_Activity.class);
			startActivity(password);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}

	}
	
	// Builds a share message with an HTML body and sends it straight to a mail app matched by
	// name; if none matches, or the app query throws, it falls back to a system chooser with a
	// fresh intent.
	protected void sendEmail() {
		
		
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setData(Uri.parse("mailto:"));
		// setType clears the data set just before it, so the mailto URI does not narrow the query;
		// matching runs on ACTION_SEND with type text/html.
		emailIntent.setType("text/html");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Check out eTravelSmart!");
		// Html.fromHtml turns the markup into styled text, so br tags become line breaks and b
		// tags become bold in apps that keep the styling.
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml("Hey,<br><br>I just downloaded "
				+ "etravelsmart on my phone.It is an online bus ticket booking portal come up with <b>Smart</b> technology to serve the people.It has largest bus inventory of operators covering nook and corner of India with secure payments and unique features.<b>etravelsmart</b> is available for iPhone,Android.It's so simple to book bus tickets online with eTravelSmart with few touches and it only uses your internet data plan!<br><br>Download it now from :<br><br> <b>http://goo.gl/tamNMg</b>"));
		
		try {
			  // Lists every installed activity that accepts this send intent; an exception from
			  // the package query sends control to the catch fallback.
			  List<ResolveInfo> resInfo = mContext.getPackageManager().queryIntentActivities(emailIntent, 0);
		
		  ResolveInfo prefferedResolver = null;
		        // A match is an activity whose package name ends in .gm or whose class name
		        // contains gmail; the loop never breaks, so when several qualify the last one in
		        // the list is used.
		        for(ResolveInfo ri : resInfo){
		            if(ri.activityInfo.packageName.endsWith(".gm") || ri.activityInfo.name.toLowerCase().contains("gmail")){
		                prefferedResolver = ri;
		            }
		        }   
		        if(prefferedResolver != null){
		            // Gmail is installed: send the mail directly to it
		            emailIntent.setClassName(prefferedResolver.activityInfo.packageName, prefferedResolver.activityInfo.name);
		            mContext.startActivity(emailIntent);
		        }else{
		            // No Gmail: let the user pick an app from a chooser
		            final Intent emailIntent1 = new Intent(android.content.Intent.ACTION_SEND);
		            emailIntent1.setType("text/html");
		            emailIntent1.putExtra(Intent.EXTRA_SUBJECT,"Check out eTravelSmart!");
		            emailIntent1.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("Hey,<br><br>I just downloaded "
		    				+ "etravelsmart on my phone.It is an online bus ticket booking portal come up with <b>Smart</b> technology to serve the people.It has largest bus inventory of operators covering nook and corner of India with secure payments and unique features.<b>etravelsmart</b> is available for iPhone,Android.It's so simple to book bus tickets online with eTravelSmart with few touches and it only uses your internet data plan!<br><br>Download it now from :<br><br> <b>http://goo.gl/tamNMg</b>"));
		          // createChooser makes the picker appear even if the user has a default app for
		          // this intent; its title is "email:".
		          mContext.startActivity(Intent.createChooser(emailIntent1, "email:"));
		        }
		    } catch (Exception e) {
		      //cannot check the list of installed apps
		    	final Intent emailIntent1 = new Intent(android.content.Intent.ACTION_SEND);
	            emailIntent1.setType("text/html");
	            emailIntent1.putExtra(Intent.EXTRA_SUBJECT,"Check out eTravelSmart!");
	            emailIntent1.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("Hey,<br><br>I just downloaded "
	    				+ "etravelsmart on my phone.It is an online bus ticket booking portal come up with <b>Smart</b> technology to serve the people.It has largest bus inventory of operators covering nook and corner of India with secure payments and unique features.<b>etravelsmart</b> is available for iPhone,Android.It's so simple to book bus tickets online with eTravelSmart with few touches and it only uses your internet data plan!<br><br>Download it now from :<br><br> <b>http://goo.gl/tamNMg</b>"));
	          mContext.startActivity(Intent.createChooser(emailIntent1, "email:"));
		    }
	
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		try {
			// Paired with the tracker set up in onCreate; any exception is swallowed so a tracker
			// failure cannot interrupt the activity's teardown.
			easyTracker.activityStop(this);
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// The default back handling runs first, then onbackmethod replaces the exit animation with
		// the left-in, right-out slide.
		super.onBackPressed();
		onbackmethod();
	}
	
	private void onbackmethod()
	{
		// overridePendingTransition must follow finish directly to replace the default exit
		// animation, mirroring the right-in, left-out slide used when screens open.
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
	
	
}
