/*
 * A confirmation dialog for a paid phone call or video session with a partner user. The partner is
 * passed through the application-wide GenericGlobalsApplication store under a fixed key, and only
 * the video flag travels in the fragment arguments, so newInstance must run before the view is
 * created. onViewCreated fills the title, avatar and charges text: a local rate for calls, server
 * pricing for video. Confirming reports RESULT_OK to the target fragment and dismisses. onStart
 * loads the account balance while the confirm button is disabled, and onStop clears the
 * subscriptions gathered in compositeDisposable.
 */
package com.quarovel.selfie.ui.payment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.quarovel.GenericGlobalsApplication;
import com.quarovel.selfie.BuildConfig;
import com.quarovel.selfie.R;
import com.quarovel.selfie.analytics.AnalyticsEvent;
import com.quarovel.selfie.analytics.Screens;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.backendservice.calls.SelfieCallClient;
import com.quarovel.selfie.databinding.FragmentPaymentPhoneCallBinding;
import com.quarovel.selfie.model.Gender;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.util.rx.LogObservers;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import timber.log.Timber;

public class CallOrVideoPaymentPopup extends DialogFragment {

    public static final String TAG = CallOrVideoPaymentPopup.class.getSimpleName();
    /**
     * Key for the partner in the global store, not in the Bundle; creating a second popup before
     * the first has built its view overwrites the partner the first one will read.
     */
    private static final String KEY_CALLPARTNER = "partner";
    private static final String KEY_IS_FOR_VIDEO = "isForVideo";

    private FragmentPaymentPhoneCallBinding binding;

    private SelfieUser partner;
    private int partnerRate;
    /**
     * Stays -1 until the first account info arrives in onStart; this dialog only displays it and
     * never checks it before confirming.
     */
    private int accountBalance = -1;

