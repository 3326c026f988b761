/* Stand-in for the Facebook SDK sample helper BaseRequestListener (not part of the SDK): a request
 * listener that only logs failures. */
package com.facebook.android.helper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.FacebookError;

public abstract class BaseRequestListener implements RequestListener {

	public void onFacebookError(FacebookError e, Object state) {
		Log.e("Facebook", e.getMessage());
	}

	public void onFileNotFoundException(FileNotFoundException e, Object state) {
		Log.e("Facebook", e.getMessage());
	}

	public void onIOException(IOException e, Object state) {
		Log.e("Facebook", e.getMessage());
	}

	public void onMalformedURLException(MalformedURLException e, Object state) {
		Log.e("Facebook", e.getMessage());
	}
}
