/*
 * Drives MainActivity and RedeemVoucherActivity under Robolectric against the backend that
 * TestBackend talks to. It covers where a session is routed on start, the version gate, tab choice
 * by intent action, the logout, recommend and voucher menu entries, the blocked-account logout,
 * the installation record and the download-complete dialog. Each test makes its own uniquely named
 * user and logs it in through AppDriver before building an activity, so tests share no account.
 * The one shared setting, Parse Config, is put back in a finally block. Most tests poll with
 * waitFor or await because answers from the backend arrive off the main thread.
 */
package com.quarovel.selfie.ui;

import static com.quarovel.selfie.testing.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.parse.ParseUser;
import com.quarovel.selfie.R;
import com.quarovel.selfie.testing.AppDriver;
import com.quarovel.selfie.testing.CardToasts;
import com.quarovel.selfie.testing.TestBackend;
import com.quarovel.selfie.ui.home.UsersGridFragment;
import com.quarovel.selfie.ui.register.RedeemVoucherFragment;
import com.quarovel.selfie.util.SecHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Start and main-screen jobs (A2–A9, B7, M6) against the backend stand-in: session routing, the update gate,
 * intent routing to tabs, the options menu (logout, recommend, redeem voucher), the blocked-account check,
 * the installation bookkeeping and the download-complete notice.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobTest {

	/**
	 * Runs before every test, so each one starts with this permission in place whatever it does
	 * later.
	 */
	@Before
	public void grantInstallPermissions() {
		// Granted at install on a device; Parse checks it before saveEventually.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
	}

	/**
	 * The user is posted raw, without the email field that TestBackend.createUser always adds.
	 * create() alone is enough for the activity to decide, finish and start WelcomeActivity.
	 */
	@Test
	public void userWithoutEmailIsSentToWelcome() throws Exception {
		String name = TestBackend.uniqueName("noMail");
		TestBackend.request("POST", "users", "{\"username\":\"" + name + "\",\"password\":\"secret1\"}");
		AppDriver.logIn(name);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();

		assertTrue(main.isFinishing());
		AppDriver.nextStarted(WelcomeActivity.class);
	}

	@Test
	public void tooOldVersionShowsBlockingUpdateDialog() throws Exception {
		AppDriver.logIn(newUser("update"));
		MainActivity main;
		UpdateDialogFragment dialog;
		// Parse Config is global: the raised minimum version is put back as soon as the check has run.
		TestBackend.request("PUT", "config", "{\"params\":{\"androidMinimumVersion\":2011}}");
		// 2011 is one above the buildNumber 2010 that installationAndDeviceAreBookedOnTheUser
		// expects the app to report, so the check must fail. The try lets the finally put the
		// minimum back to 0 even when await times out.
		try {
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			dialog = AppDriver.await("update dialog", () -> (UpdateDialogFragment) main.getSupportFragmentManager().findFragmentByTag("UpdateDialog"));
		} finally {
			TestBackend.request("PUT", "config", "{\"params\":{\"androidMinimumVersion\":0}}");
		}
		// While the gate is up no tab has been chosen, and the dialog cannot be dismissed by back
		// or outside taps.
		assertNull(main.getCurrentTabTag());
		assertFalse(dialog.isCancelable());
		// Cleared so the next started activity read after the click is the store intent, not
		// anything queued during startup.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		dialog.requireView().findViewById(R.id.btn_OK).performClick();

		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The store link is built from the running package name, and confirming also finishes the
		// main screen.
		assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
		assertTrue(main.isFinishing());
	}

	@Test
	public void intentActionsSelectTheirTab() throws Exception {
		AppDriver.logIn(newUser("route"));
		// The action rides on the launch intent, so the first tab comes from the starting intent;
		// waitFor holds until any tab is set.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(MainActivity.ACTION_SHOW_PROFILE)).setup();
		MainActivity main = controller.get();
		waitFor("main tabs", () -> main.getCurrentTabTag() != null);
		assertEquals("PROFILE", main.getCurrentTabTag());

		// newIntent delivers a second action to the running activity; idling the main looper runs
		// what that posted before the tab is read.
		controller.newIntent(new Intent("show_feed"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("HOME", main.getCurrentTabTag());
		// HOME picks its content from a network answer; left pending, that answer would reach the next test's start.
		AppDriver.awaitFragment(main, UsersGridFragment.class);
	}

	@Test
	public void logoutFromMenuEndsSessionAndShowsWelcome() throws Exception {
		AppDriver.logIn(newUser("logout"));
		MainActivity main = AppDriver.startMain();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		// The menu item opens a confirmation dialog first; idling commits its fragment transaction
		// so findFragmentByTag finds it under the tag MainActivity.
		shadowOf(main).clickMenuItem(R.id.logout);
		shadowOf(Looper.getMainLooper()).idle();
		ExitDialogFragment dialog = (ExitDialogFragment) main.getSupportFragmentManager().findFragmentByTag("MainActivity");
		dialog.requireView().findViewById(R.id.btn_OK).performClick();

		// Logout ends asynchronously, so the current user is polled until it is gone before the
		// finish and the WelcomeActivity start are checked.
		waitFor("logout", () -> ParseUser.getCurrentUser() == null);
		assertTrue(main.isFinishing());
		AppDriver.nextStarted(WelcomeActivity.class);
	}

	@Test
	public void recommendSharesUsername() throws Exception {
		String name = newUser("share");
		AppDriver.logIn(name);
		MainActivity main = AppDriver.startMain();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		// The share goes through a chooser. Its EXTRA_INTENT carries the text, which fills
		// R.string.share_text with the app label, the user's own name and a fixed package id.
		shadowOf(main).clickMenuItem(R.id.recommend);

		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(main.getString(R.string.share_text, main.getString(R.string.app_label), name, "com.dhd24.selfiestar"),
				email.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void blockedAccountIsLoggedOut() throws Exception {
		String name = TestBackend.uniqueName("blocked");
		String id = TestBackend.createUser(name);
		AppDriver.logIn(name);
		// The flag is set with the master key after login, so the session is valid and the app
		// must find the block itself on start.
		TestBackend.request("PUT", "users/" + id, "{\"blocked\":true}");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("block notice", () -> main.getString(R.string.account_blocked_logout).equals(CardToasts.text(main)));
		// After the notice, two seconds of simulated time let anything it scheduled run; waitFor
		// then covers the asynchronous end of the logout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		waitFor("logout", () -> ParseUser.getCurrentUser() == null);
		assertTrue(main.isFinishing());
	}

	@Test
	public void installationAndDeviceAreBookedOnTheUser() throws Exception {
		String name = TestBackend.uniqueName("inst");
		String id = TestBackend.createUser(name);
		AppDriver.logIn(name);

		AppDriver.startMain();

		String deviceId = SecHelper.getDeviceID(RuntimeEnvironment.getApplication());
		// Polls until device_id equals SecHelper's id for this application and installation_id is
		// set. Returning null keeps await waiting, so a user saved with only one of the two is not
		// taken.
		JSONObject user = AppDriver.await("device id saved", () -> {
			JSONObject u = get("users/" + id);
			return deviceId.equals(u.optString("device_id")) && u.has("installation_id") ? u : null;
		});
		// The installation must point back to this user and carry build number 2010. optString
		// with a null default yields null when device is absent, which assertNotNull rejects.
		JSONObject installation = get("installations/" + user.getString("installation_id"));
		assertEquals(id, installation.getJSONObject("user").getString("objectId"));
		assertEquals(2010, installation.getInt("buildNumber"));
		assertNotNull(installation.optString("device", null));
	}

	@Test
	public void voucherFromMenuIsRedeemedOnce() throws Exception {
		// Worked: 30 days × 86,400,000 ms = 2,592,000,000, above the int maximum 2,147,483,647.
		// The expected toast below lists 100 stars and 30 premium days.
		String code = TestBackend.uniqueName("V");
		// A month of premium: its milliseconds pass the 32-bit range.
		TestBackend.createVoucher(code, 100, 30);
		AppDriver.logIn(newUser("voucher"));
		MainActivity main = AppDriver.startMain();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		shadowOf(main).clickMenuItem(R.id.redeem_voucher);
		// The screen is built from the exact intent the menu item started, so whatever the menu
		// put on it reaches the activity.
		RedeemVoucherActivity voucher = Robolectric.buildActivity(RedeemVoucherActivity.class, AppDriver.nextStarted(RedeemVoucherActivity.class)).setup().get();
		EditText coupon = voucher.findViewById(R.id.coupon);

		coupon.setText(code);
		voucher.findViewById(R.id.submit).performClick();
		// The expected toast joins the success text, the star line and the premium line in this
		// order with these separators; any change in how the app builds it breaks the match.
		String redeemed = voucher.getString(R.string.redeemed_successfully) + " " + voucher.getString(R.string.activated_stars, "100")
				+ ", " + voucher.getString(R.string.activated_premium, "30");
		waitFor("redeemed", () -> redeemed.equals(CardToasts.text(voucher)));
		// Three seconds of simulated time let the screen close after its toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(voucher.isFinishing());

		// A fresh screen built from a plain intent submits the same code a second time; the
		// backend must refuse it, shown as redeem_voucher_invalid.
		RedeemVoucherActivity again = Robolectric.buildActivity(RedeemVoucherActivity.class, new Intent(main, RedeemVoucherActivity.class)).setup().get();
		((EditText) again.findViewById(R.id.coupon)).setText(code);
		again.findViewById(R.id.submit).performClick();
		waitFor("refused", () -> again.getString(R.string.redeem_voucher_invalid).equals(CardToasts.text(again)));
	}

	@Test
	public void voucherScreenRecreatedAfterRotationShowsOneForm() throws Exception {
		AppDriver.logIn(newUser("rotate"));
		ActivityController<RedeemVoucherActivity> voucher = Robolectric.buildActivity(RedeemVoucherActivity.class).setup();

		// recreate() rebuilds the activity as a rotation does; a screen that added its form on
		// every create would count 2 here.
		voucher.recreate();
		assertEquals(1, voucher.get().getSupportFragmentManager().getFragments().stream()
				.filter(fragment -> fragment instanceof RedeemVoucherFragment).count());
	}

	@Test
	public void finishedDownloadShowsDownloadDialog() throws Exception {
		AppDriver.logIn(newUser("download"));
		MainActivity main = AppDriver.startMain();

		// Only the action is sent, with no download id extra.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

		AppDriver.await("download dialog", () -> main.getSupportFragmentManager().findFragmentByTag("DownloadDialog"));
		// Idling after the first dialog appears runs any further pending transactions, so a dialog
		// added twice would be counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> "DownloadDialog".equals(f.getTag())).count());
	}

	/**
	 * Returns the username, not the objectId that createUser gives back, because AppDriver.logIn
	 * takes a name.
	 */
	private static String newUser(String prefix) throws Exception {
		String name = TestBackend.uniqueName(prefix);
		TestBackend.createUser(name);
		return name;
	}

	/**
	 * Turns any checked exception from TestBackend.get into an AssertionError holding it as cause;
	 * it is called inside the lambda given to AppDriver.await.
	 */
	private static JSONObject get(String path) {
		try {
			return TestBackend.get(path);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
