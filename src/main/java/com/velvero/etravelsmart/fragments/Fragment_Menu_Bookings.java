/*
 * An activity showing bookings in two tabs. BookingsPagerAdapter gives a ViewPager two pages:
 * current bookings at position 0 and history at 1. TabLayout.setupWithViewPager builds the tabs
 * from the adapter's page titles. The toolbar arrow and the back key both finish the activity with
 * a slide-out animation.
 */
package com.velvero.etravelsmart.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.velvero.etravelsmart.R;

/**
 * My Bookings: the Current and History tabs. Both fragments retain their instance, so they are
 * hosted by this activity's own fragment manager.
 */
public class Fragment_Menu_Bookings extends AppCompatActivity {

	private Typeface fontEuphemia;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_bookings);
		fontEuphemia = Typeface.createFromAsset(getAssets(), "Euphemia.ttf");

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.backarrow));
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onbackmethod();
			}
		});
		((TextView) findViewById(R.id.menubookings_title_text)).setTypeface(fontEuphemia);

		ViewPager menubookings_viewpager = (ViewPager) findViewById(R.id.menubookings_viewpager);
		// FragmentPagerAdapter keeps each created fragment in the manager, so getItem runs only
		// the first time a page is needed.
		menubookings_viewpager.setAdapter(new BookingsPagerAdapter(getSupportFragmentManager()));
		TabLayout menubookings_tabs = (TabLayout) findViewById(R.id.menubookings_tabs);
		// Must follow setAdapter, because the tabs are created from the adapter's count and
		// titles.
		menubookings_tabs.setupWithViewPager(menubookings_viewpager);
	}

	@Override
	public void onBackPressed() {
		// super is not called, so onbackmethod alone finishes the activity and sets the animation.
		onbackmethod();
	}

	private void onbackmethod() {
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	private class BookingsPagerAdapter extends FragmentPagerAdapter {

		BookingsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Any position other than 0 yields the history fragment.
			if (position == 0) {
				return new Fragment_CurrentBookings();
			}
			return new Fragment_BookingsHistory();
		}

		@Override
		public int getCount() {
			// Must agree with getItem and getPageTitle, which both treat every non-zero position
			// as the second page.
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return position == 0 ? "Current" : "History";
		}
	}
}
