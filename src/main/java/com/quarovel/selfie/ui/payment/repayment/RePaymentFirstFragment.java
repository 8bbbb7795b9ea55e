/*
 * Shows the user's inbox balance and offers only the exchange options it can cover. On each start
 * it subscribes to account info, and every emission sets the balance text, enables the options the
 * amount allows and wires their clicks to RePaymentActivity. onStop clears the subscription.
 */
package com.quarovel.selfie.ui.payment.repayment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.databinding.FragmentRepaymentFirstStepBinding;
import com.quarovel.selfie.ui.fragments.BaseFragment;
import com.quarovel.selfie.util.rx.LogObservers;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class RePaymentFirstFragment extends BaseFragment {

	private CompositeDisposable compositeDisposable = new CompositeDisposable();
	private FragmentRepaymentFirstStepBinding binding;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = FragmentRepaymentFirstStepBinding.inflate(inflater, container, false);
		return binding.getRoot();
	}

	private void getAccountInfo() {
		showProgress(true);
		SelfieApp.component()
				 .accountInfoManager()
				 .getAccountInfoObservable(true)
				 .observeOn(AndroidSchedulers.mainThread())
				 .doOnTerminate(() -> showProgress(false))
				 .doOnNext(ai -> {
					 // Hides progress on the first emission rather than waiting for termination;
					 // doOnTerminate covers the case where no value arrives.
					 showProgress(false);
					 final int amount = ai.accountInbox();
					 final RePaymentActivity activity = (RePaymentActivity) getActivity();

					 binding.balance.setText(String.valueOf(amount));

					 // Options are tiered by balance: with 600 stars, two-to-one, 250 and 500 are
					 // enabled and 1000 is disabled. A listener is attached only when its option
					 // is enabled; a listener from an earlier emission stays, but the button is
					 // disabled.
					 binding.twoToOne.setEnabled(amount > 0);
					 if (amount > 0) {
						 binding.twoToOne.setOnClickListener(v -> activity.show2to1());
					 }

					 binding.currencyUnits250.setEnabled(amount >= 250);
					 if (amount >= 250) {
						 binding.currencyUnits250.setOnClickListener(v -> activity.showSecondStep(RePaymentRelation.STARS_250));
					 }

					 binding.currencyUnits500.setEnabled(amount >= 500);
					 if (amount >= 500) {
						 binding.currencyUnits500.setOnClickListener(v -> activity.showSecondStep(RePaymentRelation.STARS_500));
					 }

					 binding.currencyUnits1000.setEnabled(amount >= 1000);
					 if (amount >= 1000) {
						 binding.currencyUnits1000.setOnClickListener(v -> activity.showSecondStep(RePaymentRelation.STARS_1000));
					 }
				 })
				 .subscribeWith(LogObservers.log())
				 .addTo(compositeDisposable);
	}

	@Override
	public void onStart() {
		super.onStart();

		getAccountInfo();
	}

	@Override
	public void onStop() {
		super.onStop();

		compositeDisposable.clear();
	}
}
