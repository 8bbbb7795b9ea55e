/*
 * Shows one star ledger, available or exchangeable, chosen by an int stored in the fragment
 * arguments, together with the matching balance. Each resume shows progress, subscribes to the
 * list adapter's image and profile click streams, and fetches the transaction pair and the account
 * info. Every subscription goes into one CompositeDisposable that onPause clears, so nothing is
 * observed while paused and all of it is set up again on the next resume. Clicks open image
 * details or a profile by replacing the parent's container, and tapping the balance opens a
 * payment screen.
 */
package com.quarovel.selfie.ui.profile.accounting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.parse.ParseQuery;
import com.quarovel.selfie.R;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.backendservice.Transaction;
import com.quarovel.selfie.databinding.FragmentTransactionsListBinding;
import com.quarovel.selfie.model.ImageUpload;
import com.quarovel.selfie.ui.ImageDetailsFragment;
import com.quarovel.selfie.ui.fragments.BaseFragment;
import com.quarovel.selfie.ui.payment.UserPaymentActivity;
import com.quarovel.selfie.ui.payment.repayment.RePaymentActivity;
import com.quarovel.selfie.ui.profile.BaseProfileFragment;
import com.quarovel.selfie.util.rx.LogObservers;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class AccountingListFragment extends BaseFragment {

	/**
	 * Marks the int mode argument of newInstance; with SOURCE retention it is dropped at compile
	 * time and checks nothing at runtime.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@interface Mode {
	}

	public static final int MODE_STARS_AVAILABLE = 0;
	public static final int MODE_STARS_EXCHANGEABLE = 1;

	/**
	 * Argument key under which newInstance stores the mode and onViewCreated reads it back.
	 */
	private static final String MODE = "mode";

	private TransactionsAdapter adapter;
	private FragmentTransactionsListBinding binding;
	/**
	 * Cleared, not disposed, in onPause, so the same container can take the new subscriptions of
	 * the next onResume.
	 */
	private CompositeDisposable compositeDisposable = new CompositeDisposable();

	private int mode;

	public static Fragment newInstance(@Mode int mode) {
		Fragment fragment = new AccountingListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(MODE, mode);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = FragmentTransactionsListBinding.inflate(inflater, container, false);
		return binding.getRoot();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A missing key or any value other than the two modes falls back to the available list.
		mode = getArguments().getInt(MODE, MODE_STARS_AVAILABLE);
		if (mode != MODE_STARS_AVAILABLE && mode != MODE_STARS_EXCHANGEABLE) {
			mode = MODE_STARS_AVAILABLE;
		}
		adapter = new TransactionsAdapter(mode);
		binding.recyclerView.setAdapter(adapter);
		binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		// In available mode the balance opens UserPaymentActivity, otherwise RePaymentActivity.
		binding.balanceLayout.setOnClickListener(v -> {
			if (mode == MODE_STARS_AVAILABLE) {
				startActivity(new Intent(getActivity(), UserPaymentActivity.class));
			} else {
				startActivity(new Intent(getActivity(), RePaymentActivity.class));
			}
		});
	}

	public void showImage(String imageId) {
		// Ignores clicks while the fragment is not visible. The transaction goes through the
		// parent's manager so the details screen replaces the whole R.id.container, with a back
		// stack entry to return here; commitAllowingStateLoss avoids the exception a plain commit
		// throws once state has been saved.
		if (!isVisible()) {
			return;
		}
		//noinspection ConstantConditions
		getParentFragment().getFragmentManager()
				.beginTransaction()
				.addToBackStack(null)
				.replace(R.id.container, ImageDetailsFragment.newInstance(imageId, ImageUpload.createImageQuery(imageId, ParseQuery.CachePolicy.CACHE_ELSE_NETWORK)))
				.commitAllowingStateLoss();
	}

	private void showProfile(String objectId) {
		// Same guard and parent-container replacement as showImage, pushing the profile for the
		// given object id instead.
		if (!isVisible()) {
			return;
		}

		//noinspection ConstantConditions
		getParentFragment().getFragmentManager()
				.beginTransaction()
				.addToBackStack(null)
				.replace(R.id.container, BaseProfileFragment.newInstance(objectId))
				.commitAllowingStateLoss();
	}

	private void registerListener() {
		// Called on every resume because onPause clears these subscriptions; both streams are
		// observed on the main thread since their handlers run fragment transactions.
		adapter.getImageClickObservable()
				.observeOn(AndroidSchedulers.mainThread())
				.doOnNext(this::showImage)
				.subscribeWith(LogObservers.log())
				.addTo(compositeDisposable);

		adapter.getProfileClickObservable()
				.observeOn(AndroidSchedulers.mainThread())
				.doOnNext(this::showProfile)
				.subscribeWith(LogObservers.log())
				.addTo(compositeDisposable);
	}

	/**
	 * The result pair holds the available list in first and the exchangeable list in second. A
	 * null or empty list, or a failed request, shows the empty view instead of the list. The
	 * progress shown in onResume is hidden when a result or an error arrives.
	 */
	private void fetchTransactions() {
		SelfieApp.component().getGetTransactions().invoke()
				.observeOn(AndroidSchedulers.mainThread())
				.doOnNext(transactions -> {

					final List<Transaction> data;
					if (mode == MODE_STARS_AVAILABLE) {
						data = transactions.first;
					} else {
						data = transactions.second;
					}
					adapter.setItems(data);
					if (data == null || data.isEmpty()) {
						binding.recyclerView.setVisibility(View.GONE);
						binding.empty.setVisibility(View.VISIBLE);
					} else {
						binding.recyclerView.setVisibility(View.VISIBLE);
						binding.empty.setVisibility(View.GONE);
					}
					showProgress(false);
				})
				.doOnError(error -> {
					// On failure the list is hidden and the empty view shown; the adapter is not
					// updated here and keeps its last items.
					binding.recyclerView.setVisibility(View.GONE);
					binding.empty.setVisibility(View.VISIBLE);
					showProgress(false);
				})
				.subscribeWith(LogObservers.log())
				.addTo(compositeDisposable);
	}

	private void getAccountInfo() {
		SelfieApp.component().accountInfoManager().getAccountInfoObservable(false)
				.observeOn(AndroidSchedulers.mainThread())
				.doOnNext(accountInfo -> {
					// The exchangeable page shows accountInbox and the available page
					// accountOutbox, matching the list chosen by mode.
					if (mode == MODE_STARS_EXCHANGEABLE) {
						binding.balanceText.setText(String.valueOf(accountInfo.accountInbox()));
					} else {
						binding.balanceText.setText(String.valueOf(accountInfo.accountOutbox()));
					}
				})
				.subscribeWith(LogObservers.log())
				.addTo(compositeDisposable);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Progress goes up before the fetch; only fetchTransactions hides it again, on a result or
		// an error.
		showProgress(true);
		registerListener();
		fetchTransactions();
		getAccountInfo();
	}

	@Override
	public void onPause() {
		super.onPause();
		compositeDisposable.clear();
	}
}
