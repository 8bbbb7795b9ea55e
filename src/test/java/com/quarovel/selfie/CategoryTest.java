/*
 * Checks the tab enum's lookup from indicator id and the one-time hand-over of a parked intent to
 * a tab's fragment.
 */
package com.quarovel.selfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import org.robolectric.RobolectricTestRunner;

import com.quarovel.selfie.ui.CategoryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The tab indicator ids map to their tabs, and an intent parked on a tab reaches that tab's
 * CategoryFragment once, with its action under "show".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CategoryTest {

	@Test
	public void indicatorIdsMapToTheirTabs() {
		assertEquals(Category.MESSAGE, Category.byId(R.id.tab_message));
		assertEquals(Category.PROFILE, Category.byId(R.id.tab_profile));
		// An id that belongs to no tab indicator gives null, not a default tab.
		assertNull(Category.byId(R.id.container));
	}

	@Test
	public void parkedIntentIsHandedToItsTabOnce() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().get();
		CategoryFragment profileTab = CategoryFragment.newInstance(Fragment.class);
		// The fragment is tagged with the PROFILE constant's name. commitNow puts it in the
		// fragment manager before the intent is parked.
		activity.getSupportFragmentManager().beginTransaction().add(profileTab, Category.PROFILE.name()).commitNow();

		Category.PROFILE.setExecuteBundleFromIntent(new Intent("show_foreign_profile").putExtra("userId", "u1"));

		// The intent's action arrives under "show", with its extras copied alongside, so the tab
		// gets the action and userId in one bundle.
		Bundle bundle = profileTab.provideExecuteBundle("profile");
		assertEquals("show_foreign_profile", bundle.getString("show"));
		assertEquals("u1", bundle.getString("userId"));
		// A second call gives null, because the first hand-over consumed the parked intent.
		assertNull(profileTab.provideExecuteBundle("profile"));
	}
}
