package com.quarovel.selfie.data.payment.google;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.PlayStoreStandIn;
import com.quarovel.selfie.BuildConfig;

import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * G3: the Play purchase flow through RxIabHelper. Nothing is paid unless the store hands over a
 * purchase, and only a purchase signed for the app's licence key counts (the store's key isn't here).
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleBillingHelperTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void purchaseFlowIsCancelledWithoutPurchaseAndRefusesAnUnverifiedOne() throws Exception {
		RxIabHelper helper = new RxIabHelper(new GoogleBillingHelper(RuntimeEnvironment.getApplication(), BuildConfig.PLAY_BILLING_PUBLIC_KEY, new Inventory()));

		TestObserver<Purchase> unpaid = await(helper.launchPurchaseFlow(activity, "stars_100").test());
		unpaid.assertError(e -> e instanceof BillingException && ((BillingException) e).getCode() == GooglePaymentManager.IABHELPER_USER_CANCELLED);

		PlayStoreStandIn.setNextPurchase("stars_100");
		TestObserver<Purchase> unverified = await(helper.launchPurchaseFlow(activity, "stars_100").test());
		unverified.assertError(e -> e instanceof BillingException && ((BillingException) e).getCode() == BillingException.VERIFICATION_FAILED);
	}

	/** The flow hops between a worker thread and the main thread; run the main thread until it ends. */
	private static <T> TestObserver<T> await(TestObserver<T> observer) throws InterruptedException {
		for (int i = 0; i < 500 && observer.valueCount() == 0 && observer.errorCount() == 0 && !observer.isTerminated(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return observer;
	}
}
