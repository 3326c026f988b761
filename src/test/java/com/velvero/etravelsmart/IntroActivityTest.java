/*
 * Walks the app's start: IntroActivity's four slides, then SplashActivity, then MainActivity.
 * throughSplash builds each activity from the intent the one before it queued, checking the class
 * at every step. A second launch of IntroActivity within the same test must finish at once and go
 * to SplashActivity. That shows that getting through the slides on the first run carries over to
 * later launches.
 */
package com.velvero.etravelsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: intro slides, then SplashActivity, then the home screen. */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

	@Before
	public void server() {
		TestSupport.server();
	}

	@Test
	public void nextThroughTheSlidesReachesTheHomeScreenAndASecondLaunchGoesStraightOn() {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		ViewPager pager = (ViewPager) intro.findViewById(R.id.view_pager);
		TextView next = (TextView) intro.findViewById(R.id.btn_next);
		assertEquals(4, pager.getAdapter().getCount());
		// Each Next moves one page forward, from page 0 up to the last page, 3.
		for (int page = 1; page < 4; page++) {
			next.performClick();
			assertEquals(page, pager.getCurrentItem());
		}
		// On the last page, Next reads as Start and Skip is hidden.
		assertEquals(intro.getString(R.string.start), next.getText().toString());
		assertEquals(View.GONE, intro.findViewById(R.id.btn_skip).getVisibility());
		next.performClick();
		Activity home = throughSplash(shadowOf(intro).getNextStartedActivity());
		assertNotNull(home.findViewById(R.id.nav_view));
		assertNotNull(home.findViewById(R.id.oneway_search_button));

		// Built after the first run got through the slides, so it skips them and finishes right
		// away.
		IntroActivity again = Robolectric.buildActivity(IntroActivity.class).setup().get();
		assertTrue(again.isFinishing());
		assertEquals(SplashActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void skipGoesToTheHomeScreen() {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		intro.findViewById(R.id.btn_skip).performClick();
		assertTrue(intro.isFinishing());
		Activity home = throughSplash(shadowOf(intro).getNextStartedActivity());
		assertNotNull(home.findViewById(R.id.oneway_search_button));
	}

	/**
	 * Returns the built MainActivity. It fails if Splash starts anything other than MainActivity.
	 */
	private static Activity throughSplash(Intent toSplash) {
		assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
		Intent toMain = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		Activity home = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
		TestSupport.settle();
		return home;
	}
}
