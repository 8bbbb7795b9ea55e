/*
 * Converts an entered amount into half as many units through an authorized service call. While
 * started, it previews amount / 2 on every keystroke and shows the current accountInbox balance.
 * Clicking the exchange button validates the same input, clears it, disables the button behind a
 * progress indicator and sends the request. On completion it tracks analytics, shows a success
 * toast and asks the account info manager to refresh. All subscriptions share one
 * CompositeDisposable that onStop clears.
 */
package com.quarovel.selfie.ui.payment.repayment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.quarovel.selfie.R;
import com.quarovel.selfie.analytics.AnalyticsEvent;
import com.quarovel.selfie.analytics.ContentAction;
import com.quarovel.selfie.analytics.ContentType;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.databinding.FragmentTwotooneexchangeBinding;
import com.quarovel.selfie.ui.fragments.BaseFragment;
import com.quarovel.selfie.util.ViewUtils;
import com.quarovel.selfie.util.rx.LogObservers;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Fragment that exchanges received units into available ones at a two to one rate
 */
public class TwoToOneExchangeFragment extends BaseFragment {

	private FragmentTwotooneexchangeBinding binding;

	/**
	 * Holds the onStart subscriptions and any exchange request, so onStop also disposes an
	 * exchange request that has not finished yet.
	 */
	private CompositeDisposable compositeDisposable = new CompositeDisposable();

	public static TwoToOneExchangeFragment newInstance() {

		// The argument bundle is empty; it is set only so the fragment has non-null arguments.
		Bundle args = new Bundle();
		TwoToOneExchangeFragment fragment = new TwoToOneExchangeFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = FragmentTwotooneexchangeBinding.inflate(inflater, container, false);
		return binding.getRoot();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		binding.exchange.setOnClickListener(v -> checkExchange());
	}

	private void checkExchange() {
		// The soft keyboard is closed before any validation, so it closes even when the input is
		// rejected.
		ViewUtils.closeKeyboard(getActivity(), binding.exchange);

		// Empty text, non-numeric text and numbers outside the int range all end in the same
		// divisible-by-two error toast.
		if(TextUtils.isEmpty(binding.starInput.getText())) {
			ViewUtils.showCardToast(getActivity(), getString(R.string.dividable_by_2), ViewUtils.ToastType.ERROR);
			return;
		}

		int amount;
		try {
			amount = Integer.parseInt(binding.starInput.getText().toString());
		} catch (NumberFormatException e) {
			ViewUtils.showCardToast(getActivity(), getString(R.string.dividable_by_2), ViewUtils.ToastType.ERROR);
			return;
		}

		// Zero and values whose remainder is 1 are rejected. For example, 7 fails, while 8 passes
		// and is sent as "8".
		if (amount == 0 || amount % 2 == 1) {
			ViewUtils.showCardToast(getActivity(), getString(R.string.dividable_by_2), ViewUtils.ToastType.ERROR);
			return;
		}

		// Clearing the input before the request also resets the preview to "-" through the
		// text-change subscription.
		binding.starInput.setText("");
		setProgress(true);

		// The request runs on the io scheduler and its callbacks run on the main thread, since
		// they touch views and toasts. Errors go to SelfieApp.handleError. Progress is turned off
		// after completion, error or disposal.
		SelfieApp.component()
				 .getHttpClient()
				 .getAuthorizedService()
				 .exchangeReceivedToAvailableUnits(String.valueOf(amount))
				 .subscribeOn(Schedulers.io())
				 .observeOn(AndroidSchedulers.mainThread())
				 .doOnComplete(() -> {
				 	new AnalyticsEvent.RepaymentEvent(RePaymentRelation.TWO_TO_ONE).track();
				 	// The full entered amount is reported as credits spent, not the halved result.
				 	new AnalyticsEvent.CreditsSpentEvent(ContentAction.EXCHANGE, ContentType.EXCHANGE, amount).track();

					ViewUtils.showCardToast(getActivity(), getString(R.string.successful_transaction), ViewUtils.ToastType.INFO);
					SelfieApp.component().accountInfoManager().requestRefresh();
				 })
				 .doOnError(throwable -> SelfieApp.handleError(getActivity(), "Transaction failed", null, SelfieApp.ActionType.ACTION))
				 .doFinally(() -> setProgress(false))
				 .subscribeWith(LogObservers.log())
				 .addTo(compositeDisposable);
	}

	private void setProgress(boolean progress) {
		showProgress(progress);
		// The button stays disabled while a request runs, so no second exchange can start until
		// doFinally re-enables it.
		binding.exchange.setEnabled(!progress);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Mirrors the validation in checkExchange: "10" previews 5, while "", "abc", "0" and "9"
		// preview "-". RxTextView emits the current text on subscription, so the preview is set as
		// soon as the fragment starts.
		RxTextView.textChanges(binding.starInput)
				  .observeOn(AndroidSchedulers.mainThread())
				  .doOnNext(sequence -> {
				  	if(TextUtils.isEmpty(sequence)) {
				  		binding.calculatedStars.setText("-");
				  		return;
					}

				  	int amount;
				  	try {
				  		amount = Integer.parseInt(sequence.toString());
				  	} catch (NumberFormatException e) {
				  		binding.calculatedStars.setText("-");
				  		return;
				  	}

					if (amount != 0 && amount % 2 != 1) {
						binding.calculatedStars.setText(String.valueOf(amount / 2));
					} else {
						binding.calculatedStars.setText("-");
					}
				  })
				  .subscribeWith(LogObservers.log())
				  .addTo(compositeDisposable);

		// Passes false where the success screen passes true. Each emitted account info overwrites
		// the current balance with accountInbox().
		SelfieApp.component()
				 .accountInfoManager()
				 .getAccountInfoObservable(false)
				 .observeOn(AndroidSchedulers.mainThread())
				 .doOnNext(accountInfo -> binding.currentBalance.setText(String.valueOf(accountInfo.accountInbox())))
				 .subscribeWith(LogObservers.log())
				 .addTo(compositeDisposable);
	}

	@Override
	public void onStop() {
		super.onStop();

		// Disposes the preview, the balance and any pending exchange; onStart subscribes again.
		compositeDisposable.clear();
	}
}
