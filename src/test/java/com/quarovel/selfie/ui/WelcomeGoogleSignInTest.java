package com.quarovel.selfie.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.parse.ParseUser;
import com.quarovel.selfie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Google sign-in from the welcome screen (B3), up to Google's own sign-in screen, which is not
 * rebuilt here: the button opens it, and a cancelled sign-in leaves the user on the welcome screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeGoogleSignInTest {

	@Test
	public void googleButtonOpensSignInAndCancelStaysOnWelcome() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

		// The Google button forwards taps on the button it holds.
		((ViewGroup) welcome.findViewById(R.id.google_sign_in_button)).getChildAt(0).performClick();

		ShadowActivity.IntentForResult signIn = shadowOf(welcome).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", signIn.intent.getComponent().getClassName());
		shadowOf(welcome).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(welcome.isFinishing());
		assertNull(ParseUser.getCurrentUser());
	}
}
