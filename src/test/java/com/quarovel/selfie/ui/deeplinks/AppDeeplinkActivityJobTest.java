/*
 * Feeds URLs to AppDeeplinkActivity as VIEW intents and checks the activities it starts. open()
 * collects all of them, only() expects exactly one MainActivity, and onTopOfMain() expects
 * MainActivity plus one linked screen. The action and the userId extra on the main intent show
 * which tab or chat a link selects. A user is logged in before each test; the logged-out cases log
 * out first.
 */
package com.quarovel.selfie.ui.deeplinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.parse.ParseUser;
import com.quarovel.selfie.testing.AppDriver;
import com.quarovel.selfie.testing.TestBackend;
import com.quarovel.selfie.ui.MainActivity;
import com.quarovel.selfie.ui.WebViewActivity;
import com.quarovel.selfie.ui.payment.UserPaymentActivity;
import com.quarovel.selfie.ui.settings.BecomePremiumUserActivity;
import com.quarovel.selfie.ui.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Deep-link jobs (J1–J11): a link reaches AppDeeplinkActivity as the VIEW intent its manifest filter takes;
 * each handler opens the main screen at the right place, with the linked screen on top where it has one.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDeeplinkActivityJobTest {

	/**
	 * Each test gets its own fresh user, so logging out in one test touches no other.
	 */
	@Before
	public void logIn() throws Exception {
		String name = TestBackend.uniqueName("link");
		TestBackend.createUser(name);
		AppDriver.logIn(name);
	}

	@Test
	public void chatLinkOpensChatWithUser() {
		Intent main = only(open("/app/user/u1/chat"));
		assertEquals("showChat", main.getAction());
		assertEquals("u1", main.getStringExtra("userId"));
	}

	@Test
	public void userLinkOpensTheirProfile() {
		Intent main = only(open("/app/user/u2"));
		assertEquals("show_foreign_profile", main.getAction());
		assertEquals("u2", main.getStringExtra("userId"));
	}

	@Test
	public void notificationSettingsLinkOpensThatPage() {
		Intent settings = onTopOfMain(open("/app/settings/notifications"), SettingsActivity.class);
		// The default 0 makes a missing extra fail as well as a wrong page.
		assertEquals(3, settings.getIntExtra("Fragment", 0));
	}

	@Test
	public void parseEmailLinkOpensPageWithoutLogin() {
		ParseUser.logOut();

		// Only the two started screens are checked; no login is needed for this link.
		onTopOfMain(open("/parse/apps/selfie/verify_email_success.html"), WebViewActivity.class);
	}

	@Test
	public void userSearchLinkOpensSearch() {
		assertEquals("show_search", only(open("/app/search/user")).getAction());
	}

	@Test
	public void searchLinkOpensSearch() {
		assertEquals("show_search", only(open("/search")).getAction());
	}

	@Test
	public void meLinkOpensOwnProfile() {
		assertEquals("show_profile", only(open("/app/me")).getAction());
	}

	@Test
	public void starsLinkOpensStarShop() {
		onTopOfMain(open("/stars"), UserPaymentActivity.class);
	}

	@Test
	public void chatListLinkOpensChats() {
		Intent main = only(open("/app/chatlist"));
		assertEquals("showChat", main.getAction());
		// Same action as a user's chat link, told apart by the absent userId.
		assertNull(main.getStringExtra("userId"));
	}

	@Test
	public void premiumLinkOpensPremiumOffer() {
		onTopOfMain(open("/app/premium"), BecomePremiumUserActivity.class);
	}

	@Test
	public void homeLinkOpensFeed() {
		assertEquals("show_feed", only(open("/home")).getAction());
	}

	@Test
	public void unknownLinkOpensMainAsNewTask() {
		Intent main = only(open("/app/unknown"));
		// Example: a path no handler matches gives a MainActivity intent with no action whose
		// flags include FLAG_ACTIVITY_CLEAR_TASK.
		assertNull(main.getAction());
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
	}

	@Test
	public void loggedOutLinkOnlyOpensMain() {
		ParseUser.logOut();

		// Logged out, even a chat link yields MainActivity with no action.
		assertNull(only(open("/app/user/u3/chat")).getAction());
	}

	/** Opens the link as the system does; returns the activities the app started, in order. */
	private static List<Intent> open(String path) {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://127.0.0.1" + path));
		// Only create() runs, and everything the activity starts is already queued by then.
		Robolectric.buildActivity(AppDeeplinkActivity.class, link).create();
		List<Intent> started = new ArrayList<>();
		// getNextStartedActivity removes each intent as it returns it, so the loop drains the
		// queue and later reads in the same test start empty.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			started.add(i);
		}
		return started;
	}

	private static Intent only(List<Intent> started) {
		assertEquals(1, started.size());
		assertEquals(MainActivity.class.getName(), started.get(0).getComponent().getClassName());
		return started.get(0);
	}

	private static Intent onTopOfMain(List<Intent> started, Class<?> screen) {
		// Order is not checked: for [MainActivity, SettingsActivity], main becomes true and top
		// the settings intent; if both entries matched screen, the later would be kept.
		assertEquals(2, started.size());
		Intent top = null;
		boolean main = false;
		for (Intent i : started) {
			main |= MainActivity.class.getName().equals(i.getComponent().getClassName());
			top = screen.getName().equals(i.getComponent().getClassName()) ? i : top;
		}
		assertTrue(main);
		assertEquals(screen.getName(), top == null ? null : top.getComponent().getClassName());
		return top;
	}
}
