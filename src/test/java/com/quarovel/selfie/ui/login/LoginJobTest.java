package com.quarovel.selfie.ui.login;

import static com.quarovel.selfie.testing.AppDriver.nextStarted;
import static com.quarovel.selfie.testing.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TabHost;

import com.parse.InstallPermissions;
import com.parse.ParseUser;
import com.quarovel.selfie.Category;
import com.quarovel.selfie.R;
import com.quarovel.selfie.testing.TestBackend;
import com.quarovel.selfie.ui.MainActivity;
import com.quarovel.selfie.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Login job against the backend stand-in (stubs/backend, started by .ci/run): launcher, welcome,
 * login with a user made through Parse REST, version check, main tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

	@Test
	public void loginPassesVersionCheckAndShowsMainTabs() throws Exception {
		String username = TestBackend.uniqueName("login");
		String userId = TestBackend.createUser(username);
		InstallPermissions.grant();

		// The launcher without a user hands over to the welcome screen.
		assertTrue(Robolectric.buildActivity(MainActivity.class).create().get().isFinishing());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, nextStarted(WelcomeActivity.class)).setup().get();

		welcome.findViewById(R.id.btn_login).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted(LoginActivity.class)).setup().get();
		// Typed with a capital; the login lowercases the name.
		((EditText) login.findViewById(R.id.username)).setText("L" + username.substring(1));
		((EditText) login.findViewById(R.id.password)).setText("secret1");
		login.findViewById(R.id.login).performClick();

		waitFor("main screen started", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(userId, ParseUser.getCurrentUser().getObjectId());
		// The login marks the user as not on iOS, saved eventually.
		waitFor("user saved", () -> Boolean.FALSE.equals(TestBackend.get("users/" + userId).opt("iosUser")));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(MainActivity.class)).setup().get();

		// The tabs are set up only once the version check has passed; they open on search.
		waitFor("main tabs", () -> main.getCurrentTabTag() != null);
		assertNull(main.getSupportFragmentManager().findFragmentByTag("UpdateDialog"));
		TabHost tabHost = main.findViewById(android.R.id.tabhost);
		for (Category category : Category.values()) {
			assertNotNull(category.name(), shadowOf(tabHost).getSpecByTag(category.name()));
		}
		assertEquals(Category.SEARCH.name(), main.getCurrentTabTag());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(Category.SEARCH.name()).isVisible());
	}
}
