package com.quarovel.selfie.data.payment.google;

import android.app.Activity;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.jakewharton.rxrelay2.PublishRelay;
import com.quarovel.selfie.analytics.AnalyticsEvent;
import com.quarovel.selfie.analytics.PaymentData;
import com.quarovel.selfie.analytics.TrackingHelper;
import com.quarovel.selfie.backendservice.PackagesResponse;
import com.quarovel.selfie.backendservice.SelfieHttpClient;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.util.SharedPreferencesManager;
import com.quarovel.selfie.util.payment.InAppItem;
import com.quarovel.selfie.util.rx.LogObservers;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import timber.log.Timber;

/**
 * Class that makes a management of the payment
 * <p>
 * It allows to "buy" in Google Play, retrieve the price of each package and make a {@link Purchase}
 * to consume an item bought before.
 */
@Singleton
public class GooglePaymentManager {

	public static final String BONUS_THREE_MONTHS = "10";
	public static final String BONUS_ONE_MONTH = "3";
	public static final String BONUS_SIX_MONTHS = "30";

	/**
	 * sendToBackend routes these three SKUs to requestMembership and every other SKU to
	 * getCreditViaGoogle.
	 */
	public static final String SKU_1_MONTHS = "membership_1_month";
	public static final String SKU_3_MONTHS = "membership_3_month";
	public static final String SKU_6_MONTHS = "membership_6_month";

	public static final int IABHELPER_USER_CANCELLED = -1005;

	@Inject
	Provider<TrackingHelper> trackingManagerProvider;

	private SharedPreferencesManager sharedPreferencesManager;

	private RxIabHelper rxIabHelper;
	private SelfieHttpClient httpClient;

	/**
	 * A relay never terminates: errors travel as PaymentEvent values, so subscribers stay attached
	 * after a failed purchase.
	 */
	private PublishRelay<PaymentEvent> paymentEventPublishRelay = PublishRelay.create();

	private Single<? extends List<InAppItem>> queryItemsSingle;
	private Single<com.quarovel.selfie.backendservice.PackagesResponse> packagePricesSingle;

	private final CompositeDisposable compositeDisposable = new CompositeDisposable();

	/**
	 * The constructor already starts queryInventory, so leftover purchases are consumed as soon as
	 * the instance exists.
	 */
	@Inject
	public GooglePaymentManager(SharedPreferencesManager sharedPreferencesManager,
								RxIabHelper rxIabHelper,
								SelfieHttpClient httpClient) {
		this.sharedPreferencesManager = sharedPreferencesManager;
		this.rxIabHelper = rxIabHelper;
		this.httpClient = httpClient;

		// load inventory on start, checks if anything is there to send to backend.
		queryInventory();
	}

	/**
	 * Consumes every owned purchase, stores each for resending and tracks its revenue. An empty
	 * inventory skips the consume, and doFinally still resends stored purchases after success or
	 * error.
	 */
	public void queryInventory() {

		rxIabHelper.queryInventoryAsync(false, null, null)
				.filter(inventory -> inventory.getAllPurchases().size() > 0)
				.flatMap(inventory -> rxIabHelper.consumeAsync(inventory.getAllPurchases()).toMaybe())
				.doOnSuccess((purchases) -> {
					for (int i = 0; i < purchases.size(); i++) {
						sharedPreferencesManager.savePurchase(purchases.get(i));
						trackPayment(purchases.get(i));
					}
				})
				.doOnError(e -> paymentEventPublishRelay.accept(PaymentEvent.error(e)))
				.doFinally(this::checkForPendingPurchases)
				.subscribeWith(LogObservers.<List<Purchase>>log())
				.addTo(compositeDisposable);
	}

	/**
	 * @param force to refresh the {@link #packagePricesSingle} and the {@link #queryItemsSingle}
	 * @return {@link Single#subscribeOn(Scheduler)} on {@link Schedulers#io()} and {@link Single#cache()}
	 * the queryItemsSingle of {@link InAppItem}
	 */
	public Single<? extends List<InAppItem>> getQueryItemsSingle(boolean force) {
		// Reuses the cached Single unless forced. doOnError clears the field, so the next call
		// after a failure retries instead of replaying the cached error.
		if (queryItemsSingle == null || force) {
			queryItemsSingle = getPackagePricesSingle(force).flatMap(packagesResponse -> {
				ArrayList<String> skuList = new ArrayList<>(packagesResponse.getAvailablePackages());
				skuList.add(SKU_1_MONTHS);
				skuList.add(SKU_3_MONTHS);
				skuList.add(SKU_6_MONTHS);

				return rxIabHelper.getSkuDetails(skuList);
			})
							.subscribeOn(Schedulers.io())
							.doOnError(throwable -> queryItemsSingle = null)
							.cache();
		}

		return queryItemsSingle;
	}

	/**
	 * @param force to refresh the {@link #packagePricesSingle}
	 * @return {@link Single#subscribeOn(Scheduler)} on {@link Schedulers#io()} and {@link Single#cache()}
	 * the package available on backend
	 */
	public Single<PackagesResponse> getPackagePricesSingle(boolean force) {
		// Same caching rule; the country is read when the Single is built, so a changed country
		// needs force.
		if (packagePricesSingle == null || force) {
			packagePricesSingle = httpClient.getAuthorizedService()
											.getPackages(SelfieUser.getCurrentSelfieUser().getCountry())
											.subscribeOn(Schedulers.io())
											.doOnError(throwable -> packagePricesSingle = null)
											.cache();
		}
		Timber.d("getPackagePricesSingle");

		return packagePricesSingle;
	}

