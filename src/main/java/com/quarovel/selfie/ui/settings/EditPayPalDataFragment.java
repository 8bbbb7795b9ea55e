/*
 * Lets the user view, save or delete the PayPal email through the authorized HTTP service. onStart
 * calls retrieveData to fill the email field each time the fragment starts, and onStop hides
 * progress and clears the subscriptions. Save checks the email format before sending it; delete
 * sends an empty string, which sendToBackend treats as a removal and clears the field. Requests
 * run on the io scheduler and deliver on the main thread.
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
import com.quarovel.selfie.databinding.FragmentEditPayPalDataBinding;
import com.quarovel.selfie.ui.fragments.BaseFragment;
import com.quarovel.selfie.util.ValidationUtil;
import com.quarovel.selfie.util.ViewUtils;
import com.quarovel.selfie.util.rx.LogObservers;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class EditPayPalDataFragment extends BaseFragment {

    private FragmentEditPayPalDataBinding binding;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public static EditPayPalDataFragment newInstance() {
        return new EditPayPalDataFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        binding = FragmentEditPayPalDataBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Deletion sends an empty string without validation; sendToBackend uses that emptiness to
        // choose the delete path.
        binding.deleteBtn.setOnClickListener(v -> {
            ViewUtils.closeKeyboard(getActivity(), binding.saveBtn);
            sendToBackend("");
        });

        binding.saveBtn.setOnClickListener(view1 -> {
            ViewUtils.closeKeyboard(getActivity(), binding.saveBtn);
            // A value that fails isValidEmail stops here with an error toast and nothing is sent.
            if (!ValidationUtil.isValidEmail(binding.paypalEmail.getText())) {
                ViewUtils.showCardToast(getActivity(), R.string.email_invalid, ViewUtils.ToastType.ERROR);
                return;
            }
            sendToBackend(binding.paypalEmail.getText().toString());
        });

        new AnalyticsEvent.ScreenEvent(requireActivity(), Screens.editPayPalInfo()).track();
    }

    /**
     * Shows progress, fills the email field on success, and shows the service_response_102 error
     * toast on any failure; doFinally hides progress in every case, including disposal.
     */
    private void retrieveData() {
        showProgress(true);
        SelfieApp.component().getHttpClient().getAuthorizedService()
                .getPayPalAccountInformation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(data -> binding.paypalEmail.setText(data.getPayPalEmail()))
                .doOnError(throwable -> {
                    ViewUtils.showCardToast(getActivity(), R.string.service_response_102, ViewUtils.ToastType.ERROR);
                })
                .doFinally(() -> showProgress(false))
                .subscribeWith(LogObservers.log())
                .addTo(compositeDisposable);
    }

    /**
     * An empty paypalEmail marks a deletion, which clears the field before its toast; any other
     * value shows the saved toast. On error, handleError gets a null throwable, so only the fixed
     * message reaches it.
     */
    private void sendToBackend(final String paypalEmail) {
        showProgress(true);
        SelfieApp.component().getHttpClient().getAuthorizedService()
                .setPayPalAccountInformation(paypalEmail)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    if (TextUtils.isEmpty(paypalEmail)) {
                        binding.paypalEmail.setText("");
                        ViewUtils.showCardToast(getActivity(), R.string.successfully_deleted_bank_info, ViewUtils.ToastType.INFO);
                    } else {
                        ViewUtils.showCardToast(getActivity(), R.string.successfully_saved_paypal_info, ViewUtils.ToastType.INFO);
                    }
                })
                .doOnError(throwable -> SelfieApp.handleError(getActivity(), "Could not execute request", null, SelfieApp.ActionType.SAVE))
                .doFinally(() -> showProgress(false))
                .subscribeWith(LogObservers.log())
                .addTo(compositeDisposable);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start, so the field shows the server value again and replaces any text
        // typed before the fragment stopped.
        retrieveData();
    }

    @Override
    public void onStop() {
        super.onStop();
        showProgress(false);
        // Progress is hidden first, then any running request is disposed, so no callback updates
        // the views after the stop.
        compositeDisposable.clear();
    }

}
