package com.quarovel.selfie.ui.events;

import static com.quarovel.selfie.testing.AppDriver.await;
import static com.quarovel.selfie.testing.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.quarovel.selfie.Category;
import com.quarovel.selfie.R;
import com.quarovel.selfie.testing.AppDriver;
import com.quarovel.selfie.testing.TestBackend;
import com.quarovel.selfie.ui.MainActivity;
import com.quarovel.selfie.ui.NotEnoughStarsDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Chat jobs (E1–E10) against the backend stand-in, reached from the main screen's MESSAGE tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {

	@Test
	public void chatListOpensConversationAndPaidSendNeedsStars() throws Exception {
		String me = TestBackend.uniqueName("chat");
		String myId = TestBackend.createUser(me);
		String partnerId = TestBackend.createUser(TestBackend.uniqueName("partner"));
		TestBackend.create("ChatMessage", "{\"message\":\"hi\",\"partner\":[" + TestBackend.userPointer(partnerId) + "," + TestBackend.userPointer(myId) + "]}");
		AppDriver.logIn(me);
		MainActivity main = AppDriver.startMain();

		android.widget.TabWidget tw = main.findViewById(android.R.id.tabs);
		System.out.println("DEBUGTABS " + tw.getTabCount() + " " + tw.getChildCount());
		for (int i = 0; i < tw.getTabCount(); i++) System.out.println("DEBUGTAB " + tw.getChildTabViewAt(i) + " " + main.getResources().getResourceName(tw.getChildTabViewAt(i).getId()));
		AppDriver.tapTab(main, Category.MESSAGE);
		ChatAbstractsFragment abstracts = await("chat list", () -> find(main.getSupportFragmentManager(), ChatAbstractsFragment.class));
		ListView list = abstracts.requireView().findViewById(R.id.list);
		waitFor("abstract", () -> list.getAdapter().getCount() == 1);
		list.performItemClick(list.getChildAt(0), 0, 0);

		ChatMessagesFragment chat = await("chat", () -> find(main.getSupportFragmentManager(), ChatMessagesFragment.class));
		ListView messages = await("messages view", () -> chat.getView() == null ? null : chat.getView().findViewById(R.id.messages));
		waitFor("first message", () -> messages.getAdapter() != null && messages.getAdapter().getCount() == 1);
		EditText text = chat.requireView().findViewById(R.id.message);
		text.setText("hello");
		chat.requireView().findViewById(R.id.send_button).performClick();

		// Without stars the paid chat is refused: the dialog offers to buy stars, the text comes back.
		await("not enough stars", () -> find(main.getSupportFragmentManager(), NotEnoughStarsDialogFragment.class));
		assertEquals("hello", text.getText().toString());
	}

	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
		for (Fragment fragment : manager.getFragments()) {
			if (type.isInstance(fragment)) {
				return (T) fragment;
			}
			T child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
			if (child != null) {
				return child;
			}
		}
		return null;
	}
}
