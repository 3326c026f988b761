/* Stand-in for Google Play services Auth (play-services-auth): the sign-in API entry points. */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public class Auth {

	public static final Object GOOGLE_SIGN_IN_API = new Object();

	public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}
