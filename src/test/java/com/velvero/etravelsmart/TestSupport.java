package com.velvero.etravelsmart;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvero.stubs.ApiServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/** Test helpers: waits for the app's AsyncTasks and reads what a screen shows. */
public final class TestSupport {

	private TestSupport() {
	}

	/** The server replacement, started on the port of CommonUtilities.SERVER_URL, in its first state. */
	public static ApiServer server() {
		ApiServer server = ApiServer.start(Uri.parse(CommonUtilities.SERVER_URL).getPort());
		server.reset();
		return server;
	}

	/**
	 * Idles the main looper until no AsyncTask has run or waited for 100 ms (a task handed to a
	 * pool thread that has not started yet shows as neither, so one look is not enough).
	 */
	public static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 20000;
		int quiet = 0;
		while (quiet < 5) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("background work did not finish");
			}
			shadowOf(Looper.getMainLooper()).idle();
			quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the visible TextViews (and Buttons) under view, in layout order. */
	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