    /**
     * Holds the pricing and balance subscriptions; clear() rather than dispose() lets onStart add
     * new ones when the dialog is started again.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public static CallOrVideoPaymentPopup newInstance(final SelfieUser partner, final boolean isForVideo) {
        GenericGlobalsApplication.INSTANCE.putInstance(SelfieUser.class, KEY_CALLPARTNER, partner);
        final Bundle arguments = new Bundle();
        arguments.putBoolean(KEY_IS_FOR_VIDEO, isForVideo);
        CallOrVideoPaymentPopup fragment = new CallOrVideoPaymentPopup();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Free);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        binding = FragmentPaymentPhoneCallBinding.inflate(inflater, container, false);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads back the partner stored by newInstance, so the dialog must be created through that
        // factory.
        partner = GenericGlobalsApplication.INSTANCE.getInstance(SelfieUser.class, KEY_CALLPARTNER);

        // Despite its name this holds the partner's image URL; null or empty selects a gender
        // avatar below.
        final String usernameTemp = partner.getUserImageUrl();
        final boolean isForVideo = getArguments().getBoolean(KEY_IS_FOR_VIDEO, false);

        binding.callTitle.setText(getString(isForVideo ? R.string.video_title : R.string.call_unlock, partner.getUsername()));
        partnerRate = getRate(partner);
        // The charges explanation applies only to calls and is hidden for video.
        binding.chargesExplained.setVisibility(isForVideo ? View.GONE : View.VISIBLE);
        binding.call.setText(getString(isForVideo ? R.string.video_start : R.string.action_confirm_call));

        if (TextUtils.isEmpty(usernameTemp)) {
            // Any gender other than FEMALE gets the man avatar.
            int imageId = partner.getGender() == Gender.FEMALE ? R.drawable.ic_avatar_woman_big : R.drawable.ic_avatar_man_big;
            Glide.with(getActivity())
                    .load(imageId)
                    .transition(new DrawableTransitionOptions().transition(R.anim.fade_in_short))
                    .into(binding.selectedImage);
        } else {
            Glide.with(getActivity())
                    .load(usernameTemp)
                    .apply(new RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.img_platzhalter))
                    .transition(new DrawableTransitionOptions().transition(R.anim.fade_in_short))
                    .into(binding.selectedImage);
        }

        binding.cancel.setOnClickListener(v -> dismiss());

        // The button is disabled at once so a second tap cannot report the result twice before the
        // dismissal takes effect; isAdded guards against touching views of a detached fragment.
        binding.call.setOnClickListener(callView -> {
            if (isAdded()) {
                binding.call.setEnabled(false);
            }

            // The result goes straight to the target's onActivityResult with a null intent;
            // without a target, confirming just closes the dialog.
            if (getTargetFragment() != null) {
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
            }
            dismiss();
        });

        // Video cost comes from the server's pricing instead of the partner's rate.
        if (isForVideo) {
            SelfieCallClient.getPricingObservable(true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(pricingResponse -> {
                        // An invalid response, or a dialog that is no longer visible, leaves
                        // whatever charges text the layout already shows.
                        if (!isVisible() || pricingResponse.isInvalid()) {
                            return;
                        }

                        // The price both picks the plural form and fills the second format
                        // argument, after the username.
                        binding.chargesMessage.setText(
                                getResources()
                                        .getQuantityString(
                                                R.plurals.video_with_price,
                                                pricingResponse.getPrice(),
                                                partner.getUsername(),
                                                pricingResponse.getPrice()
                                        )
                        );
                    })
                    .subscribeWith(LogObservers.log(TAG))
                    .addTo(compositeDisposable);



        } else {
            // The shown call cost is the rate plus one, so a rate of 4 shows 5, and a moderator
            // whose rate is 0 still sees 1.
            final int finalRate = partnerRate + 1;
            binding.chargesMessage.setText(getResources()
                    .getQuantityString(R.plurals.call_partner_charges, finalRate,
                            partner.getUsername(), finalRate));

            // After the partner refresh the same finalRate, computed before the fetch, is shown
            // again, so only the username in the text can change.
            partner.fetchInBackground((object, e) -> {
                if (e != null) {
                    Timber.e("ERROR while refreshing user: %s", e.getMessage());
                    return;
                }

                // Binding is only touched while the dialog is visible, because the callback may
                // arrive after dismissal.
                if (!isVisible()) {
                    Timber.e("%s is detached", TAG);
                    return;
                }

                binding.chargesMessage.setText(getResources()
                        .getQuantityString(R.plurals.call_partner_charges, finalRate,
                                partner.getUsername(), finalRate));
            });
        }

        // The screen flag is true for calls and false for video, the inverse of isForVideo.
        new AnalyticsEvent.ScreenEvent(requireActivity(), Screens.startCamOrCallDialog(!isForVideo)).track();
    }

    /**
     * Disables confirming and shows the spinner while the balance loads; the isAdded checks here
     * and in stopProgress skip view changes once the fragment is detached.
     */
    private void startProgress() {
        if (isAdded()) {
            binding.call.setEnabled(false);
            binding.progress.setVisibility(View.VISIBLE);
        }
    }

    private void stopProgress() {
        if (isAdded()) {
            binding.call.setEnabled(true);
            binding.progress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns 0 only when the build flag is set and the current user is a moderator; otherwise the
     * partner's own rate.
     */
    private int getRate(final SelfieUser user) {
        if (BuildConfig.MODERATOR_ONLY_PAYS_CONNECTION_COSTS && SelfieUser.getCurrentSelfieUser().isModerator()) {
            return 0;
        } else {
            return user.getRate();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The button stays disabled until the first balance emission calls stopProgress; if none
        // arrives it stays disabled.
        startProgress();
        SelfieApp.component().accountInfoManager().getAccountInfoObservable(true)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(accountInfo -> {
                    stopProgress();

                    // The shown balance is the accountOutbox value of the account info.
                    accountBalance = accountInfo.accountOutbox();
                    binding.txtPopupBalance.setText(String.valueOf(accountBalance));
                })
                .subscribeWith(LogObservers.log())
                .addTo(compositeDisposable);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops balance and pricing updates while the dialog is not started, so no callback writes
        // into a stopped view.
        compositeDisposable.clear();
    }
}
