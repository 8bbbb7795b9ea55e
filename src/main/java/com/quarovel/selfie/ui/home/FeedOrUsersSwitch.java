package com.quarovel.selfie.ui.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.quarovel.selfie.R;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.ui.fragments.BaseFragment;
import com.quarovel.selfie.util.rx.LogObservers;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Switches the parent's content between a {@link HomeFeedFragment} and a {@link UsersGridFragment} depending on the subscriptions
 */
class FeedOrUsersSwitch {

	private final boolean ifSubscriptions;
	private CompositeDisposable compositeDisposable;
	private Fragment fragment;

	FeedOrUsersSwitch(Fragment fragment, boolean ifSubscriptions, CompositeDisposable compositeDisposable) {
		this.fragment = fragment;
		this.ifSubscriptions = ifSubscriptions;
		this.compositeDisposable = compositeDisposable;
	}

	/**
	 * the correct parent content (in case it might have to switch between user selection and feed subscriptions) will automatically be replaced
	 *
	 */
	void reloadParentIfNeeded() {
		// Uses only the first count, so later changes never switch again; disposed with the
		// caller's composite.
		SelfieApp.component().subscriptionsManager().getSubscriptionsCountObservable(SelfieUser.getCurrentSelfieUser(), false)
				.take(1)
				.observeOn(AndroidSchedulers.mainThread())
				.doOnNext(integer -> {
					// Parses as ifSubscriptions ^ (integer > 0): the replacement runs only when
					// the flag equals "count is positive".
					if (ifSubscriptions ^ integer > 0) {
						return;
					}
					BaseFragment child = ifSubscriptions ? new HomeFeedFragment() : new UsersGridFragment();
					FragmentTransaction transaction = fragment.getParentFragment().getChildFragmentManager().beginTransaction();
					transaction.replace(R.id.container, child);
					// The count arrives asynchronously, maybe after state was saved; this commit
					// won't throw then, but the swap may be lost on restore.
					transaction.commitAllowingStateLoss();
				})
				.subscribeWith(LogObservers.log())
				.addTo(compositeDisposable);
	}
}
