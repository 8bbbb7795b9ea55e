package com.quarovel.selfie.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.parse.ParseUser;
import com.quarovel.selfie.Category;
import com.quarovel.selfie.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * Drives the app under Robolectric: waits for background work while idling the paused main looper,
 * logs a user in and opens the main screen the way the launcher does.
 */
public final class AppDriver {

	private AppDriver() {
	}

	/** Parse answers arrive on background threads and are handed to the paused main looper. */
	public static void waitFor(BooleanSupplier condition) {
		waitFor("condition", condition);
	}

	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20_000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until supplier gives a non-null value and returns it. */
	public static <T> T await(String what, Supplier<T> supplier) {
		AtomicReference<T> value = new AtomicReference<>();
		waitFor(what, () -> {
			value.set(supplier.get());
			return value.get() != null;
		});
		return value.get();
	}

	/** Logs the user in (password "secret1") as a finished login leaves it. */
	public static void logIn(String username) {
		AtomicReference<Throwable> error = new AtomicReference<>();
		AtomicReference<Boolean> done = new AtomicReference<>(false);
		ParseUser.logInInBackground(username, "secret1", (user, e) -> {
			error.set(e);
			done.set(true);
		});
		waitFor("login", done::get);
		assertEquals(null, error.get());
	}

	/** Starts the launcher activity for the logged-in user and waits until its tabs are built. */
	public static MainActivity startMain() {
		// Normal permissions of the manifest are granted at install on a device; Robolectric grants none.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("main tabs", () -> main.getCurrentTabTag() != null);
		return main;
	}

	/** Selects a main tab as its indicator does (Robolectric's TabHost shadow keeps no indicator views). */
	public static void tapTab(MainActivity main, Category category) {
		main.goToCategory(category);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity the app started last, checked against the expected class. */
	public static Intent nextStarted(Class<?> activity) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(activity.getName(), intent == null ? null : intent.getComponent().getClassName());
		return intent;
	}
}
