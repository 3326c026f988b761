package com.velvero.etravelsmart;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.velvero.etravelsmart.util.AppConstants;

public class MyFirebaseInstanceIdServices  extends FirebaseInstanceIdService {
	private static final String TAG="MyFirebaseInstanceIdServices";

	/**
* Called when the Instance Id token is updated.
*/
	@Override
	public void onTokenRefresh() {
// Get updated Instance Id token.
		String refresh = FirebaseInstanceId.getInstance().getToken();
		Log.d("DEBUG","onTokenRefresh");
		// Each refresh replaces AppConstants.Devicetoken; nothing here writes the token to
		// storage.
		AppConstants.Devicetoken=refresh;
		
	}
}