	/**
	 * @return the {@link #paymentEventPublishRelay}
	 */
	public Observable<PaymentEvent> getPaymentEventsObservable() {
		return paymentEventPublishRelay;
	}

	/**
	 * Launches the Google purchase flow
	 * If the response is OK it consumes the purchase on Google to use for more payments and send it
	 * to the backend
	 *
	 * @param activity to use the startActivity and create the in app purchase flow
	 * @param sku      the sku of the product to buy
	 * @return {@link Completable}
	 */
	public Completable launchPurchaseFlow(Activity activity, String sku) {

		// The purchase is stored before consuming and removed only once the backend counts it
		// processed, so an interrupted flow is resent by checkForPendingPurchases.
		return rxIabHelper.launchPurchaseFlow(activity, sku)
						  .flatMap(purchase -> {
							  sharedPreferencesManager.savePurchase(purchase);
							  return rxIabHelper.consumeAsync(purchase);
						  })
						  .flatMap(this::sendToBackend)
						  .doOnSuccess((purchaseState) -> {
							  if (purchaseState.isProcessed()) {
								  Purchase purchase = purchaseState.getPurchase();

								  trackPayment(purchase);

								  sharedPreferencesManager.removePurchase(purchase);
								  paymentEventPublishRelay.accept(PaymentEvent.success());
							  } else {
								  // Failure without a cause; subscribers see isSuccess false.
								  paymentEventPublishRelay.accept(PaymentEvent.error(new Throwable()));
							  }
						  })
						  .doOnError(e -> paymentEventPublishRelay.accept(PaymentEvent.error(e)))
						  .ignoreElement();
	}

	/**
	 * Sends a tracking event to track the payment
	 *
	 * @param purchase to use the SKU of the {@link Purchase}
	 */
	private void trackPayment(Purchase purchase) {
		// Uses the cached item list; a purchased SKU not in that list is not tracked.
		getQueryItemsSingle(false)
				.doOnSuccess(inAppItems -> {

					// Find the InAppItem matching the purchased SKU and send its price
					// in cents to the tracking event.

					for (InAppItem item : inAppItems) {
						if (item.getProductId().equals(purchase.getSku())) {

							// Convert price in micros to cents
							int price = (int) (item.getPriceAmountMicros() / 10000);

							// Create revenue tracking event and send it to the Tracking Manager
							PaymentData data = new PaymentData(price, item.getProductId(),
															   PackagesResponse.PaymentMethod.PLAYSTORE,
															   item.getPriceCurrencyCode());

							new AnalyticsEvent.RevenueEvent(data).track();
							break;
						}
					}
				})
				.subscribeWith(LogObservers.log())
				.addTo(compositeDisposable);
	}

	/**
	 * @param purchase from Google Play
	 * @return {@link PurchaseState}
	 */
	private Single<PurchaseState> sendToBackend(Purchase purchase) {
		String signedJson = purchase.getOriginalJson();
		String signature = purchase.getSignature();

		Timber.d("signedData received");
		Timber.d("signature received");

		final String sku = purchase.getSku();

		// Deferred so the request starts on subscription, on the io scheduler.
		return Single.defer(() -> {
			if (SKU_1_MONTHS.equals(sku) || SKU_3_MONTHS.equals(sku) || SKU_6_MONTHS.equals(sku)) {
				return  httpClient.getAuthorizedService().requestMembership(signedJson, signature, "selfie");
			} else {
				return httpClient.getAuthorizedService().getCreditViaGoogle(signedJson, signature, "selfie");
			}
		}).map(responseBody -> PurchaseState.ok(purchase))
			.onErrorReturn(throwable -> {
			if (throwable instanceof HttpException && ((HttpException) throwable).response().code() == 412) {
				// a 412 is treated as processed, so the consumed purchase is removed from the sharedPref
				return PurchaseState.ok(purchase);
			} else {
				// Any other error, HTTP or not, gives notOk, so the purchase stays stored for a
				// later resend.
				return PurchaseState.notOk(purchase);
			}
		}).subscribeOn(Schedulers.io());
	}

	private void checkForPendingPurchases() {
		final List<Purchase> purchases = sharedPreferencesManager.getPurchases();
		if (purchases != null && !purchases.isEmpty()) {
			// concatMap sends stored purchases one at a time in stored order; each processed one
			// emits its own success event.
			Observable.fromIterable(purchases)
					.concatMap(purchase -> sendToBackend(purchase).toObservable())
					.doOnNext(purchaseState -> {
						if (purchaseState.isProcessed() && purchaseState.getPurchase() != null) {
							sharedPreferencesManager.removePurchase(purchaseState.getPurchase());
							paymentEventPublishRelay.accept(PaymentEvent.success());
						}
					})
					.subscribeWith(LogObservers.log())
					.addTo(compositeDisposable);
		}
	}

	/**
	 * "Coins (My App)" becomes "Coins " with the trailing space kept. A title ending in ')' must
	 * contain '(', or substring gets -1 and throws.
	 */
	public static String getItemTitleWithoutAppname(String title) {
		if (title.endsWith(")")) {
			title = title.substring(0, title.lastIndexOf('('));
		}
		return title;
	}
}
