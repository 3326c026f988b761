/*
 * Drives the account screens as a user would under Robolectric. Each test builds activities from
 * the intents earlier screens started, clicks views and calls `TestSupport.settle()`. It then
 * checks the started intent, the latest dialog's message, the loginflag and emailid preferences,
 * and the user-profile table. Requests go to the ApiServer from `TestSupport.server()`, which
 * tests also query for users, recharges and reset passwords. Static sign-in state on
 * `GoogleSignInApi`, `Facebook` and `MobikwikSDK` decides how those flows end and is reset after
 * every test.
 */
package com.velvero.etravelsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.example.mymerchantapp.response.WalletResponseActivity;
import com.mobikwik.sdk.MobikwikSDK;
import com.velvero.etravelsmart.database.ETravelSmartDataBase;
import com.velvero.etravelsmart.fragments.Fragment_Profile;
import com.velvero.etravelsmart.fragments.Fragment_Settings;
import com.velvero.etravelsmart.fragments.Fragment_SignIn;
import com.velvero.etravelsmart.fragments.Fragment_SignUp;
import com.velvero.fb.FacebookController;
import com.velvero.stubs.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Account jobs from the drawer: sign in, sign up, Google and Facebook, passwords, profile, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * An account the server already holds, since signing in with it and password ravi1234
	 * succeeds.
	 */
	private static final String RAVI = "ravi.kumar@example.com";
	/**
	 * Kept so tests and `assertSignedIn` can read what the server recorded.
	 */
	private ApiServer server;

	@Before
	public void setUp() {
		server = TestSupport.server();
	}

	/**
	 * These statics outlive a test, so a leftover account or paid flag would change how the next
	 * test's flows end.
	 */
	@After
	public void signInStandInsBackToNone() {
		GoogleSignInApi.signedInAccount = null;
		Facebook.signedInId = null;
		Facebook.signedInName = null;
		Facebook.signedInEmail = null;
		MobikwikSDK.paid = false;
	}

	@Test
	public void signInFromTheDrawerStoresTheProfileAndTheDrawerShowsTheAccountItems() {
		// A plain Intent opens the home screen signed out.
		MainActivity home = home(new Intent());
		assertDrawer(home, false);
		Intent toSignIn = drawer(home, R.id.action_signin);
		assertEquals(Fragment_SignIn.class.getName(), toSignIn.getComponent().getClassName());

		// The sign-in screen is built from the exact intent the drawer started, so its extras
		// reach the screen.
		Fragment_SignIn signIn = Robolectric.buildActivity(Fragment_SignIn.class, toSignIn).setup().get();
		Intent toHome = submitSignIn(signIn, RAVI, "ravi1234");
		assertTrue(signIn.isFinishing());
		assertEquals(MainActivity.class.getName(), toHome.getComponent().getClassName());
		// The flag is tested by masking: a non-zero `getFlags() & FLAG_ACTIVITY_CLEAR_TOP` means
		// it is set.
		assertTrue((toHome.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertSignedIn(RAVI, "Ravi Kumar");
		// A fresh home screen built from the returned intent must now show the account items.
		assertDrawer(home(toHome), true);
	}

	@Test
	public void signInShowsTheServersMessageForAWrongPasswordAndItsOwnForABadEmail() {
		Fragment_SignIn signIn = Robolectric.buildActivity(Fragment_SignIn.class).setup().get();
		// A null intent means no screen started, so the failed sign-in leaves the user where they
		// are.
		assertNull(submitSignIn(signIn, RAVI, "wrong-password"));
		assertEquals("Invalid username or password", dialogMessage());
		// With a default of true, this passes only when loginflag was actually stored as false,
		// not merely absent.
		assertFalse(prefs().getBoolean("loginflag", true));
		// The same screen is reused: an empty email and an address with no domain suffix get the
		// screen's own messages.
		submitSignIn(signIn, "", "ravi1234");
		assertEquals("Enter Email Id", dialogMessage());
		submitSignIn(signIn, "ravi.kumar@example", "ravi1234");
		assertEquals("Enter Valid Email Id", dialogMessage());
	}

	@Test
	public void signUpRegistersAndSignsTheNewUserIn() {
		Fragment_SignIn signIn = Robolectric.buildActivity(Fragment_SignIn.class).setup().get();
		// The sign-up screen is reached only through this button, using the intent the button
		// starts.
		signIn.findViewById(R.id.signup_btn).performClick();
		Intent toSignUp = shadowOf(signIn).getNextStartedActivity();
		Fragment_SignUp signUp = Robolectric.buildActivity(Fragment_SignUp.class, toSignUp).setup().get();
		fillSignUp(signUp, "Meena Iyer", "meena.iyer@example.com", "meena+pass");
		assertEquals("Registration successful", dialogMessage());
		// Home is started only after OK on the success dialog, so the intent is read after
		// `clickOk`.
		clickOk();
		// Unlike sign-in, sign-up does not finish itself here.
		assertFalse(signUp.isFinishing());
		Intent toHome = shadowOf(signUp).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), toHome.getComponent().getClassName());
		assertTrue((toHome.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertSignedIn("meena.iyer@example.com", "Meena Iyer");
		// A fresh sign-in with the new password proves the server registered it, not just the
		// local profile.
		assertEquals("Login Success", signInAnswer("meena.iyer@example.com", "meena+pass"));

		// Registering again with RAVI's email shows the server's message and starts nothing.
		Fragment_SignUp again = Robolectric.buildActivity(Fragment_SignUp.class).setup().get();
		fillSignUp(again, "Ravi", RAVI, "another1");
		assertEquals("This email id is already registered", dialogMessage());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void googleSignInRegistersTheAccountAndSignsInAndCancellingLeavesTheUserSignedOut() {
		Fragment_SignIn signIn = Robolectric.buildActivity(Fragment_SignIn.class).setup().get();
		// With no `signedInAccount`, the chooser result ends quietly: no dialog, no screen, no
		// login flag.
		googleSignIn(signIn);
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(signIn).getNextStartedActivity());
		// The default here is false, so an absent flag and a false flag both count as signed out.
		assertFalse(prefs().getBoolean("loginflag", false));

		// Setting the static account makes the next chooser result succeed with this name and
		// email.
		GoogleSignInApi.signedInAccount = new GoogleSignInAccount("Kiran Das", "kiran.das@example.com");
		googleSignIn(signIn);
		assertEquals("Registration successful", dialogMessage());
		clickOk();
		Intent toHome = shadowOf(signIn).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), toHome.getComponent().getClassName());
		assertSignedIn("kiran.das@example.com", "Kiran Das");
		// The server stores the social flag as the string "true".
		assertEquals("true", server.user("kiran.das@example.com").get("isSocialNetwork"));
	}

	@Test
	public void facebookSignInRegistersAndSignsInAndLogoutClearsTheFacebookSession() {
		Fragment_SignIn signIn = Robolectric.buildActivity(Fragment_SignIn.class).setup().get();
		// With no Facebook id set, the click ends with no screen started and the user still signed
		// out.
		signIn.findViewById(R.id.signin_fblogin_button).performClick();
		TestSupport.settle();
		assertNull(shadowOf(signIn).getNextStartedActivity());
		assertFalse(prefs().getBoolean("loginflag", false));

		// The id, name and email are all set before the second click, so that login completes.
		Facebook.signedInId = "fb-501";
		Facebook.signedInName = "Sunil Shah";
		Facebook.signedInEmail = "sunil.shah@example.com";
		signIn.findViewById(R.id.signin_fblogin_button).performClick();
		TestSupport.settle();
		assertEquals("Registration successful", dialogMessage());
		clickOk();
		Intent toHome = shadowOf(signIn).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), toHome.getComponent().getClassName());
		assertTrue((toHome.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertSignedIn("sunil.shah@example.com", "Sunil Shah");
		// The Facebook token lives in its own facebook-session preferences file.
		assertNotNull(facebookSession().getString("access_token", null));

		MainActivity home = home(toHome);
		Intent restart = logout(home);
		// The restart intent carries the extra loginflag with the value "logins".
		assertEquals("logins", restart.getStringExtra("loginflag"));
		// Logout must clear the Facebook token as well as the app's own login flag.
		assertNull(facebookSession().getString("access_token", null));
		assertFalse(prefs().getBoolean("loginflag", true));
	}

	@Test
	public void theSharedFacebookControllerIsKeptAndScreensStillSetUpTheirOwn() {
		Fragment_SignIn signIn = Robolectric.buildActivity(Fragment_SignIn.class).setup().get();
		// After `initializeAll`, `getInstance` must still return the same object, and a separately
		// made controller still sets up its own Facebook object.
		FacebookController shared = FacebookController.getInstance();
		shared.initializeAll("app-id", signIn, signIn, FacebookController.PERMISSIONS, false, RAVI);
		assertSame(shared, FacebookController.getInstance());
		FacebookController own = new FacebookController();
		own.initializeAll("app-id", signIn, signIn, FacebookController.PERMISSIONS, false, RAVI);
		assertNotNull(own.getFacebook());
	}

	@Test
	public void logoutFromTheDrawerEmptiesTheProfileAndTheDrawerIsSignedOutAgain() {
		MainActivity home = home(signIn(RAVI, "ravi1234"));
		Intent restart = logout(home);
		// Logout finishes the home screen, restarts it with CLEAR_TOP and leaves the profile table
		// empty.
		assertTrue(home.isFinishing());
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals(0, profileRows());
		assertFalse(prefs().getBoolean("loginflag", true));
		assertDrawer(home(restart), false);
	}

	@Test
	public void forgotPasswordShowsTheServersMessageAndTheNewPasswordSignsIn() {
		Fragment_SignIn signIn = Robolectric.buildActivity(Fragment_SignIn.class).setup().get();
		// The forgot link opens ForgotPassword_Activity, and an unknown email gets the server's
		// message.
		signIn.findViewById(R.id.signin_forgotpassword_text).performClick();
		Intent toForgot = shadowOf(signIn).getNextStartedActivity();
		ForgotPassword_Activity forgot = Robolectric.buildActivity(ForgotPassword_Activity.class, toForgot).setup().get();
		((EditText) forgot.findViewById(R.id.fp_emailid_edittext)).setText("nobody@example.com");
		forgot.findViewById(R.id.fp_send_button).performClick();
		TestSupport.settle();
		assertEquals("This email id is not registered", dialogMessage());

		((EditText) forgot.findViewById(R.id.fp_emailid_edittext)).setText(RAVI);
		forgot.findViewById(R.id.fp_send_button).performClick();
		TestSupport.settle();
		assertEquals("A new password has been sent to " + RAVI, dialogMessage());
		// After OK the screen finishes and hands result code 565 back to its caller.
		clickOk();
		assertTrue(forgot.isFinishing());
		assertEquals(565, shadowOf(forgot).getResultCode());
		// The password the server now holds for RAVI: the old one must fail and this one must sign
		// in.
		String sent = server.resetPassword(RAVI);
		assertNotNull(sent);
		assertEquals("Invalid username or password", signInAnswer(RAVI, "ravi1234"));
		signIn(RAVI, sent);
		assertSignedIn(RAVI, "Ravi Kumar");
	}

	@Test
	public void changePasswordFromTheSupportScreenSignsTheUserOut() {
		MainActivity home = home(signIn(RAVI, "ravi1234"));
		// The support item opens Fragment_Settings, whose change-password row starts
		// ChangePassword_Activity.
		Fragment_Settings support = Robolectric.buildActivity(Fragment_Settings.class, drawer(home, R.id.support)).setup().get();
		support.findViewById(R.id.settings_cpwd_ll).performClick();
		Intent toChange = shadowOf(support).getNextStartedActivity();
		ChangePassword_Activity change = Robolectric.buildActivity(ChangePassword_Activity.class, toChange).setup().get();
		// A wrong old password shows the server's message and starts nothing, and the same screen
		// is then reused for the good attempt.
		fillChange(change, "not-my-old", "newpass99");
		assertEquals("Old password is wrong", dialogMessage());
		assertNull(shadowOf(change).getNextStartedActivity());

		fillChange(change, "ravi1234", "newpass99");
		assertEquals("Password changed. Please login again", dialogMessage());
		clickOk();
		// Success signs the user out: home restarts, the screen finishes, loginflag is stored
		// false, the profile table is emptied, and only the new password signs in.
		Intent restart = shadowOf(change).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue(change.isFinishing());
		assertFalse(prefs().getBoolean("loginflag", true));
		assertEquals(0, profileRows());
		assertEquals("Login Success", signInAnswer(RAVI, "newpass99"));
	}

	@Test
	public void profileFromTheDrawerShowsTheSignedInUsersRowAndAPaidWalletRechargeLandsThere() {
		MainActivity home = home(signIn(RAVI, "ravi1234"));
		Intent toProfile = drawer(home, R.id.menu_profile);
		assertEquals(Fragment_Profile.class.getName(), toProfile.getComponent().getClassName());
		Fragment_Profile profile = Robolectric.buildActivity(Fragment_Profile.class, toProfile).setup().get();
		// The profile fields are read only after settling, once the screen has filled them.
		TestSupport.settle();
		assertEquals("Ravi Kumar", text(profile, R.id.profile_name_text));
		assertEquals(RAVI, text(profile, R.id.profile_email_text));
		assertEquals("9876543210", text(profile, R.id.profile_phone_text));
		assertEquals("9876543210", text(profile, R.id.profile_securemobile_text));
		// These are the wallet (250.0) and rewards (120) values the server holds for RAVI.
		assertEquals("250.0", text(profile, R.id.profile_wallet_text));
		assertEquals("120", text(profile, R.id.profile_rewards_text));
		assertEquals("RAVI120", text(profile, R.id.profile_referral_text));

		// While `MobikwikSDK.paid` is false, the wallet screen reports a failure, OK finishes it
		// and no recharge is recorded.
		WalletResponseActivity unpaid = recharge(profile, "100");
		assertEquals("Transaction Failed", dialogMessage());
		clickOk();
		assertTrue(unpaid.isFinishing());
		assertTrue(server.recharges().isEmpty());

		MobikwikSDK.paid = true;
		// Once paid, exactly one recharge is recorded, and OK leads home, which at once starts the
		// profile screen.
		WalletResponseActivity paid = recharge(profile, "100");
		assertEquals(1, server.recharges().size());
		clickOk();
		MainActivity landing = home(shadowOf(paid).getNextStartedActivity());
		Intent toProfile2 = shadowOf(landing).getNextStartedActivity();
		assertEquals(Fragment_Profile.class.getName(), toProfile2.getComponent().getClassName());
		Fragment_Profile updated = Robolectric.buildActivity(Fragment_Profile.class, toProfile2).setup().get();
		TestSupport.settle();
		// 250.0 plus the 100 recharge gives 350.0.
		assertEquals("350.0", text(updated, R.id.profile_wallet_text));
	}

	/**
	 * Types the amount, taps recharge, checks that WalletResponseActivity was started and builds
	 * it from that intent, settling before returning.
	 */
	private static WalletResponseActivity recharge(Fragment_Profile profile, String amount) {
		((EditText) profile.findViewById(R.id.profile_amount_edittext)).setText(amount);
		profile.findViewById(R.id.profile_recharge_button).performClick();
		Intent toWallet = shadowOf(profile).getNextStartedActivity();
		assertEquals(WalletResponseActivity.class.getName(), toWallet.getComponent().getClassName());
		WalletResponseActivity wallet = Robolectric.buildActivity(WalletResponseActivity.class, toWallet).setup().get();
		TestSupport.settle();
		return wallet;
	}

	// ---- helpers: the screens as a user drives them ----

	private static MainActivity home(Intent intent) {
		// `setup()` takes the activity through create, start and resume, and settling follows so
		// its startup work is done.
		MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		TestSupport.settle();
		return home;
	}

	/**
	 * Fires the menu item as if tapped and returns the next started activity, or null when the
	 * item started none.
	 */
	private static Intent drawer(MainActivity home, int item) {
		NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
		nav.getMenu().performIdentifierAction(item, 0);
		TestSupport.settle();
		return shadowOf(home).getNextStartedActivity();
	}

	/**
	 * Sign-in is visible exactly when signed out, and profile, bookings and logout exactly when
	 * signed in.
	 */
	private static void assertDrawer(MainActivity home, boolean signedIn) {
		NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
		assertEquals(!signedIn, nav.getMenu().findItem(R.id.action_signin).isVisible());
		assertEquals(signedIn, nav.getMenu().findItem(R.id.menu_profile).isVisible());
		assertEquals(signedIn, nav.getMenu().findItem(R.id.my_bookings).isVisible());
		assertEquals(signedIn, nav.getMenu().findItem(R.id.action_louout).isVisible());
	}

	/* Signs in through the sign-in screen; returns the intent that restarts the home screen */
	private static Intent signIn(String email, String password) {
		Fragment_SignIn signIn = Robolectric.buildActivity(Fragment_SignIn.class).setup().get();
		Intent toHome = submitSignIn(signIn, email, password);
		// Fails at once if sign-in started no screen.
		assertNotNull(toHome);
		return toHome;
	}

	private static Intent submitSignIn(Fragment_SignIn signIn, String email, String password) {
		((EditText) signIn.findViewById(R.id.signin_username_edittext)).setText(email);
		((EditText) signIn.findViewById(R.id.signin_password_edittext)).setText(password);
		signIn.findViewById(R.id.signin_login_button).performClick();
		TestSupport.settle();
		// `getNextStartedActivity` removes the intent it returns, so each call sees only
		// activities started since the last call.
		return shadowOf(signIn).getNextStartedActivity();
	}

	/* What the sign-in screen answers for these credentials: the server's message, or its success text */
	private static String signInAnswer(String email, String password) {
		Fragment_SignIn signIn = Robolectric.buildActivity(Fragment_SignIn.class).setup().get();
		// A started screen counts as success; otherwise the latest dialog's message is the answer.
		return submitSignIn(signIn, email, password) != null ? "Login Success" : dialogMessage();
	}

	private static void googleSignIn(Fragment_SignIn signIn) {
		signIn.findViewById(R.id.btn_signin).performClick();
		// The button starts the sign-in chooser, and returning RESULT_OK for it lets the outcome
		// depend on `GoogleSignInApi.signedInAccount`.
		Intent chooser = shadowOf(signIn).getNextStartedActivity();
		shadowOf(signIn).receiveResult(chooser, Activity.RESULT_OK, new Intent());
		TestSupport.settle();
	}

	private static void fillSignUp(Fragment_SignUp signUp, String name, String email, String password) {
		((EditText) signUp.findViewById(R.id.signup_username_edittext)).setText(name);
		((EditText) signUp.findViewById(R.id.signup_email_edittext)).setText(email);
		((EditText) signUp.findViewById(R.id.signup_password_edittext)).setText(password);
		((EditText) signUp.findViewById(R.id.signup_conformpassword_edittext)).setText(password);
		signUp.findViewById(R.id.signup_button).performClick();
		TestSupport.settle();
	}

	private static void fillChange(ChangePassword_Activity change, String old, String fresh) {
		((EditText) change.findViewById(R.id.chpwd_oldp_edittext)).setText(old);
		((EditText) change.findViewById(R.id.chpwd_newp_edittext)).setText(fresh);
		((EditText) change.findViewById(R.id.chpwd_cnewp_edittext)).setText(fresh);
		change.findViewById(R.id.chpwd_ok_button).performClick();
		TestSupport.settle();
	}

	/* Taps OK in the logout confirmation; returns the intent that restarts the home screen */
	private static Intent logout(MainActivity home) {
		// The logout item is followed by a confirmation dialog, so that dialog is read instead of
		// the drawer's return value.
		drawer(home, R.id.action_louout);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("Are you sure you want to logout?", ((TextView) confirm.findViewById(R.id.cop_meassage)).getText().toString());
		confirm.findViewById(R.id.cop_ok_button).performClick();
		TestSupport.settle();
		Intent restart = shadowOf(home).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		return restart;
	}

	private static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns null when no dialog has been shown; op_alert_meassage is the message view of
		// `AlertDialogsClasses.dialog`.
		return dialog == null ? null : ((TextView) dialog.findViewById(R.id.op_alert_meassage)).getText().toString();
	}

	private static void clickOk() {
		// Taps OK on the latest dialog, which `AlertDialogsClasses.dialog` wires to dismiss; this
		// throws if no dialog was shown.
		ShadowDialog.getLatestDialog().findViewById(R.id.op_alert_ok).performClick();
		TestSupport.settle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE);
	}

	private static SharedPreferences facebookSession() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("facebook-session", Context.MODE_PRIVATE);
	}

	/* The signed-in user's profile row, with the password kept only as a hash */
	private void assertSignedIn(String email, String name) {
		// With a default of false, the flag must be stored as true.
		assertTrue(prefs().getBoolean("loginflag", false));
		assertEquals(email, prefs().getString("emailid", null));
		ETravelSmartDataBase db = new ETravelSmartDataBase(RuntimeEnvironment.getApplication());
		db.OpenDataBase();
		Cursor row = db.read_userprofile_data();
		assertTrue(row.moveToFirst());
		// Column 14 holds the email and column 30 the name, and column 2 must not equal the
		// password value the server holds.
		assertEquals(email, row.getString(14));
		assertEquals(name, row.getString(30));
		assertFalse(row.getString(2).equals(server.user(email).get("password")));
		row.close();
		db.CloseDataBase();
	}

	private static int profileRows() {
		// Each call opens the database, counts the rows and closes both the cursor and the
		// database.
		ETravelSmartDataBase db = new ETravelSmartDataBase(RuntimeEnvironment.getApplication());
		db.OpenDataBase();
		Cursor rows = db.read_userprofile_data();
		int count = rows.getCount();
		rows.close();
		db.CloseDataBase();
		return count;
	}
}
