/*
 * Shows the Google Play membership plans, starts a purchase when a plan button is tapped, and
 * reports the result along with the current membership end date. onCreate wires the three buttons
 * to purchaseViaPlay with fixed product ids and shows progress. onStart subscribes to three
 * streams: the queried in-app items label and enable the buttons, payment events hide progress and
 * show a toast, and account info hides progress and writes the expiry date. All subscriptions
 * share one CompositeDisposable that is cleared in onStop, so they are made again on every start
 * and observed on the main thread because they update views.
 */
package com.quarovel.selfie.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.quarovel.selfie.R;
import com.quarovel.selfie.analytics.AnalyticsEvent;
import com.quarovel.selfie.analytics.Screens;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.data.payment.google.BillingException;
import com.quarovel.selfie.data.payment.google.GooglePaymentManager;
import com.quarovel.selfie.databinding.ActivityBecomePremiumBinding;
import com.quarovel.selfie.push.PushReceiver;
import com.quarovel.selfie.ui.BaseActivity;
import com.quarovel.selfie.util.ViewUtils;
import com.quarovel.selfie.util.payment.InAppItem;
import com.quarovel.selfie.util.rx.LogObservers;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class BecomePremiumUserActivity extends BaseActivity {

    /**
     * Intent extra key; when true, the next onStart shows a no-premium info toast once.
     */
    private static final String FROM_PREMIUM_FEATURE = "fromPremium";

    /**
     * Holds every subscription made by purchaseViaPlay and onStart; it is cleared, not disposed,
     * in onStop so it can take new subscriptions after a restart.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    static final int RC_REQUEST = 10001;

    private ActivityBecomePremiumBinding binding;

    /**
     * Passing fromPremium as true makes the activity's next onStart show the no-premium toast.
     */
    public static Intent newIntent(final Context context, final boolean fromPremium) {
        final Intent intent = new Intent(context, BecomePremiumUserActivity.class);
        intent.putExtra(FROM_PREMIUM_FEATURE, fromPremium);
        return intent;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityBecomePremiumBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // These product ids must match the switch cases in onStart, which label and enable the
        // same buttons by id.
        binding.buttonOneMonthPlay.setOnClickListener(view -> purchaseViaPlay("membership_1_month"));
        binding.buttonThreeMonthsPlay.setOnClickListener(view -> purchaseViaPlay("membership_3_month"));
        binding.buttonSixMonthPlay.setOnClickListener(view -> purchaseViaPlay("membership_6_month"));

        toggleHomeAsUp(true);
        // Progress stays visible until the payment-event or account-info stream in onStart emits,
        // since both call showProgress(false).
        showProgress(true);

        new AnalyticsEvent.ScreenEvent(this, Screens.purchasePremium()).track();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // The home arrow, turned on by toggleHomeAsUp(true), acts the same as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private String setPayLoad(String sku) {
        JSONObject obj = new JSONObject();
        // quantity sent along with each sku

        String quantity;
        if (sku.equals("membership_1_month")) {
            quantity = "3";
        } else if (sku.equals("membership_3_month")) {
            quantity = "10";
        } else {
            quantity = "30";
        }
        try {
            obj.put("quantity", quantity);
        } catch (final JSONException e) {
            Timber.e(e);
        }
        return obj.toString();
    }

    /**
     * Only starts the purchase flow for the sku. The outcome is not read here but arrives through
     * the payment events stream subscribed in onStart, and this subscription is dropped with the
     * others in onStop.
     */
    private void purchaseViaPlay(final String sku) {
        SelfieApp.component().googlePaymentManager().launchPurchaseFlow(this, sku)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(LogObservers.log())
                .addTo(compositeDisposable);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The extra is removed after the toast so that a later onStart, for example after
        // returning from another screen, does not show it again.
        if (getIntent().getBooleanExtra(FROM_PREMIUM_FEATURE, false)) {
            ViewUtils.showCardToast(this, getString(R.string.no_premium), ViewUtils.ToastType.INFO);
            getIntent().removeExtra(FROM_PREMIUM_FEATURE);
        }

        // This extra is not removed, so its string value is passed to
        // PushReceiver.resetNotificationCounter on every start while the intent carries it.
        if (getIntent().hasExtra("reset")) {
            PushReceiver.resetNotificationCounter(getIntent().getStringExtra("reset"));
        }

        // Google Play
        SelfieApp.component().googlePaymentManager().getQueryItemsSingle(true)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(inAppItems -> {
                    // Items with other product ids match no case and are ignored; a button whose
                    // id is not returned keeps its layout text and state. The label is the title
                    // after getItemTitleWithoutAppname followed by the price in brackets, so title
                    // T and price P give "T (P)".
                    for (InAppItem inAppItem : inAppItems) {
                        switch (inAppItem.getProductId()) {
                            case "membership_1_month":
                                binding.buttonOneMonthPlay
                                        .setText(GooglePaymentManager.getItemTitleWithoutAppname(inAppItem.getTitle()) + " (" + inAppItem.getPrice() + ")");
                                binding.buttonOneMonthPlay.setEnabled(true);
                                break;
                            case "membership_3_month":
                                binding.buttonThreeMonthsPlay
                                        .setText(GooglePaymentManager.getItemTitleWithoutAppname(inAppItem.getTitle()) + " (" + inAppItem.getPrice() + ")");
                                binding.buttonThreeMonthsPlay.setEnabled(true);
                                break;
                            case "membership_6_month":
                                binding.buttonSixMonthPlay
                                        .setText(GooglePaymentManager.getItemTitleWithoutAppname(inAppItem.getTitle()) + " (" + inAppItem.getPrice() + ")");
                                binding.buttonSixMonthPlay.setEnabled(true);
                                break;
                        }
                    }
                })
                .subscribeWith(LogObservers.log())
                .addTo(compositeDisposable);

        // Purchase results from purchaseViaPlay come through this stream rather than through the
        // launch call.
        SelfieApp.component().googlePaymentManager().getPaymentEventsObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(paymentEvent -> {
                    // Progress is hidden for every event, success or failure.
                    showProgress(false);

                    if (paymentEvent.isSuccess()) {
                        // Refresh the account info and show a success toast
                        SelfieApp.component().accountInfoManager().requestRefresh();
                        ViewUtils.showCardToast(this, getString(R.string.successful_premium_bought), ViewUtils.ToastType.INFO);
                    } else {
                        // Show an error toast unless the billing error code is -1005
                        Throwable error = paymentEvent.getError();

                        if (error instanceof BillingException) {
                            int errorCode = ((BillingException) error).getCode();
                            // Code -1005 gets no toast; any other BillingException code, and any
                            // error that is not a BillingException, shows the generic
                            // come-back-later error.
                            if (errorCode != -1005) {
                                ViewUtils.showCardToast(this, R.string.payment_error_come_back_later, ViewUtils.ToastType.ERROR);
                            }
                        } else {
                            ViewUtils.showCardToast(this, R.string.payment_error_come_back_later, ViewUtils.ToastType.ERROR);
                        }
                    }
                })
                .subscribeWith(LogObservers.log())
                .addTo(compositeDisposable);

        // Each emission hides progress and shows the membership end date as day.month.year in the
        // default locale, or the N/A string when hasPremium() is false.
        SelfieApp.component().accountInfoManager().getAccountInfoObservable(true)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(accountInfo -> {
                    showProgress(false);
                    if (accountInfo.hasPremium()) {
                        String string = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(accountInfo.getMembershipUntil());
                        binding.txtExpirationDate.setText(string);
                    } else {
                        binding.txtExpirationDate.setText(getString(R.string.na));
                    }
                })
                .subscribeWith(LogObservers.log())
                .addTo(compositeDisposable);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // clear() disposes the current subscriptions but keeps the container usable; after
        // dispose() it would immediately dispose anything onStart adds later.
        compositeDisposable.clear();
    }
}
