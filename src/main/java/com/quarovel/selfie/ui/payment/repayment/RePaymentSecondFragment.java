/*
 * Second repayment step: collects bank or PayPal payout details and submits the exchange for the
 * amount chosen in the first step. On view creation it loads the stored bank and PayPal details to
 * prefill and lock the fields. The bank path first saves the form email on the user and only then
 * calls sendToBackend, while the PayPal path sends directly. Each successful exchange tracks an
 * analytics event, stores the used details without waiting, and asks RePaymentActivity for the
 * success screen. onStop clears every subscription except those stores.
 */
package com.quarovel.selfie.ui.payment.repayment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.parse.ParseException;
import com.quarovel.selfie.R;
import com.quarovel.selfie.analytics.AnalyticsEvent;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.databinding.FragmentRepaymentSecondStepBinding;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.ui.fragments.BaseFragment;
import com.quarovel.selfie.util.ValidationUtil;
import com.quarovel.selfie.util.ViewUtils;
import com.quarovel.selfie.util.rx.LogObservers;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

import timber.log.Timber;

public class RePaymentSecondFragment extends BaseFragment {

	private static final String KEY_AMOUNT = "amount";
	private CompositeDisposable compositeDisposable = new CompositeDisposable();
	private FragmentRepaymentSecondStepBinding binding;

	/**
	 * Stores the option's exchange value string, which is later both sent as the amount and turned
	 * back into the enum for analytics.
	 */
	public static RePaymentSecondFragment newInstance(RePaymentRelation amount) {
		final RePaymentSecondFragment rePaymentSecondFragment = new RePaymentSecondFragment();

		Bundle args = new Bundle();
		args.putString(KEY_AMOUNT, amount.getExchangeValue());
		rePaymentSecondFragment.setArguments(args);

		return rePaymentSecondFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = FragmentRepaymentSecondStepBinding.inflate(inflater, container, false);
		setHasOptionsMenu(true);

		return binding.getRoot();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		receiveBankAccountInformation();

		binding.emailText.setText(SelfieUser.getCurrentSelfieUser().getEmail());
		// Nothing happens if neither radio is checked.
		binding.send.setOnClickListener(v -> {
			ViewUtils.closeKeyboard(getActivity(), binding.send);

			if (binding.bankTransferRadio.isChecked()) {
				handleBankTransfer();
			} else if (binding.paypalRadio.isChecked()) {
				handlePayPalTransfer();
			}
		});

		// Any radio choice enables send. The focus listeners below check a radio whenever a field
		// of its group gains focus, so typing in a field picks the payout method.
		binding.radioGroup.setOnCheckedChangeListener((group, id) -> {
			binding.send.setEnabled(true);
		});
		View.OnFocusChangeListener bankAccountFocus = (v, hasFocus) -> {
			if (hasFocus) {
				binding.bankTransferRadio.setChecked(true);
			}
		};
		binding.accountHolderText.setOnFocusChangeListener(bankAccountFocus);
		binding.ibanText.setOnFocusChangeListener(bankAccountFocus);
		// The email field counts as a bank field, so focusing it selects bank transfer.
		binding.emailText.setOnFocusChangeListener(bankAccountFocus);

		binding.paypalEmail.setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus) {
				binding.paypalRadio.setChecked(true);
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();

		compositeDisposable.clear();
	}

	private void handleBankTransfer() {
		final SelfieUser user = SelfieUser.getCurrentSelfieUser();

		// The checks run in order and only the first failing one is reported: email, then an empty
		// holder or IBAN, then the holder name format.
		if (TextUtils.isEmpty(binding.emailText.getText()) || !ValidationUtil.isValidEmail(binding.emailText.getText())) {
			ViewUtils.showCardToast(getActivity(), R.string.email_invalid, ViewUtils.ToastType.ERROR);
		} else if (ViewUtils.isEmpty(binding.accountHolderText) || ViewUtils.isEmpty(binding.ibanText)) {
			ViewUtils.showCardToast(getActivity(), getString(R.string.repayment_must_fill_all_field), ViewUtils.ToastType.ERROR);
		} else if (!ValidationUtil.isCorrectName(binding.accountHolderText.getText())) {
			ViewUtils.showCardToast(getActivity(), R.string.provide_correct_name, ViewUtils.ToastType.ERROR);
		} else {

			// The email is written to the user before the exchange request. If saving fails, no
			// exchange is sent and progress is reset here.
			user.setEmail(binding.emailText.getText().toString());
			showProgress(true);

			user.saveInBackground(e -> {
				if (e != null) {
					// A taken email gets its own message; other save errors go to the shared error
					// handler.
					if (e.getCode() == ParseException.EMAIL_TAKEN) {
						ViewUtils.showCardToast(getActivity(), R.string.email_taken, ViewUtils.ToastType.ERROR);
					} else {
						SelfieApp.handleError("Cannot save email", e);
					}
					showProgress(false);
				} else {
					sendToBackend();
				}
			});
		}
	}

