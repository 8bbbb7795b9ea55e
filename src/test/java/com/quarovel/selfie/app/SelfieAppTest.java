package com.quarovel.selfie.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;

import com.quarovel.selfie.R;
import com.quarovel.selfie.model.SelfieInstallation;
import com.quarovel.selfie.testing.AppDriver;
import com.quarovel.selfie.testing.TestBackend;
import com.quarovel.selfie.ui.MainActivity;
import com.quarovel.selfie.ui.WelcomeActivity;
import com.quarovel.selfie.ui.login.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A1/A2/B1: the manifest's application starts for real; logged out, the launcher goes to the
 * welcome screen, whose login button opens the login screen. A8: logged in, the installation is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfieAppTest {

	@Test
	public void loggedOutStartShowsWelcomeWhoseLoginButtonOpensLogin() {
		SelfieApp app = (SelfieApp) RuntimeEnvironment.getApplication();
		assertSame(app, SelfieApp.INSTANCE);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
		assertTrue(main.isFinishing());
		Intent welcomeIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), welcomeIntent.getComponent().getClassName());

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, welcomeIntent).setup().get();
		welcome.findViewById(R.id.btn_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	/** A8, against the backend stand-in: the main screen links this installation to the user. */
	@Test
	public void mainScreenSavesTheInstallationWithUserAndDevice() throws Exception {
		String username = TestBackend.uniqueName("inst");
		String userId = TestBackend.createUser(username);
		AppDriver.logIn(username);

		Robolectric.buildActivity(MainActivity.class).create();
		SelfieInstallation installation = SelfieInstallation.getCurrentSelfieInstallation();
		AppDriver.waitFor("installation saved", () -> installation.getObjectId() != null && !installation.isDirty());

		JSONObject saved = TestBackend.get("installations/" + installation.getObjectId());
		assertEquals(userId, saved.getJSONObject("user").getString("objectId"));
		assertTrue(saved.getString("device").startsWith(Build.MODEL));
	}
}
