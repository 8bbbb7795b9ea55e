package com.quarovel.selfie.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TabHost;

import com.parse.ParseUser;
import com.quarovel.selfie.BuildConfig;
import com.quarovel.selfie.Category;
import com.quarovel.selfie.R;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.ui.MainActivity;
import com.quarovel.selfie.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Login job against the backend stand-in (stubs/backend, started by .ci/run): launcher, welcome,
 * login with a user made through Parse REST, version check, main tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

	@Test
	public void loginPassesVersionCheckAndShowsMainTabs() throws Exception {
		String username = "login" + System.currentTimeMillis();
		createUser(username, "secret1", username + "@mail.example");
		SelfieApp app = (SelfieApp) RuntimeEnvironment.getApplication();

		// The launcher without a user hands over to the welcome screen.
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class).create().get();
		assertTrue(launcher.isFinishing());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, nextStarted(app, WelcomeActivity.class)).setup().get();

		welcome.findViewById(R.id.btn_login).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted(app, LoginActivity.class)).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("L" + username.substring(1));
		((EditText) login.findViewById(R.id.password)).setText("secret1");
		login.findViewById(R.id.login).performClick();

		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(username, ParseUser.getCurrentUser().getUsername());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(app, MainActivity.class)).setup().get();

		// The tabs are set up only once the version check has passed; they open on search.
		waitFor(() -> main.getCurrentTabTag() != null);
		assertNull(main.getSupportFragmentManager().findFragmentByTag("UpdateDialog"));
		TabHost tabHost = main.findViewById(android.R.id.tabhost);
		for (Category category : Category.values()) {
			assertNotNull(category.name(), shadowOf(tabHost).getSpecByTag(category.name()));
		}
		assertEquals(Category.SEARCH.name(), main.getCurrentTabTag());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(Category.SEARCH.name()).isVisible());
	}

	private static Intent nextStarted(SelfieApp app, Class<?> activity) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(activity.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Parse answers arrive on background threads and are handed to the paused main looper. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20_000; !condition.getAsBoolean(); Thread.sleep(50)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void createUser(String username, String password, String email) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(BuildConfig.PARSE_SERVER_URL + "users").openConnection();
		http.setRequestMethod("POST");
		http.setRequestProperty("X-Parse-Application-Id", BuildConfig.PARSE_APPLICATION_ID);
		http.setRequestProperty("X-Parse-Client-Key", BuildConfig.PARSE_CLIENT_KEY);
		http.setRequestProperty("Content-Type", "application/json");
		http.setDoOutput(true);
		try (OutputStream out = http.getOutputStream()) {
			out.write(String.format("{\"username\":\"%s\",\"password\":\"%s\",\"email\":\"%s\"}", username, password, email)
					.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(201, http.getResponseCode());
	}
}
