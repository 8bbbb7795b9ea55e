/*
 * Tests phone calls and paid video sessions started from another user's profile in Robolectric,
 * against the test backend's calls API. partner creates the callee with raw user fields and stores
 * its name in the static partnerName, which the price checks then read, so partner must run before
 * openProfile and startVideo. openProfile makes a fresh caller with its own fields and stars and
 * opens the partner's profile by intent. Phone state is driven through ShadowTelephonyManager and
 * the video page through its WebView client, while star charges are checked on
 * TestAccounts.account().
 */
package com.quarovel.selfie.ui.profile;

import static com.quarovel.selfie.testing.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.parse.ParseUser;
import com.quarovel.selfie.R;
import com.quarovel.selfie.backendservice.calls.SelfieCallClient;
import com.quarovel.selfie.testing.AppDriver;
import com.quarovel.selfie.testing.CardToasts;
import com.quarovel.selfie.testing.TestAccounts;
import com.quarovel.selfie.testing.TestBackend;
import com.quarovel.selfie.ui.MainActivity;
import com.quarovel.selfie.ui.NotEnoughStarsDialogFragment;
import com.quarovel.selfie.ui.payment.CallOrVideoPaymentPopup;
import com.quarovel.selfie.ui.video.FullscreenVideoStreamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * Calls and video sessions from a foreign profile (K1–K3, K5 with the confirmation G19) against the
 * backend stand-in's calls API; the call operator and the video stream itself are not rebuilt.
 */
@RunWith(RobolectricTestRunner.class)
public class CallJobTest {

