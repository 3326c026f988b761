/* Stand-in for Google Play services GoogleSignInOptions (play-services-auth): the stand-in sign-in
 * always hands over the account's name and e-mail, so the options carry nothing. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

	public static class Builder {

		public Builder(GoogleSignInOptions options) {
		}

		public Builder requestEmail() {
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions();
		}
	}
}
