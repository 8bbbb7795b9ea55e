/*
 * Tests the own and foreign profile screens in Robolectric against the test backend, checking each
 * action by reading stored rows back through TestBackend.get and query. Within a test, me and myId
 * hold the logged-in user. createMe fills them when rows pointing at that user must be seeded
 * before login; otherwise logInAndStart creates the user lazily, so myId is only set once one of
 * the two has run. ownProfile opens the PROFILE tab, and foreignProfile opens another user's
 * profile through the push intent and keeps its fragment in foreign for later clicks. Reads poll
 * with waitFor because loads and saves reach the backend asynchronously.
 */
package com.quarovel.selfie.ui.profile;

import static com.quarovel.selfie.testing.AppDriver.awaitFragment;
import static com.quarovel.selfie.testing.AppDriver.waitFor;
import static com.quarovel.selfie.testing.TestBackend.userPointer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseCloud;
import com.parse.ParseUser;
import com.quarovel.selfie.Category;
import com.quarovel.selfie.R;
import com.quarovel.selfie.model.ImageUpload;
import com.quarovel.selfie.model.ProfileVisit;
import com.quarovel.selfie.testing.AppDriver;
import com.quarovel.selfie.testing.CardToasts;
import com.quarovel.selfie.testing.TestBackend;
import com.quarovel.selfie.ui.AlertDialogFragment;
import com.quarovel.selfie.ui.MainActivity;
import com.quarovel.selfie.ui.ReportUserDialog;
import com.quarovel.selfie.ui.events.ChatMessagesFragment;
import com.quarovel.selfie.ui.payment.UserPaymentStarGift;
import com.quarovel.selfie.ui.settings.PrivateRequestActivity;
import com.quarovel.selfie.ui.settings.SettingsActivity;
import com.quarovel.selfie.ui.settings.PrivateRequestFragment;
import com.quarovel.selfie.ui.settings.RequestPrivatePicturesPopupFragment;
import com.quarovel.selfie.ui.profile.accounting.AccountingListFragment;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Profile jobs (D1–D16) against the backend stand-in: the own profile on the PROFILE tab, a foreign
 * profile through the intent a push builds ("show_foreign_profile" with the user's id).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

	/**
	 * Null until createMe runs; JUnit builds a new instance for every test, so each test starts
	 * with no user.
	 */
	private String me;
	private String myId;
	/**
	 * Set by foreignProfile; tests reach buttons inside the foreign profile through its view.
	 */
	private ProfileForeignFragment foreign;

	private void createMe() throws Exception {
		// The unique name keeps rows from other tests from matching this user's queries.
		me = TestBackend.uniqueName("prof");
		myId = TestBackend.createUser(me);
	}

	private MainActivity ownProfile() throws Exception {
		// A null intent starts the main screen in its normal way.
		MainActivity main = logInAndStart(null);
		AppDriver.tapTab(main, Category.PROFILE);
		// Waits for the own-profile fragment so callers can click its views right away.
		awaitFragment(main, ProfileOwnFragment.class);
		return main;
	}

	private MainActivity logInAndStart(Intent intent) throws Exception {
		// Tests that seeded data first already have a user; the others get one here.
		if (me == null) {
			createMe();
		}
		AppDriver.logIn(me);
		return AppDriver.startMain(intent);
	}

	private MainActivity foreignProfile(String userId) throws Exception {
		MainActivity main = logInAndStart(new Intent("show_foreign_profile").putExtra("userId", userId));
		foreign = awaitFragment(main, ProfileForeignFragment.class);
		// The profile's user is fetched in the background; callers go on only once its data is
		// available.
		waitFor("user loaded", () -> foreign.getUser().isDataAvailable());
		return main;
	}

	@Test
	public void ownProfileShowsCountsAndStars() throws Exception {
		// The user is created before login because the subscription and image rows below point at
		// myId.
		createMe();
		String fanOf = TestBackend.createUser(TestBackend.uniqueName("idol"));
		// A Subscriptions row with me as subscriber is what the fan-of count is expected to show
		// as 1.
		TestBackend.create("Subscriptions", "{\"subscriber\":" + userPointer(myId) + ",\"subscriberOf\":" + userPointer(fanOf) + "}");
		// One public and one private image give a count of 1 in each category.
		TestBackend.create("ImageUploadAdapter", "{\"uploader\":" + userPointer(myId) + ",\"visibility\":\"PUBLIC\",\"title\":\"a\"}");
		TestBackend.create("ImageUploadAdapter", "{\"uploader\":" + userPointer(myId) + ",\"visibility\":\"PRIVATE\",\"title\":\"b\"}");
		AppDriver.logIn(me);
		// The 7 stars granted with my session token are what given_count must show.
		TestBackend.giveStars(myId, ParseUser.getCurrentUser().getSessionToken(), 7);
		MainActivity main = AppDriver.startMain();

		AppDriver.tapTab(main, Category.PROFILE);

		// Each view is waited on separately; a headed view matches when its last line is the
		// value.
		waitForText(main, R.id.name, me);
		waitForText(main, R.id.cat_public, "1");
		waitForText(main, R.id.cat_private, "1");
		waitForText(main, R.id.given_count, "7");
		waitForText(main, R.id.action_subscriptions, "1");

		// D7: the fan-of count opens the list of the users I follow.
		main.findViewById(R.id.action_subscriptions).performClick();
		SubscriptionsFragment list = awaitFragment(main, SubscriptionsFragment.class);
		waitFor("fan-of list", () -> list.getView().<RecyclerView>findViewById(R.id.recycler_view).getAdapter().getItemCount() == 1);
	}

	@Test
	public void ownImagesByCategory() throws Exception {
		createMe();
		TestBackend.create("ImageUploadAdapter", "{\"uploader\":" + userPointer(myId) + ",\"visibility\":\"PUBLIC\",\"title\":\"a\"}");
		// Only the private image's id is kept; after the category switch the grid must list
		// exactly that image.
		String hidden = TestBackend.create("ImageUploadAdapter", "{\"uploader\":" + userPointer(myId) + ",\"visibility\":\"PRIVATE\",\"title\":\"b\"}");
		MainActivity main = ownProfile();

		main.findViewById(R.id.cat_private).performClick();

		// await retries the lambda until it returns non-null, so the grid comes back only once its
		// adapter exists and holds one image.
		GridView grid = AppDriver.await("private images", () -> {
			ProfileImagesFragment images = AppDriver.awaitFragment(main, ProfileImagesFragment.class);
			GridView view = images.requireView().findViewById(R.id.images);
			return view.getAdapter() != null && view.getAdapter().getCount() == 1 ? view : null;
		});
		assertEquals(hidden, ((ImageUpload) grid.getAdapter().getItem(0)).getObjectId());
	}

	@Test
	public void profilePhotoIsDeletedFromContextMenu() throws Exception {
		createMe();
		String photo = TestBackend.uploadFile("ProfileImg.jpg", "image/jpeg", "jpeg");
		// image and validatedImage both point at the same uploaded file, and deleting must clear
		// both.
		TestBackend.request("PUT", "users/" + myId, "{\"image\":" + photo + ",\"validatedImage\":" + photo + "}");
		MainActivity main = ownProfile();

		main.findViewById(R.id.image).performLongClick();
		// The long click shows a plain AlertDialog, and the latest one is polled for until it
		// exists.
		AlertDialog menu = AppDriver.await("context menu", ShadowAlertDialog::getLatestAlertDialog);
		// The first item of the context menu is the one that removes the photo.
		menu.getListView().performItemClick(null, 0, 0);

		// The user row is re-read until image is null, then validatedImage is checked on a fresh
		// read.
		waitFor("photo removed", () -> TestBackend.get("users/" + myId).isNull("image"));
		assertTrue(TestBackend.get("users/" + myId).isNull("validatedImage"));
	}

	@Test
	public void statusChangeIsSaved() throws Exception {
		// Nothing is seeded, so ownProfile creates the user lazily.
		MainActivity main = ownProfile();

		main.findViewById(R.id.status).performClick();
		ChangeStatusDialogFragment dialog = awaitFragment(main, ChangeStatusDialogFragment.class);
		((EditText) dialog.requireView().findViewById(R.id.status_text)).setText("on holiday");
		dialog.requireView().findViewById(R.id.btn_ok).performClick();

		// optString gives an empty string while status is missing, so the poll just continues
		// until the save arrives.
		waitFor("status saved", () -> "on holiday".equals(TestBackend.get("users/" + myId).optString("status")));
	}

	@Test
	public void acceptCallsTogglesWhenNumberVerified() throws Exception {
		createMe();
		// The verified number is written on the backend before login, so the profile loads with
		// it.
		TestBackend.request("PUT", "users/" + myId, "{\"numberIsVerified\":true}");
		MainActivity main = ownProfile();

		main.findViewById(R.id.btn_accept_calls).performClick();

		// optBoolean reads false while callsAccepted is missing, so the wait lasts until the
		// toggle has been saved.
		waitFor("calls accepted", () -> TestBackend.get("users/" + myId).optBoolean("callsAccepted"));
	}

	@Test
	public void acceptCallsWithoutVerifiedNumberOpensPhoneSettings() throws Exception {
		MainActivity main = ownProfile();

		main.findViewById(R.id.btn_accept_calls).performClick();

		// Without a verified number the button opens SettingsActivity with the Fragment extra 1
		// instead of saving; the default of 0 makes a missing extra fail the check.
		assertEquals(1, AppDriver.nextStarted(SettingsActivity.class).getIntExtra("Fragment", 0));
		// Read right after the click: callsAccepted is still absent, which optBoolean reports as
		// false.
		assertFalse(TestBackend.get("users/" + myId).optBoolean("callsAccepted"));
	}

	@Test
	public void visitorsAreListed() throws Exception {
		createMe();
		String visitor = TestBackend.uniqueName("visitor");
		// One visit row from a fresh visitor to me.
		TestBackend.create("ProfileVisit", "{\"visitor\":" + userPointer(TestBackend.createUser(visitor)) + ",\"visited\":" + userPointer(myId) + "}");
		MainActivity main = ownProfile();

		// The visits button is clicked only once it is enabled.
		waitFor("visits enabled", () -> main.findViewById(R.id.btn_visits).isEnabled());
		main.findViewById(R.id.btn_visits).performClick();

		ProfileVisitorFragment visits = awaitFragment(main, ProfileVisitorFragment.class);
		ListView list = visits.requireView().findViewById(android.R.id.list);
		waitFor("visitor listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// The check reads the visitor's username from the listed ProfileVisit row.
		assertEquals(visitor, ((ProfileVisit) list.getAdapter().getItem(0)).getParseUser("visitor").getUsername());
	}

	@Test
	public void foreignProfileRecordsVisitAndFollows() throws Exception {
		String other = TestBackend.createUser(TestBackend.uniqueName("other"));
		// foreignProfile creates me, so myId is valid only after this call, and the query strings
		// below must be built afterwards.
		MainActivity main = foreignProfile(other);

		String visit = "{\"visitor\":" + userPointer(myId) + ",\"visited\":" + userPointer(other) + "}";
		// Opening the profile is enough to store a visit from me to the other user, and exactly
		// one such row is expected.
		waitFor("visit recorded", () -> TestBackend.query("ProfileVisit", visit).length() == 1);

		// D10: follow.
		waitFor("subscribe enabled", () -> main.findViewById(R.id.action_subscribe).isEnabled());
		main.findViewById(R.id.action_subscribe).performClick();
		String subscription = "{\"subscriber\":" + userPointer(myId) + ",\"subscriberOf\":" + userPointer(other) + "}";
		// Exactly one Subscriptions row is expected, so a second save would fail the check.
		waitFor("subscription saved", () -> TestBackend.query("Subscriptions", subscription).length() == 1);
	}

	@Test
	public void blockUserAfterConfirmation() throws Exception {
		String other = TestBackend.createUser(TestBackend.uniqueName("other"));
		MainActivity main = foreignProfile(other);

		// Blocking is an activity menu item, reached through the shadow's clickMenuItem.
		shadowOf(main).clickMenuItem(R.id.action_block_user);
		AlertDialogFragment confirm = awaitFragment(main, AlertDialogFragment.class);
		// The block is stored only after OK in the confirmation fragment.
		confirm.requireView().findViewById(R.id.btn_OK).performClick();

		// optJSONArray covers the polls while blockedUsers is still missing; its first entry must
		// then be the other user's id.
		waitFor("blocked", () -> TestBackend.get("users/" + myId).optJSONArray("blockedUsers") != null
				&& other.equals(TestBackend.get("users/" + myId).getJSONArray("blockedUsers").getString(0)));
	}

	@Test
	public void reportUserSendsReason() throws Exception {
		String other = TestBackend.createUser(TestBackend.uniqueName("other"));
		MainActivity main = foreignProfile(other);

		shadowOf(main).clickMenuItem(R.id.action_report_user);
		ReportUserDialog dialog = awaitFragment(main, ReportUserDialog.class);
		// ReportUserDialog's dialog is an AlertDialog, whose radio button and positive button are
		// clicked directly.
		AlertDialog alert = (AlertDialog) dialog.requireDialog();
		alert.findViewById(R.id.radio_spam).performClick();
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// The stored report names the reported user and the reason SPAM chosen above.
		String report = "{\"reported\":" + userPointer(other) + ",\"reason\":\"SPAM\"}";
		waitFor("report stored", () -> TestBackend.query("Report", report).length() == 1);
	}

	@Test
	public void fullScreenPictureShowsName() throws Exception {
		String name = TestBackend.uniqueName("other");
		String other = TestBackend.createUser(name);
		MainActivity main = foreignProfile(other);

		// The profile picture opens the full-screen view, which is expected to show the user's
		// name.
		foreign.requireView().findViewById(R.id.image).performClick();

		FullScreenImageFragment full = awaitFragment(main, FullScreenImageFragment.class);
		assertEquals(name, ((TextView) full.requireView().findViewById(R.id.user_name)).getText().toString());
	}

	@Test
	public void privateCategoryAsksForAccessAndSendsRequest() throws Exception {
		String other = TestBackend.createUser(TestBackend.uniqueName("other"));
		MainActivity main = foreignProfile(other);

		// No PrivatePicturesRequest exists yet, so the private category offers the request popup
		// instead of images.
		foreign.requireView().findViewById(R.id.cat_private).performClick();
		RequestPrivatePicturesPopupFragment popup = awaitFragment(main, RequestPrivatePicturesPopupFragment.class);
		popup.requireView().findViewById(R.id.btnSend).performClick();

		// The new request is stored with permitted false until the owner answers.
		String request = "{\"requester\":" + userPointer(myId) + ",\"owner\":" + userPointer(other) + ",\"permitted\":false}";
		waitFor("request stored", () -> TestBackend.query("PrivatePicturesRequest", request).length() == 1);
	}

	@Test
	public void starAccountListsVoucherCredit() throws Exception {
		createMe();
		AppDriver.logIn(me);
		// Three stars granted this way are expected to appear as one voucher entry in my star
		// account.
		TestBackend.giveStars(myId, ParseUser.getCurrentUser().getSessionToken(), 3);
		MainActivity main = ownProfile();

		// The given-stars count opens the accounting list.
		main.findViewById(R.id.given_count).performClick();

		AccountingListFragment stars = awaitFragment(main, AccountingListFragment.class);
		RecyclerView list = stars.requireView().findViewById(R.id.recycler_view);
		waitFor("voucher credit listed", () -> list.getAdapter().getItemCount() == 1);
	}

	@Test
	public void starAccountNamesPaidChatPartner() throws Exception {
		createMe();
		String partner = TestBackend.uniqueName("partner");
		String partnerId = TestBackend.createUser(partner);
		AppDriver.logIn(me);
		TestBackend.giveStars(myId, ParseUser.getCurrentUser().getSessionToken(), 3);
		// A one-element array lets the callback lambda set the flag; e == null means the cloud
		// function succeeded.
		boolean[] sent = {false};
		// The chat to the partner is sent through the sendChat cloud function after the 3 stars
		// are granted, and it adds a second accounting entry.
		ParseCloud.callFunctionInBackground("sendChat", Map.of("partner", partnerId, "text", "hi"), (result, e) -> sent[0] = e == null);
		waitFor("paid chat sent", () -> sent[0]);
		MainActivity main = ownProfile();

		main.findViewById(R.id.given_count).performClick();

		AccountingListFragment stars = awaitFragment(main, AccountingListFragment.class);
		RecyclerView list = stars.requireView().findViewById(R.id.recycler_view);
		// Two rows are expected, the voucher credit and the paid chat; child views are counted, so
		// the rows must have been laid out.
		waitFor("paid chat listed", () -> list.getChildCount() == 2);
		// The first laid-out row is expected to name the chat partner after the localized "to".
		assertEquals(main.getString(R.string.to) + " " + partner, ((TextView) list.getChildAt(0).findViewById(R.id.details)).getText().toString());
	}

	@Test
	public void pendingPrivateRequestIsAccepted() throws Exception {
		createMe();
		String requester = TestBackend.createUser(TestBackend.uniqueName("fan"));
		// A pending request from a fan to me, not yet permitted.
		String requestId = TestBackend.create("PrivatePicturesRequest", "{\"owner\":" + userPointer(myId)
				+ ",\"requester\":" + userPointer(requester) + ",\"permitted\":false}");
		AppDriver.logIn(me);

		// The toolbar's request icon starts this activity.
		PrivateRequestActivity requests = Robolectric.buildActivity(PrivateRequestActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PrivateRequestActivity.class)).setup().get();
		PrivateRequestFragment pending = awaitFragment(requests, PrivateRequestFragment.class);
		// The pending list loads asynchronously, and await polls until the accept button exists in
		// it.
		AppDriver.<View>await("accept button", () -> pending.requireView().findViewById(R.id.accept)).performClick();

		// The request row is re-read until permitted becomes true.
		waitFor("permitted", () -> TestBackend.get("classes/PrivatePicturesRequest/" + requestId).optBoolean("permitted"));
	}

	@Test
	public void privateRequestIsDeletedWhenConfirmedAfterTurning() throws Exception {
		createMe();
		String requester = TestBackend.createUser(TestBackend.uniqueName("fan"));
		String requestId = TestBackend.create("PrivatePicturesRequest", "{\"owner\":" + userPointer(myId)
				+ ",\"requester\":" + userPointer(requester) + ",\"permitted\":false}");
		AppDriver.logIn(me);
		// The controller is kept so the activity can be recreated later.
		ActivityController<PrivateRequestActivity> requests = Robolectric.buildActivity(PrivateRequestActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PrivateRequestActivity.class)).setup();
		PrivateRequestFragment pending = awaitFragment(requests.get(), PrivateRequestFragment.class);
		// Delete asks for confirmation first; nothing is removed before OK.
		AppDriver.<View>await("delete button", () -> pending.requireView().findViewById(R.id.cancel)).performClick();
		awaitFragment(requests.get(), AlertDialogFragment.class);

		// The device turns while the confirmation is open; the user then confirms.
		requests.recreate();
		// After recreate, the confirmation is the fragment restored in the new activity, and its
		// OK must still delete the request.
		awaitFragment(requests.get(), AlertDialogFragment.class).requireView().findViewById(R.id.btn_OK).performClick();

		String where = "{\"objectId\":\"" + requestId + "\"}";
		// Querying by objectId until no row is left confirms the deletion.
		waitFor("deleted", () -> TestBackend.query("PrivatePicturesRequest", where).length() == 0);
	}

	@Test
	public void reportUserConfirmedAfterTurningIsSent() throws Exception {
		createMe();
		String requester = TestBackend.createUser(TestBackend.uniqueName("fan"));
		TestBackend.create("PrivatePicturesRequest", "{\"owner\":" + userPointer(myId)
				+ ",\"requester\":" + userPointer(requester) + ",\"permitted\":false}");
		AppDriver.logIn(me);
		ActivityController<PrivateRequestActivity> requests = Robolectric.buildActivity(PrivateRequestActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PrivateRequestActivity.class)).setup();
		PrivateRequestFragment pending = awaitFragment(requests.get(), PrivateRequestFragment.class);
		// Tapping the requester's name opens that user's profile inside the requests activity.
		AppDriver.<View>await("requester", () -> pending.requireView().findViewById(R.id.user_name)).performClick();
		ProfileForeignFragment profile = awaitFragment(requests.get(), ProfileForeignFragment.class);
		waitFor("user loaded", () -> profile.getUser().isDataAvailable());
		// Here the report action is a menu item of the requests activity.
		shadowOf(requests.get()).clickMenuItem(R.id.action_report_user);
		awaitFragment(requests.get(), ReportUserDialog.class);

		// The device turns while the dialog is open; the user then confirms.
		requests.recreate();
		// The dialog is looked up again after recreate, because the earlier instance belonged to
		// the destroyed activity.
		AlertDialog alert = (AlertDialog) awaitFragment(requests.get(), ReportUserDialog.class).requireDialog();
		alert.findViewById(R.id.radio_spam).performClick();
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// The report must name the requester whose profile was opened.
		String report = "{\"reported\":" + userPointer(requester) + ",\"reason\":\"SPAM\"}";
		waitFor("report stored", () -> TestBackend.query("Report", report).length() == 1);
	}

	@Test
	public void foreignProfileOpensChatAndStarGift() throws Exception {
		String other = TestBackend.createUser(TestBackend.uniqueName("other"));
		MainActivity main = foreignProfile(other);

		// The pay action opens the star gift, and the chat action is then clicked on the same
		// profile view.
		foreign.requireView().findViewById(R.id.action_pay).performClick();
		awaitFragment(main, UserPaymentStarGift.class);

		foreign.requireView().findViewById(R.id.action_chat).performClick();
		ChatMessagesFragment chat = awaitFragment(main, ChatMessagesFragment.class);
		// The chat fragment receives the other user's id as partnerId.
		assertEquals(other, chat.requireArguments().getString("partnerId"));
	}

	@Test
	public void privateCategoryShowsImagesWhenPermitted() throws Exception {
		createMe();
		String other = TestBackend.createUser(TestBackend.uniqueName("other"));
		// A private image by the other user plus a permitted request from me gives access to the
		// private category.
		String hidden = TestBackend.create("ImageUploadAdapter", "{\"uploader\":" + userPointer(other) + ",\"visibility\":\"PRIVATE\",\"title\":\"p\"}");
		TestBackend.create("PrivatePicturesRequest", "{\"owner\":" + userPointer(other) + ",\"requester\":" + userPointer(myId) + ",\"permitted\":true}");
		foreignProfile(other);

		foreign.requireView().findViewById(R.id.cat_private).performClick();

		GridView grid = AppDriver.await("private images", () -> {
			// The grid sits in the foreign profile's own view and may not exist yet, hence the
			// null checks.
			GridView view = foreign.requireView().findViewById(R.id.images);
			return view != null && view.getAdapter() != null && view.getAdapter().getCount() == 1 ? view : null;
		});
		assertEquals(hidden, ((ImageUpload) grid.getAdapter().getItem(0)).getObjectId());
	}

	@Test
	public void privateCategoryWhilePendingSaysAlreadyRequested() throws Exception {
		createMe();
		String other = TestBackend.createUser(TestBackend.uniqueName("other"));
		// The request exists but is not yet permitted.
		TestBackend.create("PrivatePicturesRequest", "{\"owner\":" + userPointer(other) + ",\"requester\":" + userPointer(myId) + ",\"permitted\":false}");
		MainActivity main = foreignProfile(other);

		foreign.requireView().findViewById(R.id.cat_private).performClick();

		// Instead of a popup, a toast says the request was already made.
		waitFor("notice", () -> main.getString(R.string.private_request_result_already_requested).equals(CardToasts.text(main)));
		// The category selection is expected to stay on public.
		assertTrue(((android.widget.RadioButton) foreign.requireView().findViewById(R.id.cat_public)).isChecked());
	}

	private static void waitForText(MainActivity main, int id, String expected) {
		// waitFor without a description throws AssertionError on timeout; catching it and
		// asserting again with the view's resource entry name makes the failure show which view
		// held which text.
		try {
			waitFor(() -> shows(text(main, id), expected));
		} catch (AssertionError e) {
			assertEquals(main.getResources().getResourceEntryName(id), expected, text(main, id));
		}
	}

	/** A HeadedTextView shows its header line above the value. */
	private static boolean shows(String text, String expected) {
		// Null means the view is missing and never matches; otherwise either the exact value or a
		// last line equal to it matches, so "header\n7" matches "7".
		return text != null && (text.equals(expected) || text.endsWith("\n" + expected));
	}

	private static String text(MainActivity main, int id) {
		// Null while the view is not in the current layout yet.
		TextView view = main.findViewById(id);
		return view == null ? null : view.getText().toString();
	}
}
