/*
 * Shows the account's accountInbox value on the screen that follows a repayment. The view is
 * inflated in onCreateView, the subscription starts in onStart and is disposed in onStop, so the
 * text updates only while the fragment is started.
 */
package com.quarovel.selfie.ui.payment.repayment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.databinding.FragmentRepaymentSuccessScreenBinding;
import com.quarovel.selfie.ui.fragments.BaseFragment;
import com.quarovel.selfie.util.rx.LogObservers;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Fragment that shows a success message after a Re-payment
 */
public class RePaymentSuccessFragment extends BaseFragment {
	private FragmentRepaymentSuccessScreenBinding binding;

	private CompositeDisposable compositeDisposable = new CompositeDisposable();

	public static RePaymentSuccessFragment newInstance() {
		return new RePaymentSuccessFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = FragmentRepaymentSuccessScreenBinding.inflate(inflater, container, false);
		return binding.getRoot();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Each onStart subscribes anew. Updates are observed on the main thread because doOnNext
		// writes to a view, and each emitted account info replaces the final-balance text with
		// accountInbox().
		SelfieApp.component()
				 .accountInfoManager()
				 .getAccountInfoObservable(true)
				 .observeOn(AndroidSchedulers.mainThread())
				 .doOnNext(accountInfo -> binding.rePaymentTxtFinalBalance.setText(String.valueOf(accountInfo.accountInbox())))
				 .subscribeWith(LogObservers.log())
				 .addTo(compositeDisposable);
	}

	@Override
	public void onStop() {
		super.onStop();
		// clear() disposes the subscription but leaves the container usable, so the next onStart
		// can add to it again.
		compositeDisposable.clear();
	}
}
