/*
 * Picks the home screen on each start: it clears the subscriptions cache, asks for the current
 * user's subscription count, and shows a feed fragment when the count is above zero or a user grid
 * otherwise, in the container view.
 */
package com.quarovel.selfie.ui.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.quarovel.selfie.R;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.ui.fragments.BaseFragment;
import com.quarovel.selfie.util.rx.LogObservers;

import io.reactivex.disposables.CompositeDisposable;

import timber.log.Timber;

import static io.reactivex.android.schedulers.AndroidSchedulers.mainThread;

public class FeedOrUsersFragment extends Fragment {
	private CompositeDisposable compositeDisposable = new CompositeDisposable();

	@Override
	public void onStart() {
		super.onStart();

		Timber.i("FeedOrUsersFragment, requesting subscriptions");

		// The cache is cleared first so the count reflects the latest subscriptions.
		SelfieApp.component().subscriptionsManager().clearCache();
		SelfieApp.component().subscriptionsManager()
				.getSubscriptionsCountObservable(SelfieUser.getCurrentSelfieUser(), true)
				.observeOn(mainThread())
				.doOnNext(it -> {
					// A count of zero leads to the user grid.
					BaseFragment fragment = it > 0 ? new HomeFeedFragment() : new UsersGridFragment();

					FragmentTransaction transaction = getFragmentManager().beginTransaction();
					transaction.replace(R.id.container, fragment).commit();
				})
				.subscribeWith(LogObservers.log())
				.addTo(compositeDisposable);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Disposing here keeps a late count from replacing fragments after stop.
		compositeDisposable.clear();
	}
}
