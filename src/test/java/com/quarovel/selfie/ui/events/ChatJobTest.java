/*
 * Drives the chat screens through MainActivity. Each test seeds users and ChatMessage, Attachment
 * or Subscriptions rows through TestBackend, logs in, opens the MESSAGE tab and acts on the real
 * fragments. logInWithChat must run first in every test: it creates both users, seeds one message
 * between them, and sets the main, myId and partnerId fields that the helpers and assertions read.
 * After that, openChatList waits for the single chat abstract, openChat clicks it and returns the
 * ChatMessagesFragment, and messages waits for that chat's list to fill. Results are checked in
 * the widgets and also on the server copy read back through TestBackend, with waitFor polling
 * until asynchronous saves land.
 */
package com.quarovel.selfie.ui.events;

import static com.quarovel.selfie.testing.AppDriver.await;
import static com.quarovel.selfie.testing.AppDriver.waitFor;
import static com.quarovel.selfie.testing.TestBackend.userPointer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.parse.ParseUser;
import com.quarovel.selfie.Category;
import com.quarovel.selfie.R;
import com.quarovel.selfie.model.Attachment;
import com.quarovel.selfie.model.ChatMessage;
import com.quarovel.selfie.model.Event;
import com.quarovel.selfie.model.Visibility;
import com.quarovel.selfie.testing.AppDriver;
import com.quarovel.selfie.testing.TestAccounts;
import com.quarovel.selfie.testing.TestBackend;
import com.quarovel.selfie.testing.TestFiles;
import com.quarovel.selfie.ui.AlertDialogFragment;
import com.quarovel.selfie.ui.MainActivity;
import com.quarovel.selfie.ui.NotEnoughStarsDialogFragment;
import com.quarovel.selfie.util.NormalizingViewPagerWrapper;
import com.quarovel.selfie.util.PushUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Chat jobs (E1–E10) against the backend stand-in, reached from the main screen's MESSAGE tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {

	/**
	 * Set by logInWithChat; every helper that looks up fragments reads this activity.
	 */
	private MainActivity main;
	/**
	 * objectIds of the logged-in user and of the single chat partner, both set by logInWithChat
	 * and used to build pointers and server queries.
	 */
	private String myId;
	private String partnerId;

	@Test
	public void chatListOpensConversationAndPaidSendNeedsStars() throws Exception {
		// The seeded message comes from the partner, so the chat opens with one row and the send
		// below adds the second.
		logInWithChat("hi", false);
		ChatMessagesFragment chat = openChat(openChatList());
		ListView messages = messages(chat);
		EditText text = chat.requireView().findViewById(R.id.message);
		text.setText("hello");
		chat.requireView().findViewById(R.id.send_button).performClick();

		// Without stars the paid chat is refused: the dialog offers to buy stars, the text comes back.
		AppDriver.awaitFragment(main, NotEnoughStarsDialogFragment.class);
		// The refused text stays in the input, so the second click below sends the same "hello"
		// without typing it again.
		assertEquals("hello", text.getText().toString());

		// With stars the message goes out, one star moves to the partner and the reloaded chat shows it.
		TestBackend.giveStars(myId, ParseUser.getCurrentUser().getSessionToken(), 5);
		chat.requireView().findViewById(R.id.send_button).performClick();
		// Index 1 is the new message after the seeded one; waiting on isDirty as well as the count
		// keeps the assertions below from reading it before its save has finished.
		waitFor("sent message", () -> messages.getAdapter().getCount() == 2 && !((ChatMessage) messages.getAdapter().getItem(1)).isDirty());
		assertEquals("hello", ((ChatMessage) messages.getAdapter().getItem(1)).getMessage());
		// 4 is the 5 stars given above minus the one star the paid message cost.
		assertEquals(4, TestAccounts.account().getInt("accountOutbox"));
	}

	@Test
	public void archivedThreadLeavesTheList() throws Exception {
		logInWithChat("hi", false);
		ListView list = openChatList();

		// Checking row 0 in the multi-choice list starts the action mode whose menu holds the
		// delete entry.
		list.setItemChecked(0, true);
		actionMode(list).getMenu().performIdentifierAction(R.id.menu_delete, 0);
		// The archive goes ahead only after OK in the confirmation dialog.
		AppDriver.awaitFragment(main, AlertDialogFragment.class).requireView().findViewById(R.id.btn_OK).performClick();

		waitFor("archived", () -> list.getAdapter().getCount() == 0);
		// No ChatAbstract with this user as partner may remain on the server, and the user's
		// deletedAbstracts field, a JSON string, must hold the partner's id as a key.
		assertEquals(0, TestBackend.query("ChatAbstract", "{\"partner\":" + userPointer(myId) + "}").length());
		assertTrue(new JSONObject(TestBackend.get("users/" + myId).getString("deletedAbstracts")).has(partnerId));
	}

	@Test
	public void ownMessagesAreCopiedAndDeleted() throws Exception {
		// mine is the objectId of the seeded message this user sent; the partner's reply is added
		// next, so the chat holds two messages.
		String mine = logInWithChat("mine", true);
		TestBackend.create("ChatMessage", "{\"message\":\"theirs\",\"partner\":[" + userPointer(partnerId) + "," + userPointer(myId) + "]}");
		ListView messages = messages(openChat(openChatList()));
		waitFor("two messages", () -> messages.getAdapter().getCount() == 2);
		// The order of the two rows is not assumed. own is the index of "mine" and 1 - own is the
		// other row, so own = 1 gives 0 for the foreign one.
		int own = "mine".equals(((ChatMessage) messages.getAdapter().getItem(0)).getMessage()) ? 0 : 1;

		// A foreign message can't be selected: the action mode ends at once.
		messages.setItemChecked(1 - own, true);
		assertNull(actionMode(messages));

		messages.setItemChecked(own, true);
		actionMode(messages).getMenu().performIdentifierAction(R.id.copy, 0);
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copy puts the selected message's text on the system clipboard.
		assertEquals("mine", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// Checked again so that actionMode returns an open mode for the delete.
		messages.setItemChecked(own, true);
		actionMode(messages).getMenu().performIdentifierAction(R.id.delete, 0);
		// The delete is verified on the server copy, not in the list: the message row stays but
		// carries deleted true and an empty text.
		waitFor("deleted on the server", () -> {
			try {
				JSONObject message = TestBackend.get("classes/ChatMessage/" + mine);
				return message.optBoolean("deleted") && message.getString("message").isEmpty();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void imageAttachmentOpensTheGallery() throws Exception {
		logInWithChat("hi", false);
		// Two attachments from the partner, an image and an audio file, each pointing at an
		// uploaded file; type is stored as the enum's ordinal.
		String image = TestBackend.create("Attachment", "{\"type\":" + Attachment.Type.IMAGE_JPEG.ordinal() + ",\"sender\":" + userPointer(partnerId)
				+ ",\"file\":" + TestBackend.uploadFile("image.jpg", "image/jpeg", "jpeg") + "}");
		String audio = TestBackend.create("Attachment", "{\"type\":" + Attachment.Type.AUDIO_MP4.ordinal() + ",\"sender\":" + userPointer(partnerId)
				+ ",\"file\":" + TestBackend.uploadFile("audio.mp4", "audio/mp4", "mp4") + "}");
		// One empty-text message per attachment, audio first and image last; with the seeded "hi"
		// the chat holds three messages.
		for (String attachment : new String[]{audio, image}) {
			TestBackend.create("ChatMessage", "{\"message\":\"\",\"attachment\":" + TestBackend.pointer("Attachment", attachment)
					+ ",\"partner\":[" + userPointer(partnerId) + "," + userPointer(myId) + "]}");
		}
		ListView messages = messages(openChat(openChatList()));
		waitFor("three messages", () -> messages.getAdapter().getCount() == 3);

		// Clicks position 2, the last of the three rows; the image message was created last.
		messages.performItemClick(null, 2, 2);
		ChatAttachmentFragment gallery = AppDriver.awaitFragment(main, ChatAttachmentFragment.class);
		ViewPager pager = gallery.requireView().findViewById(R.id.viewpager);
		// Only the image is in the gallery, not the audio attachment.
		waitFor("gallery", () -> pager.getAdapter() != null);
		// getRealCount gives the number of gallery pages: 1, although the chat holds 2
		// attachments.
		assertEquals(1, ((NormalizingViewPagerWrapper.IPagerAdapter) pager.getAdapter()).getRealCount());
	}

	@Test
	public void othersActivitiesListTheNewFan() throws Exception {
		logInWithChat("hi", false);
		// The partner becomes a subscriber of this user, which the activities list reports as an
		// ABONNEMENT event with the partner as actor.
		TestBackend.create("Subscriptions", "{\"subscriber\":" + userPointer(partnerId) + ",\"subscriberOf\":" + userPointer(myId) + "}");
		AppDriver.tapTab(main, Category.MESSAGE);
		EventsFragment events = AppDriver.awaitFragment(main, EventsFragment.class);

		// The sub-tab's indicator selects it by tag (Robolectric's tab host keeps no indicator clicks).
		((TabHost) events.requireView().findViewById(android.R.id.tabhost)).setCurrentTabByTag(EventsFragment.TAG_ACTIVITIES);
		EventLogFragment log = AppDriver.awaitFragment(main, EventLogFragment.class);
		ListView list = log.requireView().findViewById(android.R.id.list);
		waitFor("event", () -> list.getAdapter().getCount() == 1);
		Event event = (Event) list.getAdapter().getItem(0);
		assertEquals(Event.Type.ABONNEMENT, event.getType());
		assertEquals(partnerId, event.getActor().getObjectId());
	}

	@Test
	public void chatPushCountsUntilTheChatIsOpened() throws Exception {
		logInWithChat("hi", false);
		// A Parse push-receive broadcast limited to this app's package. Its data names the sender
		// in the u URI, and the count below is read back by that same partnerId.
		main.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(main.getPackageName())
				.putExtra("com.parse.Data", "{\"u\":\"selfie://chat/sender/" + partnerId + "\",\"m\":\"hi\",\"name\":\"partner\"}"));
		waitFor("push counted", () -> PushUtil.getMessageCountForId(partnerId, main) == 1);

		// The chat list shows the sender's count; opening the chat clears it.
		ListView list = openChatList();
		// The first row's messagecount badge shows the one counted push as "1".
		assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.messagecount)).getText().toString());
		openChat(list);
		// Checked as soon as openChat has returned the fragment, so the count is already cleared
		// by the time the chat is shown.
		assertEquals(0, PushUtil.getMessageCountForId(partnerId, main));
	}

	@Test
	public void newChatImageIsUploadedAndSent() throws Exception {
		logInWithChat("hi", false);
		// Stars come first, because chat sends are paid, as the first test shows.
		TestBackend.giveStars(myId, ParseUser.getCurrentUser().getSessionToken(), 5);
		// A picture Uri that is fed into the upload form below.
		Uri picture = TestFiles.offerPicture(main);
		ChatMessagesFragment chat = openChat(openChatList());
		// Called only to wait until the chat's list has loaded. The list it returns is not kept,
		// because the chat's view is rebuilt after the upload.
		messages(chat);

		chat.requireView().findViewById(R.id.attach_add_btn).performClick();
		View form = AppDriver.uploadForm(main, picture);
		form.findViewById(R.id.confirm_upload).performClick();

		// Back in the chat (its view made anew), the picture went out as a chat image: an upload only the chat shows.
		ListView shown = await("chat again", () -> chat.getView() != null && chat.getView().isAttachedToWindow() ? chat.getView().findViewById(R.id.messages) : null);
		// Index 1 is the image message after the seeded one, waited on until it is saved.
		waitFor("image message", () -> shown.getAdapter().getCount() == 2 && !((ChatMessage) shown.getAdapter().getItem(1)).isDirty());
		Attachment attachment = ((ChatMessage) shown.getAdapter().getItem(1)).getAttachment();
		assertEquals(Attachment.Type.CHAT_IMAGE, attachment.getType());
		assertEquals(Visibility.CHAT_ATTACHMENT, attachment.getImageUpload().getVisibility());
	}

	/** Logs in a new user with one message between a new partner and the user; returns its objectId. */
	private String logInWithChat(String message, boolean fromMe) throws Exception {
		String me = TestBackend.uniqueName("chat");
		myId = TestBackend.createUser(me);
		partnerId = TestBackend.createUser(TestBackend.uniqueName("partner"));
		// In every ChatMessage this file creates, the first pointer in partner is the sender and
		// the second the recipient, so fromMe puts myId first.
		String partners = fromMe ? userPointer(myId) + "," + userPointer(partnerId) : userPointer(partnerId) + "," + userPointer(myId);
		String id = TestBackend.create("ChatMessage", "{\"message\":\"" + message + "\",\"partner\":[" + partners + "]}");
		// Logging in before startMain makes the main screen start with this user.
		AppDriver.logIn(me);
		main = AppDriver.startMain();
		return id;
	}

	private ListView openChatList() {
		AppDriver.tapTab(main, Category.MESSAGE);
		ListView list = AppDriver.awaitFragment(main, ChatAbstractsFragment.class).getListView();
		// Each setup has exactly one chat partner, so exactly one abstract is waited for.
		waitFor("chat abstract", () -> list.getAdapter().getCount() == 1);
		return list;
	}

	private ChatMessagesFragment openChat(ListView list) {
		// Clicks the first row, passing its view, position 0 and id 0.
		list.performItemClick(list.getChildAt(0), 0, 0);
		return AppDriver.awaitFragment(main, ChatMessagesFragment.class);
	}

	private static ListView messages(ChatMessagesFragment chat) {
		ListView messages = chat.requireView().findViewById(R.id.messages);
		// At least the seeded message must be in the list before the fragment's list is handed
		// back.
		waitFor("messages", () -> messages.getAdapter().getCount() > 0);
		return messages;
	}

	/** The action mode the list's multi-choice selection started (its menu is what the user taps). */
	private static ActionMode actionMode(ListView list) {
		AppDriver.waitFor(() -> true);
		// AbsListView keeps its multi-choice action mode in the private field mChoiceActionMode,
		// read here by reflection. It is null when no mode is active, which the foreign-message
		// check relies on.
		return ReflectionHelpers.getField(list, "mChoiceActionMode");
	}
}
