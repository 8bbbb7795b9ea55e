/*
 * Checks how SelfieUser keeps its recent user searches. The newest search comes first, a repeated
 * name moves to the front instead of being duplicated, and the list keeps at most 10 entries.
 */
package com.quarovel.selfie.model;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.parse.ParseObject;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The user search history (ListUtil.addToList): newest first, a repeated search moves to the
 * front, at most 10 entries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchHistoryTest {

	@Test
	public void newestSearchFirstWithoutRepeatsAndAtMostTen() {
		// The subclass has to be registered before a SelfieUser can be created.
		ParseObject.registerSubclass(SelfieUser.class);
		SelfieUser user = new SelfieUser();
		// Adds user1 to user11. Eleven adds against a cap of ten leave user11 to user2, with user1
		// dropped.
		for (int i = 1; i <= 11; i++) {
			user.addToLastUserSearches("user" + i);
		}
		// user5 is already in the list, so it is removed from its old place and put first. The
		// list stays at ten entries, and user2 is still the last one.
		user.addToLastUserSearches("user5");

		List<String> searches = user.getList(SelfieUser.KEY_LASTUSERSEARCHES);
		assertEquals(Arrays.asList("user5", "user11", "user10", "user9", "user8", "user7", "user6", "user4", "user3", "user2"), searches);
	}
}