	@Test
	public void phoneCallIsConfirmedRequestedFromOperatorAndTracked() throws Exception {
		// The partner has a verified number, accepts calls and has a rate of 4; the caller gets a
		// verified number as well.
		String partner = partner("{\"numberIsVerified\":true,\"callsAccepted\":true,\"rate\":4}");
		MainActivity main = openProfile(partner, 30, "{\"numberIsVerified\":true}");
		// The call icon is used only after the status shows calls as enabled, that is, after both
		// users' data has loaded.
		waitFor("calls enabled", () -> main.getString(R.string.call_status_enabled).equals(text(main, R.id.call_status)));

		main.findViewById(R.id.call_icon).performClick();
		CallOrVideoPaymentPopup popup = AppDriver.awaitFragment(main, CallOrVideoPaymentPopup.class);
		// The partner's rate plus one star per minute.
		assertEquals(main.getResources().getQuantityString(R.plurals.call_partner_charges, 5, partnerName, 5),
				text(popup, R.id.charges_message));
		// The call button is pressed only after the popup shows the 30-star balance.
		waitFor("balance", () -> "30".equals(text(popup, R.id.txt_popup_balance)));
		popup.requireView().findViewById(R.id.call).performClick();

		// The operator's answer arrives asynchronously and is shown in callDetails.
		waitFor("operator answered", () -> main.getString(R.string.call_successful).equals(text(main, R.id.callDetails)));

		// K2: the operator's call from its service number is tracked through the phone's call state.
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE));
		// Ringing followed by off-hook is the sequence of an answered incoming call; the status is
		// then expected to read established.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "+491234567890");
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		waitFor("established", () -> main.getString(R.string.calling_status_established).equals(text(main, R.id.status)));
		// Going back to idle ends the call, and the status is expected to read ended.
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		waitFor("ended", () -> main.getString(R.string.calling_status_ended).equals(text(main, R.id.status)));
	}

	@Test
	public void videoSessionIsChargedAndOpenedOrAsksForStars() throws Exception {
		// A campoint value made unique by nanoTime keeps partners from different tests apart.
		// lastTimeOnline set to now, in the ISO form Instant.toString gives, is what lets the
		// profile show the partner online.
		String partner = partner("{\"campoint\":\"cam" + System.nanoTime() + "\",\"lastTimeOnline\":{\"__type\":\"Date\",\"iso\":\""
				+ java.time.Instant.now() + "\"}}");
		// canSeeVideoUsers lets the caller use video; 30 stars cover one 20-star session but not a
		// second.
		MainActivity main = openProfile(partner, 30, "{\"canSeeVideoUsers\":true}");
		waitFor("online", () -> main.findViewById(R.id.call_icon).isEnabled()
				&& main.getString(R.string.video_online).equals(text(main, R.id.call_status)));

		startVideo(main);
		// The stream activity is launched only after the backend answers, so the test polls for a
		// recorded launch before taking its intent.
		waitFor("stream started", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent stream = AppDriver.nextStarted(FullscreenVideoStreamActivity.class);
		// accountOutbox 10 is the 30 seeded less the 20-star price.
		assertEquals(10, TestAccounts.account().getInt("accountOutbox"));

		// The session screen opens; once its page has loaded it keeps the stream alive, leaving it ends the stream.
		ActivityController<FullscreenVideoStreamActivity> session = Robolectric.buildActivity(FullscreenVideoStreamActivity.class, stream).setup();
		WebView page = session.get().findViewById(R.id.web_view);
		// The test calls onPageFinished itself to mark the page as loaded; the full-screen view is
		// then expected to be visible.
		shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
		assertEquals(View.VISIBLE, session.get().findViewById(R.id.fullscreen).getVisibility());
		String id = stream.getStringExtra(FullscreenVideoStreamActivity.KEY_STREAM_ID);
		// While the session is open, the backend still knows the stream id and answers the
		// keep-alive with 200.
		assertEquals(200, SelfieCallClient.getService().keepVideoStreamAlive(id, "").execute().code());
		assertFalse(session.get().isFinishing());
		// Pausing and stopping leaves the session, which is expected to set RESULT_OK and end the
		// stream; after that the keep-alive answers 404.
		session.pause().stop();
		assertEquals(Activity.RESULT_OK, shadowOf(session.get()).getResultCode());
		waitFor("stream ended", () -> SelfieCallClient.getService().keepVideoStreamAlive(id, "").execute().code() == 404);

		// A second session costs more than is left.
		startVideo(main);
		AppDriver.awaitFragment(main, NotEnoughStarsDialogFragment.class);
		// The refused second session charged nothing, so the outbox is still 10.
		assertEquals(10, TestAccounts.account().getInt("accountOutbox"));
	}

	@Test
	public void videoStartAnsweredAfterLeavingProfileOpensNothing() throws Exception {
		String partner = partner("{\"campoint\":\"cam" + System.nanoTime() + "\",\"lastTimeOnline\":{\"__type\":\"Date\",\"iso\":\""
				+ java.time.Instant.now() + "\"}}");
		MainActivity main = openProfile(partner, 30, "{\"canSeeVideoUsers\":true}");
		waitFor("online", () -> main.findViewById(R.id.call_icon).isEnabled());
		// Cleared so that the final null check sees only launches made after this point.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		main.findViewById(R.id.call_icon).performClick();
		CallOrVideoPaymentPopup popup = AppDriver.awaitFragment(main, CallOrVideoPaymentPopup.class);
		waitFor("balance", () -> popup.requireView().findViewById(R.id.call).isEnabled());

		// The user confirms and goes back before the stream's start is answered.
		popup.requireView().findViewById(R.id.call).performClick();
		// Back leaves the profile while the start request is still unanswered.
		main.onBackPressed();
		// The charge shows the start request reached the backend: 30 less 20 leaves 10.
		waitFor("charged", () -> TestAccounts.account().getInt("accountOutbox") == 10);
		// One more second of wall-clock time is allowed for the start answer to reach the app.
		long answered = System.currentTimeMillis() + 1000;
		waitFor("answer delivered", () -> System.currentTimeMillis() > answered);

		// No stream activity may be launched for an answer that arrives after the profile has been
		// left.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void partnerWithoutCallsSetUpIsExplained() throws Exception {
		// The partner accepts calls but has no verified number, so calls are not set up on its
		// side.
		String partner = partner("{\"callsAccepted\":true}");
		// Zero stars makes openProfile skip giveStars; no balance is needed to get the
		// explanation.
		MainActivity main = openProfile(partner, 0, "{\"numberIsVerified\":true}");
		waitFor("not set up", () -> main.getString(R.string.call_status_notsetup_foreign).equals(text(main, R.id.call_status)));

		main.findViewById(R.id.call_icon).performClick();
		waitFor("explained", () -> main.getString(R.string.partner_not_setup_chat_message).equals(CardToasts.text(main)));
	}

	private static void startVideo(MainActivity main) {
		// Clearing first makes the caller's nextStarted pick up this session's stream intent, not
		// an earlier one.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		main.findViewById(R.id.call_icon).performClick();
		CallOrVideoPaymentPopup popup = AppDriver.awaitFragment(main, CallOrVideoPaymentPopup.class);
		// 20 is the video price these tests expect; waiting for the text also waits for the
		// partner's name to load.
		waitFor("price", () -> main.getResources().getQuantityString(R.plurals.video_with_price, 20, partnerName, 20)
				.equals(text(popup, R.id.charges_message)));
		// The button is enabled once the balance has loaded, and it is clicked even when the
		// balance is too low, which is how the second session reaches the not-enough-stars prompt.
		waitFor("balance", () -> popup.requireView().findViewById(R.id.call).isEnabled());
		popup.requireView().findViewById(R.id.call).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Written by partner and read by the price checks; each test's call to partner overwrites it.
	 */
	private static String partnerName;

	/** A partner user with the given fields (set with the master key); returns its objectId. */
	private static String partner(String fields) throws Exception {
		partnerName = TestBackend.uniqueName("partner");
		String id = TestBackend.createUser(partnerName);
		// The given fields are written onto the new user with a raw PUT after creation.
		TestBackend.request("PUT", "users/" + id, fields);
		return id;
	}

	/** A new user with the given stars and fields opens the partner's profile the way a push does. */
	private static MainActivity openProfile(String partnerId, int stars, String myFields) throws Exception {
		String me = TestBackend.uniqueName("caller");
		String myId = TestBackend.createUser(me);
		TestBackend.request("PUT", "users/" + myId, myFields);
		AppDriver.logIn(me);
		// Stars are granted only for a positive amount; with 0 the caller starts with none seeded.
		if (stars > 0) {
			TestBackend.giveStars(myId, ParseUser.getCurrentUser().getSessionToken(), stars);
		}
		MainActivity main = AppDriver.startMain(new Intent("show_foreign_profile").putExtra("userId", partnerId));
		ProfileForeignFragment profile = AppDriver.awaitFragment(main, ProfileForeignFragment.class);
		waitFor("user loaded", () -> profile.getUser().isDataAvailable());
		return main;
	}

	private static String text(MainActivity main, int id) {
		TextView view = main.findViewById(id);
		// Null while the view is not in the layout yet, so waitFor can poll before the profile is
		// shown.
		return view == null ? null : view.getText().toString();
	}

	private static String text(CallOrVideoPaymentPopup popup, int id) {
		// The popup has already been awaited, so its views exist and no null check is made.
		return ((TextView) popup.requireView().findViewById(id)).getText().toString();
	}
}
