/*
 * Checks two things the application's start-up sets up. The test runs under AppProcessRunner, so
 * the content providers the manifest declares are created before the application's onCreate, as on
 * a device. One check looks for a notification channel, the other reads Glide's configured disk
 * cache size.
 */
package com.quarovel.selfie.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.NotificationManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.bumptech.glide.Glide;
import com.quarovel.selfie.testing.AppProcessRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * I18: at start the Airship autopilot has taken off; M7: Glide runs with the app's module.
 */
@RunWith(AppProcessRunner.class)
public class SelfieAppTest {

	@Test
	public void airshipAutopilotTookOffAtStart() {
		// The application from RuntimeEnvironment is the one whose start-up just ran, so its
		// NotificationManager holds whatever channels start-up created.
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(notifications.getNotificationChannel("customChanel"));
	}

	@Test
	public void glideUsesTheAppsDiskCache() {
		// Walks Glide's private fields by name (engine, then diskCacheProvider, then factory). If
		// Glide renames any of them, getField fails before the assertion is reached.
		Object engine = ReflectionHelpers.getField(Glide.get(RuntimeEnvironment.getApplication()), "engine");
		Object diskCacheFactory = ReflectionHelpers.getField(ReflectionHelpers.getField(engine, "diskCacheProvider"), "factory");
		// 100 × 1024 × 1024 = 104,857,600 bytes, the size the app's Glide module has to configure.
		assertEquals(100L * 1024 * 1024, (long) ReflectionHelpers.getField(diskCacheFactory, "diskCacheSize"));
	}
}
