/*
 * Runs a one-time intro slideshow. On the first launch it stores a flag in ActivityPREF and shows
 * four layouts in a ViewPager with a dot indicator; on any later launch it goes straight to
 * SplashActivity and finishes. The page-change listener redraws the dots and turns Next into Start
 * on the last slide, and both Skip and Next past the last slide open SplashActivity.
 */
package com.velvero.etravelsmart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IntroActivity extends Activity implements OnClickListener {

	private TextView[] dots;
	private int[] layouts;
	private TextView btnSkip, btnNext;
	private ViewPager viewPager;
	private LinearLayout dotsLayout;
	private ViewPagerAdapter viewPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.slides_activity);

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);

		btnSkip = (TextView) findViewById(R.id.btn_skip);
		btnNext = (TextView) findViewById(R.id.btn_next);

		btnSkip.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		SharedPreferences pref_intro = getSharedPreferences("ActivityPREF",
				Context.MODE_PRIVATE);
		boolean activity_executed = pref_intro.getBoolean("activity_executed",
				false);
		// The flag is written before the slides appear, so leaving the intro partway through still
		// skips it next time.
		if (activity_executed) {
			startActivity(new Intent(IntroActivity.this, SplashActivity.class));
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			finish();
		} else {
			SharedPreferences.Editor ed = pref_intro.edit();
			ed.putBoolean("activity_executed", true);
			ed.commit();

			// The array order is the page order; it must be set before addBottomDots and the
			// adapter, which both read it.
			layouts = new int[] { R.layout.layout_screen6,
					R.layout.layout_screen3, R.layout.layout_screen2,
					R.layout.layout_screen5 };

			addBottomDots(0);
			viewPagerAdapter = new ViewPagerAdapter();
			viewPager.setAdapter(viewPagerAdapter);
			viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
		}

	}

	/**
	 * Rebuilds every dot on each page change; currentPage indexes dots, so it must lie between 0
	 * and layouts.length - 1.
	 */
	private void addBottomDots(int currentPage) {
		dots = new TextView[layouts.length];

		dotsLayout.removeAllViews();
		for (int i = 0; i < dots.length; i++) {
			dots[i] = new TextView(this);
			dots[i].setText(Html.fromHtml("&#8226;"));
			dots[i].setTextSize(50);
			dots[i].setTextColor(getResources().getColor(R.color.black));
			dotsLayout.addView(dots[i]);
		}

		if (dots.length > 0)
			dots[currentPage]
					.setTextColor(getResources().getColor(R.color.colorPrimary));
	}

	/**
	 * Returns an offset from the current page: on page 2, getItem(+1) gives 3.
	 */
	private int getItem(int i) {
		return viewPager.getCurrentItem() + i;
	}

	private void launchHomeScreen() {
		startActivity(new Intent(IntroActivity.this, SplashActivity.class));
		overridePendingTransition(R.anim.right_in, R.anim.left_out);

		finish();
	}

	OnPageChangeListener viewPagerPageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			addBottomDots(position);

			if (position == layouts.length - 1) {
				btnNext.setText(getString(R.string.start));
				btnSkip.setVisibility(View.GONE);
			} else {
				btnNext.setText(getString(R.string.next));
				btnSkip.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	public class ViewPagerAdapter extends PagerAdapter {
		private LayoutInflater layoutInflater;

		public ViewPagerAdapter() {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated with attachToRoot false and then added by hand, so the returned view is the
			// object that isViewFromObject compares by identity.
			layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View view = layoutInflater.inflate(layouts[position], container,
					false);
			container.addView(view);

			return view;
		}

		@Override
		public int getCount() {
			return layouts.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_skip:
			launchHomeScreen();
			break;
		case R.id.btn_next:
			// On the last page, index 3, current becomes 4, which is not below layouts.length, so
			// Next acts as Start and opens the splash screen.
			int current = getItem(+1);

			if (current < layouts.length) {
				viewPager.setCurrentItem(current);
			} else {
				launchHomeScreen();
			}
			break;
		}
	}
}
