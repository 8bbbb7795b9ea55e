/*
 * Reports payment revenue and pushes stored tracking values to the backend. trackPayment looks up
 * the price for a product and payment method and fires a revenue event. Ideal source ids kept in
 * SharedPreferencesManager are polled one at a time: a CONSUMED source fires a revenue event and
 * is removed, while CANCELED or FAILED sources are removed without an event. googlePaymentManager
 * and sharedPreferencesManager are set by field injection after construction, so no method may run
 * before that.
 */
package com.quarovel.selfie.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.backendservice.ApiPackagePrices;
import com.quarovel.selfie.backendservice.ApiPackagePricesKt;
import com.quarovel.selfie.backendservice.PackagesResponse;
import com.quarovel.selfie.backendservice.StripeSourceResponse;
import com.quarovel.selfie.backendservice.calls.Callbacks;
import com.quarovel.selfie.data.payment.CurrencyPackage;
import com.quarovel.selfie.data.payment.google.GooglePaymentManager;
import com.quarovel.selfie.util.SecHelper;
import com.quarovel.selfie.util.SharedPreferencesManager;
import com.quarovel.selfie.util.rx.LogObservers;

import io.reactivex.Completable;
import io.reactivex.Notification;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class TrackingHelper 
{
	private String deviceId;
	/**
	 * Stops passes of checkForTrackableIdealSourceIds from overlapping; it is set when a pass
	 * starts and cleared in doFinally, whether the pass completes, errors or is disposed.
	 */
	private boolean idealTrackingRunning = false;

	@Inject
	GooglePaymentManager googlePaymentManager;

	@Inject
	SharedPreferencesManager sharedPreferencesManager;

	/**
	 * Only deviceId is set here, because the injected fields are still null until members
	 * injection runs.
	 */
	@Inject
	public TrackingHelper(Context context) {
		deviceId = SecHelper.getDeviceID(context);

	}

	public void trackPayment(String productId, PackagesResponse.PaymentMethod method)
	{
		// Runs asynchronously, returns nothing, and only logs failures. If the response holds no
		// prices for the method, map throws and no event fires. If those prices hold no package
		// for productId, cp is null and nothing is tracked.
		googlePaymentManager.getPackagePricesSingle(false)
				.map(response -> {
					ApiPackagePrices prices = response.getPrices(method);
					if (prices == null) {
						throw new Exception("could not find prices for method: "+method.name()+ " and prodcutID:"+productId);
					}
					return ApiPackagePricesKt.toDomain(prices);
				})
				.doOnError(Timber::e)
				.doOnSuccess(prices -> {
					CurrencyPackage cp = prices.getPackage(productId);
					if (cp != null) {
						new AnalyticsEvent.RevenueEvent(new PaymentData(cp.getPriceInCents(), productId, method, prices.getCurrency())).track();
					}
				})
				.subscribe(LogObservers.log());
	}

	public void sendMarketingParams()
	{
		String params = sharedPreferencesManager.getString("marketing_params", "");
		// A missing key falls back to the empty default, which isEmpty treats as no params, so no
		// request is sent.
		if (!TextUtils.isEmpty(params)) {
			// Params are removed only once the request completes, so a failed send keeps them for
			// the next call.
			SelfieApp.component().getHttpClient().getAuthorizedService().sendMarketingParams(deviceId, params)
					.doOnComplete(() -> sharedPreferencesManager.remove("marketing_params"))
					.subscribeOn(Schedulers.io())
					.subscribe(LogObservers.log());
		}
	}

	public void sendTrackingToken()
	{
		String token = sharedPreferencesManager.getString("tracking_token", "");
		if (!TextUtils.isEmpty(token)) {
			// The token is removed right after enqueuing, before any response arrives; the empty
			// callback ignores the result.
			SelfieApp.component().getHttpClient().getAuthorizedService().postTrackingToken(token, "lamp").enqueue(Callbacks.empty());
			sharedPreferencesManager.remove("tracking_token");
		}
	}

	public void storeIdealSourceId(String sourceId)
	{
		sharedPreferencesManager.storeIdealSourceId(sourceId);
	}

	public void checkForTrackableIdealSourceIds()
	{
		if (!idealTrackingRunning) {
			idealTrackingRunning = true;
			// concatMap checks the ids one at a time. materialize turns a failed status request
			// into a notification, so one bad id does not end the pass, and each result is paired
			// with its id for processSourceResponse.
			sharedPreferencesManager.getIdealSourceIds()
					.subscribeOn(Schedulers.io())
					.concatMap(sourceId -> SelfieApp.component().getHttpClient().getAuthorizedService().getStripeSourceStatus(sourceId).toObservable().materialize()
							.map(notification -> new Pair<>(sourceId, notification))
					)
					.flatMapCompletable(pair -> processSourceResponse(pair.first, pair.second))
					.doFinally(() -> idealTrackingRunning = false)
					.subscribe(LogObservers.log());
		}
	}

	private Completable processSourceResponse(String sourceId, Notification<StripeSourceResponse> notification)
	{
		// Error and completion notifications change nothing, so the id stays stored for a later
		// pass.
		if (notification.isOnNext()) {
			StripeSourceResponse response = notification.getValue();
			switch (response.getStatus()) {
				case CANCELED:
				case FAILED:
					return Completable.fromAction(() -> sharedPreferencesManager.removeIdealSourceId(sourceId));
				case CONSUMED:
					return Completable.fromAction(() -> {
						// Upper-casing with Locale.ENGLISH keeps the result independent of the
						// device locale; for example, "eur" becomes "EUR".
						new AnalyticsEvent.RevenueEvent(new PaymentData(response.getAmount(), response.getPackageKey(), PackagesResponse.PaymentMethod.STRIPE_IDEAL, response.getCurrency().toUpperCase(Locale.ENGLISH))).track();
						sharedPreferencesManager.removeIdealSourceId(sourceId);
					});
				// Any other status leaves the id stored, so it is checked again on the next pass.
				default:
					return Completable.complete();
			}
		} else {
			return Completable.complete();
		}
	}
}
