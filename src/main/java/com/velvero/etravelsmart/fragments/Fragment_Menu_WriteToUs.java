/*
 * An activity with a two-tab ViewPager: the new-complaint form at position 0 and the complaint
 * search at 1. The tabs are built from the adapter's titles. The toolbar arrow and the back key
 * close it with a slide-out animation.
 */
package com.velvero.etravelsmart.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.velvero.etravelsmart.R;

/**
 * Despite its name this is an activity. Its two tabs host the new-complaint and search-complaint
 * fragments in the activity's own fragment manager, since both retain their instance.
 */
public class Fragment_Menu_WriteToUs extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_writetous);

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

		ViewPager writetous_viewpager = (ViewPager) findViewById(R.id.writetous_viewpager);
		// An anonymous FragmentPagerAdapter: the manager keeps each fragment once created, so
		// getItem runs only for pages not yet made.
		writetous_viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return position == 0 ? new Fragment_New_Complaint() : new Fragment_Search_Complaints();
			}

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return position == 0 ? "New Complaint" : "Search Complaint";
			}
		});
		((TabLayout) findViewById(R.id.writetous_tabs)).setupWithViewPager(writetous_viewpager);
	}

	@Override
	public void onBackPressed() {
		// With nothing on the fragment back stack, super finishes the activity, and onbackmethod
		// then sets the slide-out animation.
		super.onBackPressed();
		onbackmethod();
	}

	private void onbackmethod() {
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
}
