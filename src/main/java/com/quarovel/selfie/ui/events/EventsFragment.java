package com.quarovel.selfie.ui.events;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quarovel.selfie.BuildConfig;
import com.quarovel.selfie.Category;
import com.quarovel.selfie.R;
import com.quarovel.selfie.databinding.FragmentEventsBinding;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.push.PushReceiver;
import com.quarovel.selfie.ui.BundleExecutor;
import com.quarovel.selfie.ui.CategoryFragment;
import com.quarovel.selfie.ui.fragments.BaseTabFragment;
import com.quarovel.selfie.util.PushUtil;

/**
 * Content of the MESSAGE tab: the chat list, the activities of others that concern the user and
 * the user's own activities, each in a sub-tab with its badge. An execute bundle from the main
 * screen selects the sub-tab its action names and is handed to that tab's fragment once.
 */
public class EventsFragment extends BaseTabFragment implements BundleExecutor, CategoryFragment.OnReSelectCategoryListener,
		SharedPreferences.OnSharedPreferenceChangeListener {

	public static final String TAG_MESSAGES = "Messages";
	public static final String TAG_ACTIVITIES = "Activities";
	public static final String TAG_MYACTIVITIES = "MyActivities";

	private FragmentEventsBinding binding;
	private Bundle executeBundle;
	private String executeBundleTab;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = FragmentEventsBinding.inflate(inflater, container, false);
		binding.tabhost.setup(getActivity(), getChildFragmentManager(), R.id.tabcontent);

		// The layout's sections are taken out of the tab widget and put back as the indicators.
		binding.tabs.setVisibility(View.GONE);
		binding.tabs.removeAllViews();
		binding.tabhost.addTab(binding.tabhost.newTabSpec(TAG_MESSAGES).setIndicator(binding.secMessages), ChatAbstractsFragment.class, null);
		if (showOtherActivities()) {
			binding.tabhost.addTab(binding.tabhost.newTabSpec(TAG_ACTIVITIES).setIndicator(binding.secActivities), EventLogFragment.class, EventLogFragment.Companion.createArguments(false));
		}
		binding.tabhost.addTab(binding.tabhost.newTabSpec(TAG_MYACTIVITIES).setIndicator(binding.secMyactivities), EventLogFragment.class, EventLogFragment.Companion.createArguments(true));
		binding.tabs.setVisibility(View.VISIBLE);

		return binding.getRoot();
	}

	/**
	 * Activities of others are counted and shown only to moderators, unless the build shows them to
	 * every user (the same rule as PushUtil.increaseForeignActivity).
	 */
	private static boolean showOtherActivities() {
		SelfieUser user = SelfieUser.getCurrentSelfieUser();
		return BuildConfig.USER_SHOW_OTHER_ACTIVITIES || (user != null && user.isModerator());
	}

	@Override
	public void onStart() {
		super.onStart();
		// A bundle parked while this tab was not shown is taken when it starts.
		executeBundle();
	}

	@Override
	public void onResume() {
		super.onResume();
		PreferenceManager.getDefaultSharedPreferences(requireContext().getApplicationContext()).registerOnSharedPreferenceChangeListener(this);
		updateBadges();
	}

	@Override
	public void onPause() {
		super.onPause();
		PreferenceManager.getDefaultSharedPreferences(requireContext().getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (PushUtil.KEY_MESSAGE_RECEIVED.equals(key) || PushUtil.KEY_FOREIGN_ACTIVITY.equals(key)) {
			updateBadges();
		}
	}

	private void updateBadges() {
		setBadge(binding.messagebadge, PushUtil.getChatMessagesCount(getContext()));
		setBadge(binding.activitiesBadge, PushUtil.getForeignActivityCount(getContext()));
	}

	private static void setBadge(TextView badge, int count) {
		if (count > 0) {
			badge.setText(String.valueOf(count));
			badge.setVisibility(View.VISIBLE);
		} else {
			badge.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The sub-tab an action opens: activities for show_activities (the user's own when those of
	 * others are not shown), the chat list for everything else.
	 */
	static String tabForAction(String action, boolean otherActivitiesShown) {
		if (PushReceiver.ACTION_SHOW_ACTIVITIES.equals(action)) {
			return otherActivitiesShown ? TAG_ACTIVITIES : TAG_MYACTIVITIES;
		}
		return TAG_MESSAGES;
	}

	@Override
	public boolean executeBundle() {
		Fragment parent = getParentFragment();
		Bundle bundle = parent instanceof BundleExecutor ? ((BundleExecutor) parent).provideExecuteBundle(null) : null;
		if (bundle == null || binding == null) {
			return false;
		}
		storeExecuteBundle(tabForAction(bundle.getString(Category.KEY_SHOW), showOtherActivities()), bundle);

		if (executeBundleTab.equals(binding.tabhost.getCurrentTabTag())) {
			Fragment current = getChildFragmentManager().findFragmentByTag(executeBundleTab);
			if (current instanceof BundleExecutor && current.isAdded()) {
				((BundleExecutor) current).executeBundle();
			}
		} else {
			// The fragment of the selected tab takes the bundle when it starts.
			binding.tabhost.setCurrentTabByTag(executeBundleTab);
		}
		return true;
	}

	@Override
	public void storeExecuteBundle(String tag, Bundle bundle) {
		executeBundleTab = tag;
		executeBundle = bundle;
	}

	/**
	 * Hands the stored bundle out once, and only to the tab it is meant for while that tab is the current
	 * one: the chat list asks with the tag "ChatAbstract", the activity logs with none.
	 */
	@Override
	public Bundle provideExecuteBundle(String tag) {
		if (executeBundle == null || binding == null || !executeBundleTab.equals(binding.tabhost.getCurrentTabTag())
				|| TAG_MESSAGES.equals(executeBundleTab) != "ChatAbstract".equals(tag)) {
			return null;
		}
		Bundle bundle = executeBundle;
		executeBundle = null;
		return bundle;
	}

	private Fragment getCurrentFragment() {
		return binding == null ? null : getChildFragmentManager().findFragmentByTag(binding.tabhost.getCurrentTabTag());
	}

	@Override
	public void resetList() {
		Fragment current = getCurrentFragment();
		if (current instanceof CategoryFragment.OnReSelectCategoryListener) {
			((CategoryFragment.OnReSelectCategoryListener) current).resetList();
		}
	}

	@Override
	public void onResumeFromTab() {
		super.onResumeFromTab();
		Fragment current = getCurrentFragment();
		if (current instanceof BaseTabFragment) {
			((BaseTabFragment) current).onResumeFromTab();
		}
	}
}
