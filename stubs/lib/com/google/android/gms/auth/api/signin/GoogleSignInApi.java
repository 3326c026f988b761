/* Stand-in for Google Play services GoogleSignInApi (play-services-auth). No Google account service
 * exists here: the account "on the device" is the setting signedInAccount. The sign-in intent is
 * started for a result as usual; whatever result comes back, getSignInResultFromIntent answers with
 * signedInAccount, or with a cancelled sign-in when it is null. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

	/* The Google account that signs in; null means the user cancels the sign-in */
	public static GoogleSignInAccount signedInAccount;

	public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

	public Intent getSignInIntent(GoogleApiClient client) {
		return new Intent(ACTION_SIGN_IN);
	}

	public GoogleSignInResult getSignInResultFromIntent(Intent data) {
		GoogleSignInAccount account = signedInAccount;
		return new GoogleSignInResult(account, new Status(account != null ? Status.SUCCESS : Status.SIGN_IN_CANCELLED));
	}

	public PendingResult<Status> signOut(GoogleApiClient client) {
		return new PendingResult<Status>(new Status(Status.SUCCESS));
	}
}
