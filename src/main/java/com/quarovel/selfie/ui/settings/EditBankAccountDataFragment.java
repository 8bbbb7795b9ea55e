/*
 * Lets the user view, save or delete bank account data (holder, IBAN and BIC) through the
 * authorized HTTP service. onViewCreated wires the save and delete buttons and calls retrieveData,
 * which fills the three fields from the server. Both buttons go through sendToBackend, which
 * treats an empty IBAN as a deletion and then clears the fields. Each request runs on the io
 * scheduler, delivers on the main thread, shows progress while it runs, and is cleared in onStop.
 */
package com.quarovel.selfie.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarovel.selfie.R;
import com.quarovel.selfie.analytics.AnalyticsEvent;
import com.quarovel.selfie.analytics.Screens;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.databinding.FragmentEditaccountinformationBinding;
import com.quarovel.selfie.ui.fragments.BaseFragment;
import com.quarovel.selfie.util.ValidationUtil;
import com.quarovel.selfie.util.ViewUtils;
import com.quarovel.selfie.util.rx.LogObservers;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class EditBankAccountDataFragment extends BaseFragment {

    private FragmentEditaccountinformationBinding binding;
    /**
     * Cleared in onStop so pending requests stop before their callbacks can reach the views.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public static EditBankAccountDataFragment newInstance() {
        return new EditBankAccountDataFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        binding = FragmentEditaccountinformationBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.saveBtn.setOnClickListener(view1 -> {
            ViewUtils.closeKeyboard(getActivity(), binding.saveBtn);
            // Holder and IBAN must be non-blank after trimming; BIC may be left empty.
            if (TextUtils.isEmpty(binding.ibanText.getText().toString().trim())
                || TextUtils.isEmpty(binding.holderText.getText().toString().trim())) {
                ViewUtils.showCardToast(getActivity(), R.string.repayment_must_fill_all_field, ViewUtils.ToastType.ERROR);
                return;
            }

            // Only the holder name is checked with isCorrectName; the IBAN and BIC are sent
            // without format checks.
            if (!ValidationUtil.isCorrectName(binding.holderText.getText())) {
                ViewUtils.showCardToast(getActivity(), R.string.provide_correct_name, ViewUtils.ToastType.ERROR);
                return;
            }

            // The raw, untrimmed texts are sent in the order holder, iban, bic, matching
            // sendToBackend's parameters.
            sendToBackend(binding.holderText.getText().toString(), binding.ibanText.getText().toString(), binding.bicText.getText().toString());
        });

        // Deletion has no validation or confirmation; the empty IBAN is what sendToBackend
        // recognises as a delete.
        binding.deleteBtn.setOnClickListener(v -> sendToBackend("", "", ""));

        // Runs once per view creation, so the fields show the stored data when the screen opens.
        retrieveData();

        new AnalyticsEvent.ScreenEvent(requireActivity(), Screens.editBankAccountInfo()).track();
    }

    /**
     * Shows progress, fetches the stored data and fills the three fields on success; any failure
     * shows the service_response_102 error toast. doFinally hides progress after success, after
     * error and on disposal.
     */
    private void retrieveData() {
        showProgress(true);
        SelfieApp.component().getHttpClient().getAuthorizedService()
                .getBankAccountInformation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(data -> {
                    binding.ibanText.setText(data.getIban());
                    binding.holderText.setText(data.getHolder());
                    binding.bicText.setText(data.getSwift());
                })
                .doOnError(e -> {
                    ViewUtils.showCardToast(getActivity(), R.string.service_response_102, ViewUtils.ToastType.ERROR);
                })
                .doFinally(() -> showProgress(false))
                .subscribeWith(LogObservers.log())
                .addTo(compositeDisposable);
    }

    /**
     * The empty check on iban picks the outcome: a deletion clears all three fields and shows the
     * deleted toast, anything else shows the saved toast. On error, handleError is called with a
     * null throwable, so only the fixed message reaches it.
     */
    private void sendToBackend(final String holder, final String iban, final String bic) {
        showProgress(true);
        SelfieApp.component().getHttpClient().getAuthorizedService()
                .setBankAccountInformation(holder, iban, bic)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    if (TextUtils.isEmpty(iban)) {
                        binding.ibanText.setText("");
                        binding.holderText.setText("");
                        binding.bicText.setText("");
                        ViewUtils.showCardToast(getActivity(), R.string.successfully_deleted_bank_info, ViewUtils.ToastType.INFO);
                    } else {
                        ViewUtils.showCardToast(getActivity(), R.string.successfully_saved_bank_info, ViewUtils.ToastType.INFO);
                    }
                })
                .doOnError(throwable -> SelfieApp.handleError(getActivity(), "Could not execute request", null, SelfieApp.ActionType.SAVE))
                .doFinally(() -> showProgress(false))
                .subscribeWith(LogObservers.log())
                .addTo(compositeDisposable);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A request may still be running when the fragment pauses, so the indicator is hidden here
        // rather than left up.
        showProgress(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disposes any running request; its doFinally then also hides progress.
        compositeDisposable.clear();
    }
}
