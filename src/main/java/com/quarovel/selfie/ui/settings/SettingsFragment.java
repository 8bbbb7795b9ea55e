/*
 * Main settings menu, made of buttons that start an activity, open the website, or replace this
 * fragment with a sub-screen. Some rows appear only under build flags, a remote config value or
 * moderator status. While the fragment is started, it subscribes to account info to record premium
 * status and to enable the fsk18 button. That subscription is cleared on stop. Each resume
 * re-counts pending private-picture requests and updates the count badge.
 */
package com.quarovel.selfie.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.quarovel.selfie.BuildConfig;
import com.quarovel.selfie.R;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.databinding.FragmentSettingsBinding;
import com.quarovel.selfie.model.PrivatePicturesRequest;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.ui.payment.UserPaymentActivity;
import com.quarovel.selfie.ui.payment.repayment.RePaymentActivity;
import com.quarovel.selfie.util.ParseConfigUtil;
import com.quarovel.selfie.util.rx.LogObservers;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class SettingsFragment extends Fragment implements View.OnClickListener {

    /**
     * Stays false until account info first arrives; it decides whether the fsk18 button opens the
     * premium screen or the check screen.
     */
    private boolean hasPremium = false;

    private FragmentSettingsBinding binding;

    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public SettingsFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentSettingsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.fsk18Btn.setOnClickListener(this);
        binding.requestsBtn.setOnClickListener(this);
        binding.editData.setOnClickListener(this);
        binding.buystarBtn.setOnClickListener(this);
        binding.personalSettingsBtn.setOnClickListener(this);
        binding.furtherInfoBtn.setOnClickListener(this);

        // Starts disabled and is only enabled by the account-info callback when the current user
        // has not completed the FSK check, so a user who has completed it keeps a disabled button.
        binding.fsk18Btn.setEnabled(false);

        binding.version.setText("1.9.76 (2010)");

        // The DISABLE_FSK18 build flag hides both the button and its label.
        if (BuildConfig.DISABLE_FSK18) {
            binding.fsk18Btn.setVisibility(View.GONE);
            view.findViewById(R.id.fsk18_text).setVisibility(View.GONE);
        }

        // The premium, earn and repayment rows are made visible and get this listener only when
        // their condition holds; otherwise this fragment sets no click handling for them.
        if (ParseConfigUtil.premiumMembershipEnabled()) {
            view.findViewById(R.id.premiumText).setVisibility(View.VISIBLE);
            binding.premiumBtn.setVisibility(View.VISIBLE);
            binding.premiumBtn.setOnClickListener(this);
        }

        if (BuildConfig.ENABLE_SUPERSONIC) {
            view.findViewById(R.id.text_earn).setVisibility(View.VISIBLE);
            binding.earnBtn.setVisibility(View.VISIBLE);
            binding.earnBtn.setOnClickListener(this);
        }

        // The repayment row is shown for every user when the build flag is set, and otherwise only
        // for moderators.
        if (BuildConfig.ENABLE_EXCHANGEABLE_STARS_FOR_NON_MODERATOR_USERS || SelfieUser.getCurrentSelfieUser().isModerator()) {
            view.findViewById(R.id.text_repayment).setVisibility(View.VISIBLE);
            binding.repaymentBtn.setVisibility(View.VISIBLE);
            binding.repaymentBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Updates are observed on the main thread because they touch views. The subscription goes
        // into compositeDisposable so onStop can end it.
        SelfieApp.component().accountInfoManager()
                 .getAccountInfoObservable(false)
                 .observeOn(AndroidSchedulers.mainThread())
                 .doOnNext(accountInfo -> {
                     hasPremium = accountInfo.hasPremium();
                     if (!SelfieUser.getCurrentSelfieUser().hasFSKCheckCompleted()) {
                         binding.fsk18Btn.setEnabled(true);
                     }
                 })
                 .subscribeWith(LogObservers.log())
                 .addTo(compositeDisposable);


    }

    @Override
    public void onStop() {
        super.onStop();

        // clear() disposes the current subscriptions but, unlike dispose(), leaves the container
        // usable, so the next onStart can add a new one.
        compositeDisposable.clear();
    }

    @Override
    public void onResume() {
        // Counts on every resume, so coming back from the requests screen refreshes the badge.
        countNewRequests();

        super.onResume();
    }

    /**
     * Button OnClick handler
     */
    @Override
    public void onClick(View view) {
        // Each branch either sets an intent that is started at the end, or runs a fragment
        // transaction and returns early.
        Intent intent = null;

        if (view.equals(binding.fsk18Btn) && !BuildConfig.DISABLE_FSK18) {
            // Example: with premium membership enabled and hasPremium false, the premium screen
            // opens; if premium membership is disabled, or the user has premium, FSKCheckActivity
            // opens.
            if (!hasPremium && ParseConfigUtil.premiumMembershipEnabled()) {
                intent = BecomePremiumUserActivity.newIntent(getActivity(), true);
            } else {
                intent = new Intent(getActivity(), FSKCheckActivity.class);
            }
        } else if (view.equals(binding.requestsBtn)) {
            intent = new Intent(getActivity(), PrivateRequestActivity.class);
        } else if (view.equals(binding.repaymentBtn)) {
            intent = new Intent(getActivity(), RePaymentActivity.class);
        } else if (view.equals(binding.premiumBtn)) {
            intent = new Intent(getActivity(), BecomePremiumUserActivity.class);
        } else if (view.equals(binding.buystarBtn)) {
            intent = new Intent(getActivity(), UserPaymentActivity.class);
        } else if (view.equals(binding.editData)) {
            // Sub-screens replace this fragment in the shared container and are added to the back
            // stack, so back returns here. commitAllowingStateLoss lets the commit go through even
            // after state has been saved, but the change may then be lost on restore.
            getFragmentManager().beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.fragment_container, new EditPersonalDataFragment())
                    .commitAllowingStateLoss();

            return;

        } else if (view.equals(binding.personalSettingsBtn)) {

            getFragmentManager().beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.fragment_container, new PersonalSettingsFragment())
                    .commitAllowingStateLoss();

            return;

        } else if (view.equals(binding.earnBtn)) {
            getFragmentManager().beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.fragment_container, new SuperSonicFragment())
                    .commitAllowingStateLoss();

            return;

        } else if (view.equals(binding.furtherInfoBtn)) {

            // The website URL comes from a string resource and opens in whichever app handles
            // ACTION_VIEW.
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getString(R.string.selfiestar_website)));
        } else {
            // Reached by any view that uses this listener but is not matched above.
            throw new IllegalArgumentException("no such settings button view");
        }

        startActivity(intent);
    }

    /**
     * Runs the requests count in the background. A positive count shows the badge with the number
     * (for example, 3 shows "3"); zero hides the badge.
     */
    private void countNewRequests() {
        PrivatePicturesRequest.createRequestsQuery().countInBackground((count, error) -> {
            if (count > 0) {
                binding.requestCount.setVisibility(View.VISIBLE);
                binding.requestCount.setText(String.valueOf(count));
            } else {
                binding.requestCount.setVisibility(View.GONE);
            }
        });
    }
}
