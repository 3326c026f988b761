/* Stand-in for the old Facebook Android SDK AsyncFacebookRunner: runs Facebook requests on a worker
 * thread and answers the listener there, as the SDK does. */
package com.facebook.android;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

/**
 * Unlike the SDK, which reports FileNotFoundException and MalformedURLException through their own
 * callbacks, this stub sends both, being IOExceptions, to onIOException.
 */
public class AsyncFacebookRunner {

	private final Facebook fb;

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	public void request(final String graphPath, final RequestListener listener) {
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onComplete(fb.request(graphPath, new Bundle(), "GET"), null);
				} catch (IOException e) {
					listener.onIOException(e, null);
				}
			}
		});
	}

	public void logout(final Context context, final RequestListener listener) {
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				fb.logout(context);
				listener.onComplete("true", null);
			}
		});
	}

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}
}
