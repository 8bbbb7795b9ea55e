/*
 * Hosts search as tabs in a FragmentTabHost: a user grid, an image grid and, when the build
 * enables it, an extended user search. The extended search does not show results itself. Its
 * handler switches to the user tab and passes the filters to the user grid. Category reselection
 * and back presses are forwarded to the child fragment of the current tab.
 */
package com.quarovel.selfie.ui.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.quarovel.selfie.BuildConfig;
import com.quarovel.selfie.R;
import com.quarovel.selfie.ui.CategoryFragment;
import com.quarovel.selfie.ui.fragments.OnBackPressedListener;
import com.quarovel.selfie.ui.home.ExtendedUserSearchFragment;
import com.quarovel.selfie.ui.home.UsersGridFragment;
import com.quarovel.selfie.util.ParseConfigUtil;

import java.util.Objects;

public class SearchFragment extends Fragment implements CategoryFragment.OnReSelectCategoryListener, OnBackPressedListener {
	private static final String TAG_USER_FRAGMENT = "UserSearch";
	private static final String TAG_IMAGE_FRAGMENT = "ImageSearch";
	private static final String TAG_EXT_FRAGMENT = "ExtendedUserSearch";
	private static final String TAG = "SearchFragment";
	private static final int TAB_INDEX_USER = 0;

	private FragmentTabHost mTabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_search, container, false);

		mTabHost = v.findViewById(android.R.id.tabhost);
		mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.tabcontent);

		//logo instead text for tab headers
		final TabWidget tabWidget = v.findViewById(android.R.id.tabs);
		// The children of the layout's tab widget are kept as ready-made tab indicators. The
		// layout must supply at least two, or three when extended search is enabled, or the
		// indexing below fails.
		View[] tabIcons = new View[tabWidget.getChildCount()];
		for (int i = 0; i < tabIcons.length; i++) {
			tabIcons[i] = tabWidget.getChildAt(i);
		}
		// The widget is cleared so that addTab can put the saved views back as indicators in a
		// fixed order, and it stays hidden while the tabs are built.
		tabWidget.setVisibility(View.GONE);
		tabWidget.removeAllViews();
		// Tabs are added in order, so the user tab is index 0, matching TAB_INDEX_USER.
		mTabHost.addTab(mTabHost.newTabSpec(TAG_USER_FRAGMENT)
				.setIndicator(tabIcons[0]), UsersGridFragment.class, UsersGridFragment.createArguments(true, true, false));
		mTabHost.addTab(mTabHost.newTabSpec(TAG_IMAGE_FRAGMENT)
				.setIndicator(tabIcons[1]), ImagesGridFragment.class, null);

		if (BuildConfig.EXTSEARCH_ENABLED) {
			mTabHost.addTab(mTabHost.newTabSpec(TAG_EXT_FRAGMENT)
					.setIndicator(tabIcons[2]), ExtendedUserSearchFragment.class, null);
		}
		// show the tab ui, hide it again for the configured search country version
		tabWidget.setVisibility(View.VISIBLE);
		// The headers are hidden again when the configured value equals this fixed string; the
		// tabs themselves still exist.
		if (Objects.equals(ParseConfigUtil.searchCountryNewestVersion(), "1.9.76")) {
			tabWidget.setVisibility(View.GONE);
		}
		return v;

	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);

		// The handler is attached as each child attaches, so an extended search fragment restored
		// after recreation also gets it.
		if (fragment instanceof ExtendedUserSearchFragment) {
			((ExtendedUserSearchFragment) fragment).setSearchHandler(this::handleSearchRequest);
		}
	}

	@Override
	public void resetList() {
		// This may be called before the view is created, when there is no tab host yet.
		if (mTabHost == null) {
			return;
		}

		Fragment activeFragment = getChildFragmentManager().findFragmentByTag(mTabHost.getCurrentTabTag());
		if (activeFragment instanceof CategoryFragment.OnReSelectCategoryListener) {
			((CategoryFragment.OnReSelectCategoryListener) activeFragment).resetList();
		}
	}

	@Override
	public boolean onBackPressed() {
		// Only the fragment of the active tab gets the back press; returning false lets the caller
		// handle it.
		Fragment activeFragment = getChildFragmentManager().findFragmentByTag(mTabHost.getCurrentTabTag());
		if (activeFragment instanceof OnBackPressedListener) {
			if (((OnBackPressedListener) activeFragment).onBackPressed()) {
				return true;
			}
		}

		return false;
	}

	private void handleSearchRequest(Bundle filters) {
		// The tab is switched first so the user grid becomes the active tab. If the fragment is
		// not found by its tag, the filters are dropped.
		mTabHost.setCurrentTab(TAB_INDEX_USER);

		Fragment activeFragment = getChildFragmentManager().findFragmentByTag(TAG_USER_FRAGMENT);
		if (activeFragment instanceof UsersGridFragment) {
			((UsersGridFragment) activeFragment).requestExtendedSearch(filters);
		}
	}
}
