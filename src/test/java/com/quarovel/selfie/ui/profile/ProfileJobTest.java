package com.quarovel.selfie.ui.profile;

import static com.quarovel.selfie.testing.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.quarovel.selfie.Category;
import com.quarovel.selfie.R;
import com.quarovel.selfie.testing.AppDriver;
import com.quarovel.selfie.testing.TestBackend;
import com.quarovel.selfie.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Profile jobs (D1–D16) against the backend stand-in, reached from the main screen's PROFILE tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

	@Test
	public void ownProfileShowsCounts() throws Exception {
		String me = TestBackend.uniqueName("prof");
		String myId = TestBackend.createUser(me);
		String fan = TestBackend.createUser(TestBackend.uniqueName("fan"));
		TestBackend.create("Subscriptions", "{\"subscriber\":" + TestBackend.userPointer(fan) + ",\"subscriberOf\":" + TestBackend.userPointer(myId) + "}");
		TestBackend.create("ImageUploadAdapter", "{\"uploader\":" + TestBackend.userPointer(myId) + ",\"visibility\":\"PUBLIC\",\"title\":\"a\"}");
		TestBackend.create("ImageUploadAdapter", "{\"uploader\":" + TestBackend.userPointer(myId) + ",\"visibility\":\"PRIVATE\",\"title\":\"b\"}");
		AppDriver.logIn(me);
		MainActivity main = AppDriver.startMain();

		AppDriver.tapTab(main, Category.PROFILE);

		waitFor("name", () -> main.findViewById(R.id.name) != null && me.equals(text(main, R.id.name)));
		waitFor("public count", () -> "1".equals(text(main, R.id.cat_public)));
		waitFor("private count", () -> "1".equals(text(main, R.id.cat_private)));
		waitFor("given stars", () -> "0".equals(text(main, R.id.given_count)));
	}

	private static String text(MainActivity main, int id) {
		TextView view = main.findViewById(id);
		return view == null ? null : view.getText().toString();
	}
}
