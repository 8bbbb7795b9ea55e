/*
 * Sends FCM messages straight to the messaging service's onMessageReceived and reads the posted
 * notifications from Robolectric's NotificationManager shadow. A message with a kochava key and a
 * link must produce a notification whose content intent opens the deep-link screen with that link
 * and the kochava payload. The same message marked silent must post nothing.
 */
package com.quarovel.selfie.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.quarovel.selfie.ui.deeplinks.AppDeeplinkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Kochava push job (I17): the FCM message reaches the manifest's messaging service; a Kochava push shows a
 * notification that opens the deep-link screen with the push's link, a silent one shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageReceiverServiceJobTest {

	@Test
	public void kochavaPushOpensItsLink() {
		// The kochava data key marks the message as a Kochava push; title, message and link carry
		// its content.
		receive(new RemoteMessage.Builder("sender@fcm").addData("kochava", "{}").addData("title", "Offer")
				.addData("message", "Stars half price").addData("link", "https://127.0.0.1/app/stars").build());

		Notification n = notifications().get(0);
		assertEquals("Stars half price", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
		// The shadow of the PendingIntent returns the Intent it wraps, so the target can be
		// checked without sending it.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(AppDeeplinkActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("https://127.0.0.1/app/stars", open.getDataString());
		// The kochava payload must reach the deep-link screen unchanged, as an extra.
		assertEquals("{}", open.getStringExtra("kochava"));
	}

	@Test
	public void silentKochavaPushShowsNothing() {
		receive(new RemoteMessage.Builder("sender@fcm").addData("kochava", "{}").addData("silent", "1").build());

		assertTrue(notifications().isEmpty());
	}

	private static void receive(RemoteMessage message) {
		// create() runs the service's onCreate before the message is delivered, as the system
		// would.
		Robolectric.buildService(MessageReceiverService.class).create().get().onMessageReceived(message);
	}

	private static List<Notification> notifications() {
		Context app = RuntimeEnvironment.getApplication();
		// Robolectric gives each test a new application, so this list starts empty in every test.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}
}
