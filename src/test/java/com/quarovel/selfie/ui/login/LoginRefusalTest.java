/*
 * Drives LoginActivity directly, built by Robolectric, against users made through TestBackend. One
 * test logs in twice with a wrong password, once as a normal user and once as a user whose blocked
 * flag was set, and reads the card toast after each attempt. The other test goes through the
 * forgot-password dialog and waits for the success toast. logIn fills both fields and clicks
 * login.
 */
package com.quarovel.selfie.ui.login;

import static com.quarovel.selfie.testing.AppDriver.waitFor;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.parse.ParseUser;
import com.quarovel.selfie.R;
import com.quarovel.selfie.testing.CardToasts;
import com.quarovel.selfie.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Login refused (B2's error paths): a wrong password reads as invalid credentials, unless the
 * backend reports the account as blocked. B8: a forgotten password is reset by mail.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRefusalTest {

	@Test
	public void wrongPasswordTellsInvalidOrBlocked() throws Exception {
		String name = TestBackend.uniqueName("refused");
		TestBackend.createUser(name);
		String blocked = TestBackend.uniqueName("blockedlogin");
		String blockedId = TestBackend.createUser(blocked);
		// Only the second user is marked blocked, so the same wrong password gives two different
		// messages.
		TestBackend.request("PUT", "users/" + blockedId, "{\"blocked\":true}");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		logIn(login, name, "wrong1");
		waitFor("invalid", () -> login.getString(R.string.credentials_invalid).equals(CardToasts.text(login)));

		logIn(login, blocked, "wrong1");
		waitFor("blocked", () -> login.getString(R.string.account_blocked).equals(CardToasts.text(login)));
		// After both refusals no user is logged in and no activity has been started.
		assertNull(ParseUser.getCurrentUser());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void forgotPasswordSendsTheResetMail() throws Exception {
		String name = TestBackend.uniqueName("forgot");
		TestBackend.createUser(name);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		login.findViewById(R.id.forgot_password).performClick();
		// Idling the main looper lets the dialog fragment's transaction run, so findFragmentByTag
		// finds the dialog.
		shadowOf(Looper.getMainLooper()).idle();
		View dialog = ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
		((EditText) dialog.findViewById(R.id.email)).setText(name + "@mail.example");
		dialog.findViewById(R.id.btn_reset).performClick();

		// This success message comes as a plain toast, read through ShadowToast, not as a card
		// toast.
		waitFor("reset mail sent", () -> login.getString(R.string.password_reset_success).equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void logIn(LoginActivity login, String username, String password) {
		((EditText) login.findViewById(R.id.username)).setText(username);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
	}
}
