/*
 * Drives the HOME tab through MainActivity, with data seeded via TestBackend. feed() must run
 * first in each test that uses the feed: it creates this user and an idol, subscribes the user to
 * the idol, adds one public upload by the idol, logs in, starts the main screen and taps HOME,
 * leaving myId and imageId set. row() then finds a control in the feed row, and each test clicks
 * it and polls the upload, the Comment rows or a dialog until the server copy shows the effect.
 * The last test makes no subscription and checks that HOME shows UsersGridFragment instead.
 */
package com.quarovel.selfie.ui.home;

import static com.quarovel.selfie.testing.AppDriver.await;
import static com.quarovel.selfie.testing.AppDriver.awaitFragment;
import static com.quarovel.selfie.testing.AppDriver.waitFor;
import static com.quarovel.selfie.testing.TestBackend.pointer;
import static com.quarovel.selfie.testing.TestBackend.userPointer;
import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quarovel.selfie.Category;
import com.quarovel.selfie.R;
import com.quarovel.selfie.model.Like;
import com.quarovel.selfie.testing.AppDriver;
import com.quarovel.selfie.testing.TestBackend;
import com.quarovel.selfie.ui.CommentsFragment;
import com.quarovel.selfie.ui.MainActivity;
import com.quarovel.selfie.ui.ReportUserContentDialog;
import com.quarovel.selfie.ui.profile.LikesImagesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Home tab jobs (C1–C6) against the backend stand-in: a user who follows someone sees that user's
 * uploads in the feed and acts on them from the feed row.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedJobTest {

	/**
	 * objectIds of the logged-in user and of the idol's upload, set by feed() and used for server
	 * reads.
	 */
	private String myId;
	private String imageId;

	/** Logs in a user who follows an uploader with one public picture, and opens the HOME tab. */
	private MainActivity feed() throws Exception {
		String me = TestBackend.uniqueName("feed");
		myId = TestBackend.createUser(me);
		String idol = TestBackend.createUser(TestBackend.uniqueName("idol"));
		TestBackend.create("Subscriptions", "{\"subscriber\":" + userPointer(myId) + ",\"subscriberOf\":" + userPointer(idol) + "}");
		// The upload is public, marked fskReviewed, and carries a title and a beach tag.
		imageId = TestBackend.create("ImageUploadAdapter", "{\"uploader\":" + userPointer(idol)
				+ ",\"visibility\":\"PUBLIC\",\"title\":\"sunset\",\"tag\":[\"beach\"],\"fskReviewed\":true}");
		AppDriver.logIn(me);
		MainActivity main = AppDriver.startMain();
		AppDriver.tapTab(main, Category.HOME);
		return main;
	}

	/** A view of the first feed row, once the feed has loaded. */
	private static View row(MainActivity main, int id) {
		HomeFeedFragment feed = awaitFragment(main, HomeFeedFragment.class);
		// findViewById returns null until a row holding that id is laid out, so await keeps
		// polling; the first match in the fragment's view is used.
		return await("feed row", () -> feed.requireView().findViewById(id));
	}

	@Test
	public void feedShowsFollowedUploadAndLikes() throws Exception {
		MainActivity main = feed();

		row(main, R.id.action_like).performClick();

		// likers is absent on the server until the like has been saved.
		waitFor("like saved", () -> TestBackend.get("classes/ImageUploadAdapter/" + imageId).optJSONArray("likers") != null);
		// The first liker in the array is this user.
		assertEquals(myId, TestBackend.get("classes/ImageUploadAdapter/" + imageId).getJSONArray("likers").getJSONObject(0).getString("objectId"));

		// C4: the likes counter lists the likers.
		row(main, R.id.action_likers).performClick();
		LikesImagesFragment likes = awaitFragment(main, LikesImagesFragment.class);
		// The fragment's root view is itself the list.
		ListView list = (ListView) likes.requireView();
		// The adapter may still be null before loading, hence the null check before the count.
		waitFor("liker listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals(myId, ((Like) list.getAdapter().getItem(0)).getParseUser("user").getObjectId());
	}

	@Test
	public void commentIsSaved() throws Exception {
		MainActivity main = feed();

		row(main, R.id.action_comments).performClick();
		CommentsFragment comments = awaitFragment(main, CommentsFragment.class);
		// uniqueName keeps the text unique, so the query below can expect exactly one Comment with
		// this content.
		String text = TestBackend.uniqueName("nice ") + " #beach";
		((EditText) comments.requireView().findViewById(R.id.comment)).setText(text);
		// Send is clicked only after the fragment's loaders have finished, which the wait's label
		// names as the image load.
		waitFor("image loaded", () -> !comments.getLoaderManager().hasRunningLoaders());
		comments.requireView().findViewById(R.id.sendBtn).performClick();

		// Two separate waits: first the Comment row itself, then the comments array on the upload
		// that links it.
		waitFor("comment saved", () -> TestBackend.query("Comment", "{\"content\":\"" + text + "\"}").length() == 1);
		waitFor("comment linked", () -> TestBackend.get("classes/ImageUploadAdapter/" + imageId).optJSONArray("comments") != null);
	}

	@Test
	public void ownCommentIsDeletedFromContextMenu() throws Exception {
		MainActivity main = feed();
		String commentId = TestBackend.create("Comment", "{\"commentator\":" + userPointer(myId) + ",\"content\":\"oops\"}");
		// The PUT sets the upload's comments array to just this one comment, which was written by
		// this user.
		TestBackend.request("PUT", "classes/ImageUploadAdapter/" + imageId, "{\"comments\":[" + pointer("Comment", commentId) + "]}");

		row(main, R.id.action_comments).performClick();
		CommentsFragment comments = awaitFragment(main, CommentsFragment.class);
		ListView list = comments.requireView().findViewById(R.id.comments);
		// A long click on the first comment row opens the context menu as an AlertDialog, picked
		// up through ShadowAlertDialog.
		await("comment row", () -> list.getChildAt(0)).performLongClick();
		android.app.AlertDialog menu = await("context menu", ShadowAlertDialog::getLatestAlertDialog);
		// Item 0 is the menu's first entry, which this test expects to delete the comment.
		menu.getListView().performItemClick(null, 0, 0);

		// Both effects are checked: the upload's comments array becomes empty, and the Comment row
		// is gone.
		waitFor("comment removed", () -> TestBackend.get("classes/ImageUploadAdapter/" + imageId).getJSONArray("comments").length() == 0);
		waitFor("comment deleted", () -> TestBackend.query("Comment", "{\"objectId\":\"" + commentId + "\"}").length() == 0);
	}

	@Test
	public void reportMarksImage() throws Exception {
		MainActivity main = feed();

		row(main, R.id.action_report).performClick();
		ReportUserContentDialog dialog = awaitFragment(main, ReportUserContentDialog.class);
		// The dialog fragment's dialog is the androidx AlertDialog, so its radio button and
		// positive button can be reached directly.
		AlertDialog alert = (AlertDialog) dialog.requireDialog();
		alert.findViewById(R.id.radio_spam).performClick();
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// Reporting as spam sets the upload's status to SPAM and its reporter pointer to this
		// user.
		waitFor("reported", () -> "SPAM".equals(TestBackend.get("classes/ImageUploadAdapter/" + imageId).optString("status")));
		assertEquals(myId, TestBackend.get("classes/ImageUploadAdapter/" + imageId).getJSONObject("reporter").getString("objectId"));
	}

	@Test
	public void homeWithoutFollowingShowsUserDiscovery() throws Exception {
		String me = TestBackend.uniqueName("alone");
		TestBackend.createUser(me);
		AppDriver.logIn(me);
		MainActivity main = AppDriver.startMain();

		AppDriver.tapTab(main, Category.HOME);

		// awaitFragment is the check here: for a user who follows nobody, HOME shows
		// UsersGridFragment.
		awaitFragment(main, UsersGridFragment.class);
	}
}
