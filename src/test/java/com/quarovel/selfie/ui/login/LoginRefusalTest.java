package com.quarovel.selfie.ui.login;

import static com.quarovel.selfie.testing.AppDriver.waitFor;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.parse.ParseUser;
import com.quarovel.selfie.R;
import com.quarovel.selfie.testing.CardToasts;
import com.quarovel.selfie.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Login refused (B2's error paths): a wrong password reads as invalid credentials, unless the
 * backend reports the account as blocked.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRefusalTest {

	@Test
	public void wrongPasswordTellsInvalidOrBlocked() throws Exception {
		String name = TestBackend.uniqueName("refused");
		TestBackend.createUser(name);
		String blocked = TestBackend.uniqueName("blockedlogin");
		String blockedId = TestBackend.createUser(blocked);
		TestBackend.request("PUT", "users/" + blockedId, "{\"blocked\":true}");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		logIn(login, name, "wrong1");
		waitFor("invalid", () -> login.getString(R.string.credentials_invalid).equals(CardToasts.text(login)));

		logIn(login, blocked, "wrong1");
		waitFor("blocked", () -> login.getString(R.string.account_blocked).equals(CardToasts.text(login)));
		assertNull(ParseUser.getCurrentUser());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private static void logIn(LoginActivity login, String username, String password) {
		((EditText) login.findViewById(R.id.username)).setText(username);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
	}
}
