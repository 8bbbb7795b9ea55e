package com.quarovel.selfie.ui;

import static com.quarovel.selfie.testing.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.parse.InstallPermissions;
import com.parse.ParseUser;
import com.quarovel.selfie.R;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.testing.AppDriver;
import com.quarovel.selfie.testing.TestBackend;
import com.quarovel.selfie.ui.register.RegisterUserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashSet;

/**
 * Google sign-in from the welcome screen (B3). Google's own sign-in screen is not rebuilt: the button
 * opens it, and the test hands back its result as that screen does. A cancelled sign-in leaves the user
 * on the welcome screen; a known Google account opens the main screen, a new one the registration.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeGoogleSignInTest {

	@Test
	public void googleButtonOpensSignInAndCancelStaysOnWelcome() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

		ShadowActivity.IntentForResult signIn = tapGoogleButton(welcome);
		assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", signIn.intent.getComponent().getClassName());
		shadowOf(welcome).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(welcome.isFinishing());
		assertNull(ParseUser.getCurrentUser());
	}

	@Test
	public void knownAccountOpensMainAndNewOneRegisters() throws Exception {
		InstallPermissions.grant();
		String known = TestBackend.uniqueName("g");
		TestBackend.request("POST", "users", String.format("{\"username\":\"%s\",\"email\":\"%s@mail.example\",\"authData\":{\"google\":{\"id\":\"%s\"}}}",
				known, known, known));

		signInWithGoogle(known);
		AppDriver.nextStarted(MainActivity.class);
		assertEquals(known, ParseUser.getCurrentUser().getUsername());

		ParseUser.logOut();
		String fresh = TestBackend.uniqueName("g");
		signInWithGoogle(fresh);
		Intent register = AppDriver.nextStarted(RegisterUserActivity.class);
		assertTrue(register.getBooleanExtra(RegisterUserActivity.KEY_GOOGLE_REGISTRATION, false));
		assertEquals(fresh + "@mail.example", SelfieUser.getCurrentSelfieUser().getGoogleEmailFromAuthData());
	}

	/** Signs in on a new welcome screen with the Google account of this id, handed back as Google's sign-in screen does. */
	private static void signInWithGoogle(String id) {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ShadowActivity.IntentForResult signIn = tapGoogleButton(welcome);
		GoogleSignInAccount account = GoogleSignInAccount.zab(id, "token-" + id, id + "@mail.example", null, null, null, null, 0L, id, new HashSet<>());
		Intent result = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		shadowOf(welcome).receiveResult(signIn.intent, Activity.RESULT_OK, result);
		waitFor("signed in", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
	}

	private static ShadowActivity.IntentForResult tapGoogleButton(WelcomeActivity welcome) {
		// The Google button forwards taps on the button it holds.
		((ViewGroup) welcome.findViewById(R.id.google_sign_in_button)).getChildAt(0).performClick();
		return shadowOf(welcome).getNextStartedActivityForResult();
	}
}
