package com.velvero.etravelsmart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start (not a test; the README's start command runs it): starts the server
 * replacement on this machine, opens the launcher activity and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		TestSupport.server();
		Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		print("Intro screen", intro);
		intro.findViewById(R.id.btn_skip).performClick();
		Intent splash = shadowOf(intro).getNextStartedActivity();
		Activity splashActivity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
		Intent main = shadowOf(splashActivity).getNextStartedActivity();
		Activity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		TestSupport.settle();
		print("Home screen", home);
	}

	private static void print(String title, Activity activity) {
		System.out.println("== " + title + " (" + activity.getClass().getSimpleName() + ")");
		for (String text : TestSupport.visibleTexts(activity.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
	}
}
