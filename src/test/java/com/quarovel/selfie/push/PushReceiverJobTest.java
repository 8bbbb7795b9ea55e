/*
 * Delivers Parse pushes as the Parse SDK's RECEIVE broadcast, except one sent as FCM data to the
 * messaging service. Each push is followed by idling the main looper, and the test then looks for
 * the resulting notification by its text. Before every test, a new user is created on the test
 * backend and logged in, and the local broadcast singleton is cleared, so screens from earlier
 * tests cannot intercept pushes. The checks cover content intents (action, extras, target screen),
 * per-user filtering, logged-out handling, the logout from the main screen, and resetting the
 * counter of a dismissed notification.
 */
package com.quarovel.selfie.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.parse.ParseUser;
import com.quarovel.selfie.R;
import com.quarovel.selfie.testing.AppDriver;
import com.quarovel.selfie.testing.TestBackend;
import com.quarovel.selfie.ui.MainActivity;
import com.quarovel.selfie.ui.WelcomeActivity;
import com.quarovel.selfie.ui.events.EventLogFragment;
import com.quarovel.selfie.util.PushUtil;
import com.quarovel.selfie.ui.settings.PrivateRequestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Instant;
import java.util.List;

/**
 * Push jobs (I3–I16): a Parse push reaches the manifest's PushReceiver as the broadcast the Parse SDK sends
 * (action com.parse.push.intent.RECEIVE, JSON payload in com.parse.Data), one of them as FCM delivers it to the
 * messaging service; with no screen listening, each handler posts its notification opening the right screen.
 * With the main screen shown, the account-deleted push logs out; a dismissed notification starts its count again.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverJobTest {

	/**
	 * Every push is sent through this application, and every notification is read from it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void logIn() throws Exception {
		// The in-app receivers of earlier tests (screens never destroyed) stay in the process-wide instance.
		Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
		// Setting the static field to null makes the next getInstance build a new manager with no
		// registered receivers.
		instance.setAccessible(true);
		instance.set(null, null);
		// A unique name keeps each test's user separate on the shared backend.
		String name = TestBackend.uniqueName("push");
		TestBackend.createUser(name);
		AppDriver.logIn(name);
	}

	@Test
	public void browserPushOpensTheLink() throws Exception {
		// Delivered as FCM delivers a Parse push: Parse's push id, time and the JSON payload under "data".
		Robolectric.buildService(MessageReceiverService.class).create().get().onMessageReceived(new RemoteMessage.Builder("sender@fcm")
				.addData("push_id", "p1").addData("time", Instant.now().toString())
				.addData("data", "{\"u\":\"https://example.com/news\",\"t\":\"News\",\"m\":\"Read this\"}").build());
		// The service's work is posted to the paused main looper, and idle() runs it before the
		// notification is read.
		shadowOf(Looper.getMainLooper()).idle();

		// The notification text comes from the "m" field. Tapping it must open the "u" link with
		// ACTION_VIEW.
		Intent open = contentIntent(notification("Read this"));
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("https://example.com/news", open.getDataString());
	}

	@Test
	public void accountDeletedPushLogsOutOfTheMainScreen() throws Exception {
		AppDriver.startMain();
		// Clears the activities started so far, so nextStarted below sees only the one the logout
		// starts.
		shadowOf(app).clearNextStartedActivities();

		// The deleted link carries the current user's own id, so it applies to this account.
		push("{\"u\":\"selfie://deleted/" + ParseUser.getCurrentUser().getObjectId() + "\"}");
		// idleFor moves the paused looper's clock forward two seconds, so delayed posts run too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		AppDriver.waitFor("logout", () -> ParseUser.getCurrentUser() == null);
		AppDriver.nextStarted(WelcomeActivity.class);
		// Logging out removes the notification, or it was never posted.
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void dismissedNotificationStartsItsCountAgain() throws Exception {
		push("{\"u\":\"selfie://like/new/u13\",\"name\":\"Mo\"}");
		// Held on to so its delete intent can be sent later, as if the user swiped it away.
		Notification older = notification(app.getString(R.string.new_like, "Mo"));
		// A chat push from another sender is posted between the two likes.
		push("{\"u\":\"selfie://chat/sender/u14\",\"m\":\"Hello\",\"name\":\"Ned\"}");

		// The delete intent is delivered through the looper, so the idle below has to run before
		// the next push.
		older.deleteIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		push("{\"u\":\"selfie://like/new/u13\",\"name\":\"Mo\"}");

		// After the dismissal the counter starts again at 1 instead of continuing from the first
		// like's 1 to 2.
		assertEquals(1, notification(app.getString(R.string.new_like, "Mo")).number);
	}

	@Test
	public void pictureRequestPushOpensRequests() throws Exception {
		push("{\"u\":\"selfie://chat/requestcreated/u1\",\"name\":\"Ann\"}");

		// The content intent holds a stack of intents, and the last one is the screen that opens
		// on top, here PrivateRequestActivity.
		Intent[] stack = shadowOf(notification(app.getString(R.string.new_request, "Ann")).contentIntent).getSavedIntents();
		assertEquals(PrivateRequestActivity.class.getName(), stack[stack.length - 1].getComponent().getClassName());
	}

	@Test
	public void chatPushCountsAndOpensTheChat() throws Exception {
		push("{\"u\":\"selfie://chat/sender/u2\",\"m\":\"Hi there\",\"name\":\"Bob\"}");

		Intent open = contentIntent(notification("Hi there"));
		assertEquals("showChat", open.getAction());
		assertEquals("u2", open.getStringExtra("userId"));
		// Each chat push increments a per-sender counter stored under msg_received_ plus the
		// sender id. One push gives 1.
		assertEquals(1, PushUtil.getPrefs(app).getInt("msg_received_u2", 0));
	}

	@Test
	public void likePushOpensActivities() throws Exception {
		push("{\"u\":\"selfie://like/new/u3\",\"name\":\"Cid\"}");

		Notification n = notification(app.getString(R.string.new_like, "Cid"));
		// A like names the liker, so userId must be u3.
		assertActivities(n, "u3");

		// Tapped, it opens the activity log, not a chat with the liker.
		AppDriver.awaitFragment(AppDriver.startMain(contentIntent(n)), EventLogFragment.class);
	}

	@Test
	public void commentPushOpensActivities() throws Exception {
		push("{\"u\":\"selfie://comment/new/u4\",\"name\":\"Dee\"}");

		assertActivities(notification(app.getString(R.string.new_comment, "Dee")), "u4");
	}

	@Test
	public void pictureBoughtPushOpensActivities() throws Exception {
		push("{\"u\":\"selfie://picture/sender/u5\",\"name\":\"Eve\"}");

		// A picture purchase must open the activities with no userId at all.
		assertActivities(notification(app.getString(R.string.image_bought, "Eve")), null);
	}

	@Test
	public void starsGiftPushNamesSenderAndAmount() throws Exception {
		// The aps loc-key picks the stars_gifted text, which combines the sender's name with a
		// plural amount.
		push("{\"u\":\"selfie://stars/sender/u6\",\"name\":\"Fay\",\"amount\":\"5\","
				+ "\"aps\":{\"alert\":{\"loc-key\":\"stars_gifted\"}}}");

		String stars = app.getResources().getQuantityString(R.plurals.stars_amount, 5, 5);
		// notification() throws when no notification has this text, so the call works as the
		// assertion.
		notification(String.format(app.getString(R.string.stars_gifted), "Fay", stars));
	}

	@Test
	public void adminStarsPushWithoutApsNamesTheAmount() throws Exception {
		// With no aps and no name, the text must use admin_stars_gifted with the app's label as
		// the giver.
		push("{\"u\":\"selfie://stars/admin/u15\",\"amount\":\"3\"}");

		String stars = app.getResources().getQuantityString(R.plurals.stars_amount, 3, 3);
		notification(String.format(app.getString(R.string.admin_stars_gifted), app.getString(R.string.app_label), stars));
	}

	@Test
	public void fsk18PushTellsTheResult() throws Exception {
		push("{\"u\":\"selfie://fsk18/granted\"}");

		// The FSK18 result opens the main screen with no special action checked.
		assertEquals(MainActivity.class.getName(), contentIntent(notification(app.getString(R.string.fsk18_granted))).getComponent().getClassName());
	}

	@Test
	public void newFanPushOpensActivities() throws Exception {
		push("{\"u\":\"selfie://subscribed/u7\",\"name\":\"Gus\"}");

		assertActivities(notification(app.getString(R.string.new_subscription, "Gus")), "u7");
	}

	@Test
	public void profileVisitPushOpensVisits() throws Exception {
		push("{\"u\":\"selfie://profile/visit/u8\",\"name\":\"Hal\"}");

		assertEquals("show_visits", contentIntent(notification(app.getString(R.string.new_visit, "Hal"))).getAction());
	}

	@Test
	public void incomingCallPushOpensCallersProfile() throws Exception {
		push("{\"u\":\"selfie://callinc\",\"objectid\":\"u9\",\"name\":\"Ida\"}");

		Intent open = contentIntent(notification(app.getString(R.string.call_incoming, "Ida")));
		assertEquals("show_foreign_profile", open.getAction());
		assertEquals("u9", open.getStringExtra("userId"));
	}

	@Test
	public void sofortPaymentPushOpensTransactions() throws Exception {
		push("{\"u\":\"selfie://sofort.received\",\"amount\":\"120\"}");

		assertEquals("show_transactions", contentIntent(notification(app.getString(R.string.sofort_stars_credited, "120"))).getAction());
	}

	@Test
	public void newUploadPushOpensFeedAtTheImage() throws Exception {
		push("{\"u\":\"selfie://subscription/u10/newimage/img1\",\"uploaderUsername\":\"Jo\"}");

		Intent open = contentIntent(notification(app.getString(R.string.image_new, "Jo")));
		assertEquals("show_feed", open.getAction());
		assertEquals("img1", open.getStringExtra("imageId"));
	}

	@Test
	public void pushForAnotherUserIsIgnored() throws Exception {
		// targetedUserId names a different user, so the push must be dropped.
		push("{\"u\":\"selfie://like/new/u11\",\"name\":\"Kim\",\"targetedUserId\":\"someoneElse\"}");
		assertTrue(notifications().isEmpty());

		// The same push with the current user's id is shown.
		push("{\"u\":\"selfie://like/new/u11\",\"name\":\"Kim\",\"targetedUserId\":\"" + ParseUser.getCurrentUser().getObjectId() + "\"}");
		notification(app.getString(R.string.new_like, "Kim"));
	}

	@Test
	public void pushWhileLoggedOutIsIgnored() throws Exception {
		// With no current user, no push may produce a notification.
		ParseUser.logOut();

		push("{\"u\":\"selfie://like/new/u12\",\"name\":\"Lea\"}");

		assertTrue(notifications().isEmpty());
	}

	/** The broadcast the Parse SDK sends for a received push. */
	private void push(String json) {
		// setPackage limits the broadcast to this app, so it reaches the PushReceiver declared in
		// its manifest.
		app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName()).putExtra("com.parse.Data", json));
		// Runs the receiver and anything it posts before the caller looks for notifications.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * Matches on EXTRA_TEXT and returns the first match.
	 */
	private Notification notification(String text) {
		for (Notification n : notifications()) {
			if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
				return n;
			}
		}
		// The message includes how many notifications were present, to help tell "nothing posted"
		// from "different text".
		throw new AssertionError("no notification \"" + text + "\" in " + notifications().size());
	}

	private static Intent contentIntent(Notification n) {
		assertNotNull(n.contentIntent);
		// Fails with an assertion, not a NullPointerException, when no content intent was set.
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	private static void assertActivities(Notification n, String userId) {
		Intent open = contentIntent(n);
		assertEquals("show_activities", open.getAction());
		assertEquals(userId, open.getStringExtra("userId"));
		// Only the presence of the reset extra is checked, not its value.
		assertFalse(open.getStringExtra("reset") == null);
	}
}
