package com.quarovel.selfie;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.quarovel.selfie.ui.events.EventsFragment;
import com.quarovel.selfie.ui.home.FeedOrUsersFragment;
import com.quarovel.selfie.ui.profile.ProfileOwnFragment;
import com.quarovel.selfie.ui.search.SearchFragment;
import com.quarovel.selfie.ui.upload.TakeImageFragment;

/**
 * The tabs of the main screen. Each is bound to the id of its indicator view in activity_main and
 * names the fragment its CategoryFragment contains; the tab tag is the constant's name.
 */
public enum Category {
	HOME(R.id.tab_home, FeedOrUsersFragment.class),
	SEARCH(R.id.tab_search, SearchFragment.class),
	UPLOAD(R.id.tab_upload, TakeImageFragment.class),
	MESSAGE(R.id.tab_message, EventsFragment.class),
	PROFILE(R.id.tab_profile, ProfileOwnFragment.class);

	/**
	 * The key under which the execute bundle carries the action of the intent it came from.
	 */
	public static final String KEY_SHOW = "show";

	public final int id;
	public final Class<? extends Fragment> fragmentClass;
	public final Bundle arguments = new Bundle();

	private Bundle executeBundle;

	Category(int id, Class<? extends Fragment> fragmentClass) {
		this.id = id;
		this.fragmentClass = fragmentClass;
	}

	/**
	 * The category whose indicator view has this id, or null.
	 */
	public static Category byId(int id) {
		for (Category category : values()) {
			if (category.id == id) {
				return category;
			}
		}
		return null;
	}

	/**
	 * Parks the intent's extras, with its action under "show", until the tab executes them.
	 */
	public void setExecuteBundleFromIntent(Intent intent) {
		Bundle bundle = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
		bundle.putString(KEY_SHOW, intent.getAction());
		executeBundle = bundle;
	}

	/**
	 * Hands the parked bundle out once; later calls return null until a new intent is parked.
	 */
	public Bundle getExecuteBundle() {
		Bundle bundle = executeBundle;
		executeBundle = null;
		return bundle;
	}

	public boolean isTab(FragmentTabHost tabHost) {
		return name().equals(tabHost.getCurrentTabTag());
	}
}
