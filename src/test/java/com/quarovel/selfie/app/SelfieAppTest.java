package com.quarovel.selfie.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.bumptech.glide.Glide;
import com.quarovel.selfie.R;
import com.quarovel.selfie.testing.AppProcessRunner;
import com.quarovel.selfie.ui.MainActivity;
import com.quarovel.selfie.ui.WelcomeActivity;
import com.quarovel.selfie.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * A1/A2/B1: the manifest's application starts for real; logged out, the launcher goes to the
 * welcome screen, whose login button opens the login screen. I18: at start the Airship autopilot has
 * taken off; M7: Glide runs with the app's module.
 */
@RunWith(AppProcessRunner.class)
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

	@Test
	public void airshipAutopilotTookOffAtStart() {
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(notifications.getNotificationChannel("customChanel"));
	}

	@Test
	public void glideUsesTheAppsDiskCache() {
		Object engine = ReflectionHelpers.getField(Glide.get(RuntimeEnvironment.getApplication()), "engine");
		Object diskCacheFactory = ReflectionHelpers.getField(ReflectionHelpers.getField(engine, "diskCacheProvider"), "factory");
		assertEquals(100L * 1024 * 1024, (long) ReflectionHelpers.getField(diskCacheFactory, "diskCacheSize"));
	}
}