	private void handlePayPalTransfer() {
		String email = binding.paypalEmail.getText().toString();
		if (TextUtils.isEmpty(email) || !ValidationUtil.isValidEmail(email)) {
			ViewUtils.showCardToast(getActivity(), R.string.email_invalid, ViewUtils.ToastType.ERROR);
		} else {
			showProgress(true);

			final String amount = getArguments().getString(KEY_AMOUNT);
			// Null if the argument matches no option. Analytics is then skipped, but the request
			// still goes out with the raw amount.
			final RePaymentRelation relation = RePaymentRelation.byExchangeValue(amount);

			SelfieApp.component()
					 .getHttpClient()
					 .getAuthorizedService()
					 .exchangeRequestPayPalAccount(amount, email)
					 .subscribeOn(Schedulers.io())
					 .observeOn(AndroidSchedulers.mainThread())
					 .doOnComplete(() -> {
						 if (relation != null) {
							 Timber.d("track exchange of %s", relation.getExchangeValue());
							 new AnalyticsEvent.RepaymentEvent(relation).track();
						 }

						 // Stores the address only after the exchange succeeded. This call is not
						 // added to compositeDisposable, so onStop does not cancel it.
						 savePayPalAccountInfo(email);

						 ((RePaymentActivity) getActivity()).showSuccess();
					 })
					 .doOnError(throwable -> {
						 // An HTTP 400 is shown as an invalid PayPal address; any other failure
						 // gets the generic service message.
						 if (throwable instanceof HttpException && ((HttpException) throwable).code() == 400) {
							 ViewUtils.showCardToast(getActivity(), getString(R.string.invalid_paypal_address), ViewUtils.ToastType.ERROR);
						 } else {
							 ViewUtils.showCardToast(getActivity(), getString(R.string.service_response_102), ViewUtils.ToastType.ERROR);
						 }
					 })
					 .doFinally(() -> showProgress(false))
					 .subscribeWith(LogObservers.log())
					 .addTo(compositeDisposable);

		}
	}

	private void receiveBankAccountInformation() {
		// Receive bank account information
		showProgress(true);

		// Starts two independent requests. Only the bank request hides progress when it finishes.
		SelfieApp.component()
				 .getHttpClient()
				 .getAuthorizedService()
				 .getBankAccountInformation()
				 .subscribeOn(Schedulers.io())
				 .observeOn(AndroidSchedulers.mainThread())
				 .doOnSuccess(bankAccountInfo -> {
					 binding.ibanText.setText(bankAccountInfo.getIban());
					 binding.accountHolderText.setText(bankAccountInfo.getHolder());

					 // The fields are locked only when both stored values are present; a partial
					 // record stays editable.
					 if (!TextUtils.isEmpty(bankAccountInfo.getIban()) && !TextUtils.isEmpty(bankAccountInfo.getHolder())) {
						 binding.ibanText.setEnabled(false);
						 binding.accountHolderText.setEnabled(false);
					 }
				 })
				 .doFinally(() -> showProgress(false))
				 .subscribeWith(LogObservers.log())
				 .addTo(compositeDisposable);

		SelfieApp.component()
				 .getHttpClient()
				 .getAuthorizedService()
				 .getPayPalAccountInformation()
				 .subscribeOn(Schedulers.io())
				 .observeOn(AndroidSchedulers.mainThread())
				 .doOnSuccess(payPalAccountInfo -> {
					 // An empty stored address leaves the field unchanged and editable.
					 if (!TextUtils.isEmpty(payPalAccountInfo.getPayPalEmail())) {
						 binding.paypalEmail.setText(payPalAccountInfo.getPayPalEmail());
						 binding.paypalEmail.setEnabled(false);
					 }
				 })
				 .subscribeWith(LogObservers.log())
				 .addTo(compositeDisposable);
	}

	private void sendToBackend() {
		final String amount = getArguments().getString(KEY_AMOUNT);
		// Uppercased with a fixed locale, so lowercase input such as "de..." becomes "DE..."
		// whatever the device language.
		final String iban = binding.ibanText.getText().toString()
											.toUpperCase(Locale.US);
		final String accountHolder = binding.accountHolderText.getText().toString();
		final String securityCode = "";

		final RePaymentRelation relation = RePaymentRelation.byExchangeValue(amount);

		// handleBankTransfer has already shown progress; this keeps it on for the exchange
		// request.
		showProgress(true);

		SelfieApp.component()
				 .getHttpClient()
				 .getAuthorizedService()
				 .exchangeRequestBankAccount(amount, iban, securityCode, accountHolder)
				 .subscribeOn(Schedulers.io())
				 .observeOn(AndroidSchedulers.mainThread())
				 .doOnComplete(() -> {
					 if (relation != null) {
						 Timber.d("track exchange of %s", relation.getExchangeValue());
						 new AnalyticsEvent.RepaymentEvent(relation).track();
					 }

					 // Runs only after success, like the PayPal path, and is not in
					 // compositeDisposable, so it outlives the fragment.
					 saveBackAccountInfo(accountHolder, iban, securityCode);

					 ((RePaymentActivity) getActivity()).showSuccess();
				 })
				 .doOnError(throwable -> {
					 // An HTTP 400 is shown as an invalid IBAN; other errors show the generic
					 // message.
					 if (throwable instanceof HttpException && ((HttpException) throwable).code() == 400) {
						 ViewUtils.showCardToast(getActivity(), getString(R.string.invalid_iban), ViewUtils.ToastType.ERROR);
					 } else {
						 ViewUtils.showCardToast(getActivity(), getString(R.string.service_response_102), ViewUtils.ToastType.ERROR);
					 }
				 })
				 .doFinally(() -> showProgress(false))
				 .subscribeWith(LogObservers.log())
				 .addTo(compositeDisposable);

	}

	private void saveBackAccountInfo(String accountHolder, String iban, String securityNumber) {
		SelfieApp.component()
				 .getHttpClient()
				 .getAuthorizedService()
				 .setBankAccountInformation(accountHolder, iban, securityNumber)
				 .subscribeOn(Schedulers.io())
				 .subscribe(LogObservers.log());
	}

	private void savePayPalAccountInfo(String email) {
		SelfieApp.component()
				 .getHttpClient()
				 .getAuthorizedService()
				 .setPayPalAccountInformation(email)
				 .subscribeOn(Schedulers.io())
				 .subscribe(LogObservers.log());
	}
}
