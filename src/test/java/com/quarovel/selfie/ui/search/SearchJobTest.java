/*
 * Tests the main screen's search tab against the backend. Each test first seeds users, images or
 * files through TestBackend and then logs in a fresh searcher through search(). The test drives
 * the action-bar SearchView or the extended search form and waits for the grids to fill. It then
 * checks the stored recent searches, the screen a tap opens, or the download request that was
 * queued.
 */
package com.quarovel.selfie.ui.search;

import static com.quarovel.selfie.testing.AppDriver.await;
import static com.quarovel.selfie.testing.AppDriver.awaitFragment;
import static com.quarovel.selfie.testing.AppDriver.waitFor;
import static com.quarovel.selfie.testing.TestBackend.userPointer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TabHost;

import androidx.appcompat.widget.SearchView;

import com.quarovel.selfie.R;
import com.quarovel.selfie.model.Gender;
import com.quarovel.selfie.model.ImageUpload;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.testing.AppDriver;
import com.quarovel.selfie.testing.TestBackend;
import com.quarovel.selfie.ui.ImageDetailsFragment;
import com.quarovel.selfie.ui.MainActivity;
import com.quarovel.selfie.ui.home.ExtendedUserSearchFragment;
import com.quarovel.selfie.ui.home.UsersGridFragment;
import com.quarovel.selfie.ui.profile.ProfileForeignFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * SEARCH tab jobs (C8–C11) against the backend stand-in: the tab the main screen opens on, with its
 * user, image and extended search sub-tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

	/**
	 * Object id of the searching user, set by search() and used to read that user's recent
	 * searches back.
	 */
	private String myId;

	/**
	 * Creates a new user, logs them in and starts MainActivity, which opens on the search tab.
	 */
	private MainActivity search() throws Exception {
		String me = TestBackend.uniqueName("seek");
		myId = TestBackend.createUser(me);
		AppDriver.logIn(me);
		return AppDriver.startMain();
	}

	/** Types a query into the search field of the action bar and submits it. */
	private static void submit(MainActivity main, String query) {
		// The SearchView is found by walking the decor view, since it may not exist yet when this
		// is called.
		SearchView searchView = await("search view", () -> AppDriver.findView(main.getWindow().getDecorView(), SearchView.class));
		// The view is expanded before the query is set, and setQuery with true also submits it.
		searchView.setIconified(false);
		searchView.setQuery(query, true);
	}

	private static GridView grid(androidx.fragment.app.Fragment fragment) {
		return fragment.requireView().findViewById(R.id.grid);
	}

	@Test
	public void userSearchByNameOpensProfile() throws Exception {
		String name = TestBackend.uniqueName("wanted");
		String wanted = TestBackend.createUser(name);
		// The search lists only users with a profile picture.
		TestBackend.request("PUT", "users/" + wanted, "{\"image\":" + TestBackend.uploadFile("ProfileImg.jpg", "image/jpeg", "jpeg") + "}");
		MainActivity main = search();
		UsersGridFragment users = awaitFragment(main, UsersGridFragment.class);

		submit(main, name);

		GridView grid = grid(users);
		// Waits for exactly one result whose username is the seeded name, since the unique name
		// matches only that user.
		waitFor("one match", () -> grid.getAdapter().getCount() == 1 && name.equals(((SelfieUser) grid.getAdapter().getItem(0)).getUsername()));
		// The recent search is saved asynchronously, so the test polls until the array exists and
		// then checks that its first entry is the name.
		waitFor("search remembered", () -> TestBackend.get("users/" + myId).optJSONArray("lastUserSearches") != null);
		assertEquals(name, TestBackend.get("users/" + myId).getJSONArray("lastUserSearches").getString(0));

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ProfileForeignFragment profile = awaitFragment(main, ProfileForeignFragment.class);
		assertEquals(wanted, profile.getUser().getObjectId());
	}

	@Test
	public void imageSearchByTag() throws Exception {
		String tag = TestBackend.uniqueName("tag");
		String uploader = TestBackend.createUser(TestBackend.uniqueName("artist"));
		String imageId = TestBackend.create("ImageUploadAdapter", "{\"uploader\":" + userPointer(uploader)
				+ ",\"visibility\":\"PUBLIC\",\"title\":\"t\",\"tag\":[\"" + tag + "\"]}");
		MainActivity main = search();
		GridView grid = AppDriver.searchImages(main, tag);
		// The count alone is not enough: the item at position 0 must also be present before it is
		// read.
		waitFor("tagged image", () -> grid.getAdapter().getCount() == 1 && grid.getAdapter().getItem(0) != null);
		assertEquals(imageId, ((ImageUpload) grid.getAdapter().getItem(0)).getObjectId());
		waitFor("search remembered", () -> TestBackend.get("users/" + myId).optJSONArray("lastImageSearches") != null);

		// C7: a tap opens the picture's details.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ImageDetailsFragment details = awaitFragment(main, ImageDetailsFragment.class);
		// The details fragment receives the image's object id as the "objectId" argument.
		assertEquals(imageId, details.requireArguments().getString("objectId"));
	}

	@Test
	public void freeFileOfAnotherUserIsDownloaded() throws Exception {
		String tag = TestBackend.uniqueName("doc");
		String uploader = TestBackend.createUser(TestBackend.uniqueName("author"));
		String file = TestBackend.uploadFile("menu.txt", "text/plain", "hello");
		TestBackend.create("ImageUploadAdapter", "{\"uploader\":" + userPointer(uploader)
				+ ",\"visibility\":\"PUBLIC\",\"title\":\"notes\",\"tag\":[\"" + tag + "\"],\"file\":" + file + "}");
		MainActivity main = search();
		GridView grid = AppDriver.searchImages(main, tag);
		waitFor("file listed", () -> grid.getAdapter().getCount() == 1 && grid.getAdapter().getItem(0) != null);

		// For an entry with a file, the tap queues a DownloadManager request instead of opening
		// details.
		grid.performItemClick(grid.getChildAt(0), 0, 0);

		DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
		waitFor("download queued", () -> shadowOf(downloads).getRequestCount() == 1);
		assertTrue(shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString().endsWith("menu.txt"));
		// The title is read from the URL's 106th character on: the stored file's own name.
		assertEquals("menu.txt", shadowOf(shadowOf(downloads).getRequest(0)).getTitle().toString());
	}

	@Test
	public void extendedSearchFiltersCallableWomen() throws Exception {
		String callable = TestBackend.createUser(TestBackend.uniqueName("caller"));
		// The user is set up to meet both extended filters: accepts calls, is female and has a
		// profile picture.
		TestBackend.request("PUT", "users/" + callable, "{\"callsAccepted\":true,\"numberIsVerified\":true,\"hasContent\":true,\"gender\":\"FEMALE\","
				+ "\"birthday\":{\"__type\":\"Date\",\"iso\":\"1990-01-01T00:00:00.000Z\"},\"image\":"
				+ TestBackend.uploadFile("ProfileImg.jpg", "image/jpeg", "jpeg") + "}");
		MainActivity main = search();
		SearchFragment searchTabs = awaitFragment(main, SearchFragment.class);
		TabHost tabs = searchTabs.requireView().findViewById(android.R.id.tabhost);

		tabs.setCurrentTabByTag("ExtendedUserSearch");
		ExtendedUserSearchFragment extended = awaitFragment(main, ExtendedUserSearchFragment.class);
		((CheckBox) extended.requireView().findViewById(R.id.callable_users_checkbox)).setChecked(true);
		extended.requireView().findViewById(R.id.female).performClick();
		// The search button gets a click listener only once the form allows searching, so the test
		// waits for it.
		waitFor("search enabled", () -> extended.requireView().findViewById(R.id.search).hasOnClickListeners());
		extended.requireView().findViewById(R.id.search).performClick();

		// Running the extended search switches back to the user search tab, whose grid shows the
		// results.
		assertEquals("UserSearch", tabs.getCurrentTabTag());
		GridView grid = grid(awaitFragment(main, UsersGridFragment.class));
		waitFor("callable users", () -> grid.getAdapter().getCount() > 0);
		// Every listed user must pass both filters, not just the seeded one.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			SelfieUser user = (SelfieUser) grid.getAdapter().getItem(i);
			assertTrue(user.isAcceptingCalls() && user.getGender() == Gender.FEMALE);
		}
	}
}
