package com.quarovel.selfie.ui.profile.accounting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarovel.selfie.BuildConfig;
import com.quarovel.selfie.analytics.AnalyticsEvent;
import com.quarovel.selfie.analytics.Screens;
import com.quarovel.selfie.databinding.FragmentAccountingBinding;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.ui.fragments.BaseFragment;

/**
 * The star accounts in tabs: the available stars and, where the user may exchange stars, the
 * exchangeable ones, each an AccountingListFragment.
 */
public class AccountingFragment extends BaseFragment {

	private static final String KEY_PAGE = "page";

	private FragmentAccountingBinding binding;

	/**
	 * @param page the tab shown first: 0 available, 1 exchangeable stars
	 */
	public static AccountingFragment newInstance(int page) {
		AccountingFragment fragment = new AccountingFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_PAGE, page);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Exchangeable stars are shown to moderators, and to every user when the build allows it.
	 */
	static boolean showExchangeable() {
		SelfieUser user = SelfieUser.getCurrentSelfieUser();
		return BuildConfig.ENABLE_EXCHANGEABLE_STARS_FOR_NON_MODERATOR_USERS || (user != null && user.isModerator());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = FragmentAccountingBinding.inflate(inflater, container, false);
		return binding.getRoot();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		AccountingFragmentPagerAdapter adapter = new AccountingFragmentPagerAdapter(getChildFragmentManager(), requireContext());
		binding.viewpager.setAdapter(adapter);
		binding.tabs.setupWithViewPager(binding.viewpager);

		// A page the adapter does not have (exchangeable while it is hidden) falls back to the last one.
		if (savedInstanceState == null) {
			int page = getArguments() != null ? getArguments().getInt(KEY_PAGE) : 0;
			binding.viewpager.setCurrentItem(Math.max(0, Math.min(page, adapter.getCount() - 1)));
		}

		new AnalyticsEvent.ScreenEvent(requireActivity(), Screens.accounting()).track();
	}
}
