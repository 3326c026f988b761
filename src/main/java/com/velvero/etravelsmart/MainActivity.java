/*
 * Runs the app's main screen: a toolbar, a navigation drawer and a container that starts with the
 * one-way search fragment. On creation it reads the login flag, email and a pending screen type
 * from shared preferences, and copies the route extras from its launch intent into those same
 * preferences. The login flag decides which drawer items are visible, and most items open another
 * activity. Logout asks for confirmation, deletes the local user profile table and then either
 * logs out of Facebook or resets the stored flag and restarts this activity.
 */
package com.velvero.etravelsmart;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.velvero.etravelsmart.database.ETravelSmartDataBase;
import com.velvero.etravelsmart.fragments.Fragment_CancelTickets;
import com.velvero.etravelsmart.fragments.Fragment_CurrentOffers;
import com.velvero.etravelsmart.fragments.Fragment_LiveChat;
import com.velvero.etravelsmart.fragments.Fragment_Menu_Bookings;
import com.velvero.etravelsmart.fragments.Fragment_Oneway;
import com.velvero.etravelsmart.fragments.Fragment_Profile;
import com.velvero.etravelsmart.fragments.Fragment_ServiceCancelledList;
import com.velvero.etravelsmart.fragments.Fragment_Settings;
import com.velvero.etravelsmart.fragments.Fragment_SignIn;
import com.velvero.fb.FacebookController;

public class MainActivity extends ActionBarActivity implements NavigationView.OnNavigationItemSelectedListener {

	
	private static CharSequence mTitle;
	private ActionBarDrawerToggle mDrawerToggle;
	private EasyTracker easyTracker;
	private static final String TAG="MainActivity";
	private Typeface fontEuphemia;
	private ListView mlistview;
	private ActionBar actionbar;
	private LinearLayout mlogo;
	private boolean loginflag=false;
	private String email_str;
	private String loginflagg;
	private String screentype;
	private NavigationDrawerFragment mNavigationDrawerFragment;
	private String email;
	
	
	////Intent Values////
	String sourse,soursecity,destination,sourseanddestination,destinationcopy;
	private int ss=0;
	//////////////////////
	@SuppressWarnings({ "unused" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		fontEuphemia = Typeface.createFromAsset(getAssets(), "Euphemia.ttf");
		
		
				// The status bar colour is set first, then the toolbar becomes the support action
				// bar so that the drawer toggle can attach its hamburger icon to it; syncState
				// aligns the icon with the drawer's current open or closed state.
				getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.statusbar));
				Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
				setSupportActionBar(toolbar);
				DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
				android.support.v7.app.ActionBarDrawerToggle toggle = new android.support.v7.app.ActionBarDrawerToggle(
				        this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
				drawer.addDrawerListener(toggle);
				toggle.syncState(); 
				
				NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
				navigationView.setNavigationItemSelectedListener(this);
				
				 // The one-way search fragment is the default content of the container; the
				 // "bookticket" drawer item puts the same fragment back.
				 getSupportFragmentManager().beginTransaction().replace(R.id.container,new Fragment_Oneway()).commit();
					
				
			
		
		// Each stored value falls back to the current field value, so a missing loginflag reads as
		// false and a missing emailid or screentype reads as null.
		SharedPreferences namesave=getSharedPreferences("", Context.MODE_PRIVATE);
		  loginflag=namesave.getBoolean("loginflag", loginflag);
		  email_str=namesave.getString("emailid", email_str);
		  screentype=namesave.getString("screentype", screentype);
		  // A stored screen type of "bookings" or "profile" redirects at once to that screen. It
		  // is reset to "" before the redirect so that it fires only once: with "bookings" stored,
		  // the value is cleared and Fragment_Menu_Bookings starts, and the next onCreate stays on
		  // this screen.
		  if ("bookings".equals(screentype) || "profile".equals(screentype)) {
			  namesave.edit().putString("screentype", "").commit();
			  startActivity(new Intent(this, "bookings".equals(screentype) ? Fragment_Menu_Bookings.class : Fragment_Profile.class));
		  }
		  
		
		////////////////Get Intent Value/////////////////////
		sourseanddestination=getIntent().getStringExtra("comapringsourse");
		// The extras "comapringsourse", "soursecity", "destination", "soursecopy" and
		// "destin_copy" are each null when the launching intent did not supply them.
		soursecity=getIntent().getStringExtra("soursecity");
		destination=getIntent().getStringExtra("destination");
		
		
		 sourse=getIntent().getStringExtra("soursecopy");
		 destinationcopy=getIntent().getStringExtra("destin_copy");
		 
		 
		 
		 email=getIntent().getStringExtra("emialid");
		
		 // Must run after the extras above are read, because it stores those fields.
		 onewaynullvaluessetting();	 
		
	}
	
	 /**
	  * Writes the launch route under different keys: "soursecity" goes to "dest", "destination" to
	  * "arr", and the copies to "soursecopy" and "destinationcopy". A null field passed to
	  * putString removes that key instead of storing a value. RecentSearches_Activity's back arrow
	  * sets "dest" and "arr" back to "".
	  */
	 private void onewaynullvaluessetting()
	 {
		 SharedPreferences setnullvalues=getSharedPreferences("", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor=setnullvalues.edit();
			editor.putString("dest", soursecity);
			editor.putString("arr", destination);
			editor.putString("sourseanddestination", sourseanddestination);
			editor.putString("soursecopy", sourse);
			editor.putString("destinationcopy", destinationcopy);
			
			editor.commit();
	 }


	/**
	 * The options-menu callback is used only to set drawer item visibility from loginflag.
	 * Returning false means no options menu appears in the toolbar, even though the drawer menu is
	 * inflated into it.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main_drawer,menu);
		NavigationView navigationview=(NavigationView) findViewById(R.id.nav_view);
		navigationview.setNavigationItemSelectedListener(this);
		
		MenuItem loginItem = navigationview.getMenu().findItem(R.id.action_signin);
		MenuItem profileitem=navigationview.getMenu().findItem(R.id.menu_profile);
		MenuItem bookingitem=navigationview.getMenu().findItem(R.id.my_bookings);
		MenuItem logoutitem=navigationview.getMenu().findItem(R.id.action_louout);
			// When logged in, sign-in is hidden and profile, bookings and logout are shown. When
			// logged out, the reverse applies.
			if(loginflag)
			{
				loginItem.setVisible(false);
				profileitem.setVisible(true);
				bookingitem.setVisible(true);
				logoutitem.setVisible(true);
			}
			else
			{
				loginItem.setVisible(true);
				profileitem.setVisible(false);
				bookingitem.setVisible(false);
				logoutitem.setVisible(false);
			}
		
		
			
		return false;
	}
	
	
	/**
	 * Each drawer item either swaps the fragment, starts an activity with a right-in/left-out
	 * slide, or opens a system chooser. Every item ends by closing the drawer.
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Handle navigation view item clicks here.
		int id = item.getItemId();

		
		 if (id == R.id.action_signin) {
		 startActivity(new Intent(MainActivity.this, Fragment_SignIn.class));
		 overridePendingTransition(R.anim.right_in, R.anim.left_out);
		 }
		 else if (id == R.id.bookticket) {
			 getSupportFragmentManager().beginTransaction().replace(R.id.container,new Fragment_Oneway()).commit();

			
		}
		 else if (id == R.id.menu_profile) {

	     	// Before opening the profile screen, clears the pending screen type and saves the
	     	// current login flag and email so that the target screen can read them from
	     	// preferences.
	     	SharedPreferences namesave=getSharedPreferences("", Context.MODE_PRIVATE);
			  SharedPreferences.Editor editor=namesave.edit();
			  editor.putString("screentype", "");
			  editor.putBoolean("loginflag", loginflag);
			  editor.putString("emailid", email_str);
			  editor.commit();
			    startActivity(new Intent(MainActivity.this, Fragment_Profile.class));
				overridePendingTransition(R.anim.right_in,R.anim.left_out);
				
			 
		} 
		else if (id == R.id.my_bookings) {
			// Saves the same values as the profile branch, for the same reason, before opening
			// bookings.
			SharedPreferences namesave=getSharedPreferences("", Context.MODE_PRIVATE);
			  SharedPreferences.Editor editor=namesave.edit();
			  editor.putString("screentype", "");
			  editor.putBoolean("loginflag", loginflag);
			  editor.putString("emailid", email_str);
			  editor.commit();
			  
			  startActivity(new Intent(MainActivity.this, Fragment_Menu_Bookings.class));
				overridePendingTransition(R.anim.right_in,R.anim.left_out);

			
		} else if (id == R.id.cancel_ticket) {
			startActivity(new Intent(MainActivity.this, Fragment_CancelTickets.class));
			overridePendingTransition(R.anim.right_in,R.anim.left_out);
		
		}else if (id == R.id.service_canceledList) {
			startActivity(new Intent(MainActivity.this, Fragment_ServiceCancelledList.class));
			overridePendingTransition(R.anim.right_in,R.anim.left_out);

		
		} else if (id == R.id.offers) {
			startActivity(new Intent(MainActivity.this, Fragment_CurrentOffers.class));
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		} else if (id == R.id.live_chant) {
			startActivity(new Intent(MainActivity.this, Fragment_LiveChat.class));
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		} else if (id == R.id.rate_app) {
			
			Intent marketintent=new Intent(Intent.ACTION_VIEW);
			// Opens this package's own listing through a market: URI, built from getPackageName().
			marketintent.setData(Uri.parse("market://details?id="+getPackageName()));
			startActivity(marketintent);
		} else if (id == R.id.share_app) {
			
			
			// Sends plain text with a subject through the chooser, so the user picks the app that
			// shares it.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "eTravelSmart online bus ticket");
			intent.putExtra(Intent.EXTRA_TEXT, " eTravelSmart on my mobile - I just discovered the eTravelSmart App! It's a great App. Download it here http://goo.gl/tamNMg");

			startActivity(Intent.createChooser(intent, "Share via"));
			
			
		} else if (id == R.id.support) {
			startActivity(new Intent(MainActivity.this, Fragment_Settings.class));
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		} else if (id == R.id.action_louout) {
			// Logout does something only while logged in; otherwise the branch just falls through
			// to closing the drawer.
			if(loginflag)
			{
			//conforimation dialog
			 final Dialog dialog = new Dialog(MainActivity.this,R.style.Theme_Dialog);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// The dialog cannot be dismissed by back or an outside tap, so it closes only
				// through OK or Cancel.
				dialog.setCancelable(false);
				dialog.setContentView(R.layout.popup_default_alert_okcancel);
				dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				TextView copno_ttile		=(TextView) dialog.findViewById(R.id.copno_ttile);
				TextView cop_meassage	=(TextView) dialog.findViewById(R.id.cop_meassage);
				 Button cop_ok_button    =(Button) dialog.findViewById(R.id.cop_ok_button);
				Button cop_cancel_button=(Button)dialog.findViewById(R.id.cop_cancel_button);
				copno_ttile.setTypeface(fontEuphemia);
				cop_meassage.setTypeface(fontEuphemia);
				cop_ok_button.setTypeface(fontEuphemia);
				cop_cancel_button.setTypeface(fontEuphemia);
				cop_meassage.setText("Are you sure you want to logout?");
				cop_cancel_button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				cop_ok_button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						
						
						// The local user profile table is deleted whichever logout path follows.
						ETravelSmartDataBase	myDb = new ETravelSmartDataBase(MainActivity.this);
						myDb.OpenDataBase();
						myDb.deleteUserProfileTable();
						myDb.CloseDataBase();
						FacebookController facebookController = new FacebookController();
						facebookController.initializeAll(
								"YOUR_FACEBOOK_APP_ID", MainActivity.this,
								MainActivity.this, FacebookController.PERMISSIONS,loginflag,email_str);
						boolean isSessionCookiePersisted = facebookController.getFacebook().isSessionValid();
						// If the Facebook session is still valid, only the Facebook logout runs
						// here. The local flag reset and restart below run only in the else
						// branch.
						if (isSessionCookiePersisted) {
							facebookController.logoutFromFacebook();
						}
						else{
							// Saves loginflag as false, so the restarted activity reads it in
							// onCreate and the drawer shows sign-in again.
							loginflag=false;
							SharedPreferences namesave=getSharedPreferences("", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor=namesave.edit();
							editor.putString("screentype", "");
							editor.putBoolean("loginflag", loginflag);
							editor.putString("emailid", email_str);
							editor.commit();
							
							// Restarts this activity with FLAG_ACTIVITY_CLEAR_TOP and the extra
							// "loginflag" = "loginscree", then finishes the current instance so
							// that only the fresh one remains.
							Intent intent=new Intent(MainActivity.this,MainActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("loginflag", "loginscree");
							startActivity(intent);
							finish();
							overridePendingTransition(R.anim.right_in, R.anim.left_out);
							
						}
						
						
					}
				});
				dialog.show();
			}
			
			
			
			
		}
		
		 // Runs for every item, including logout before its dialog is answered. Returning true
		 // marks the item as handled.
		 DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		    drawer.closeDrawer(GravityCompat.START);
		    return true;
		
		
	}
	
	
	/**
	 * Back never leaves directly. Yes finishes this activity, and No only dismisses the dialog.
	 */
	@Override
	public void onBackPressed() {
		
		final AlertDialog.Builder builder=new AlertDialog.Builder(this);
		
		builder.setTitle("eTravelsmart");
		builder.setMessage("Are you sure you want to Exit?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) 
			{
				arg0.dismiss();
				finish();
				
			}
		});
     builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) 
			{
				arg0.dismiss();
				
			}
		});
     
     
     
     builder.create().show();
	}
	
}
