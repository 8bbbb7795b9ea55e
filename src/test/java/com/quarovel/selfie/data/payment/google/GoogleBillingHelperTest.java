package com.quarovel.selfie.data.payment.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
 * purchase, and only a purchase signed for the app's licence key counts.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleBillingHelperTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void purchaseFlowGivesThePaidPurchaseAndIsCancelledWithoutOne() throws Exception {
		RxIabHelper helper = new RxIabHelper(new GoogleBillingHelper(RuntimeEnvironment.getApplication(), BuildConfig.PLAY_BILLING_PUBLIC_KEY, new Inventory()));

		TestObserver<Purchase> unpaid = await(helper.launchPurchaseFlow(activity, "stars_100").test());
		unpaid.assertError(e -> e instanceof BillingException && ((BillingException) e).getCode() == GooglePaymentManager.IABHELPER_USER_CANCELLED);

		PlayStoreStandIn.setNextPurchase("stars_100");
		TestObserver<Purchase> paid = await(helper.launchPurchaseFlow(activity, "stars_100").test());
		paid.assertNoErrors();
		assertEquals("stars_100", paid.values().get(0).getSku());
		assertTrue(owns(helper, "stars_100"));

		await(helper.consumeAsync(paid.values().get(0)).test()).assertNoErrors();
		assertFalse(owns(helper, "stars_100"));
	}

	@Test
	public void purchaseSignedForAnotherKeyFailsVerification() throws Exception {
		String otherKey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAO+dBbW1vcd3KYnqU383sEQyuu/njj5ffJ6c/K4aWI1xQzwz0RUX0wM5w1nyOuG+khY0PvKnNAdL3sPEJVRN+Z0CAwEAAQ==";
		RxIabHelper helper = new RxIabHelper(new GoogleBillingHelper(RuntimeEnvironment.getApplication(), otherKey, new Inventory()));

		PlayStoreStandIn.setNextPurchase("stars_500");
		TestObserver<Purchase> paid = await(helper.launchPurchaseFlow(activity, "stars_500").test());
		paid.assertError(e -> e instanceof BillingException && ((BillingException) e).getCode() == BillingException.VERIFICATION_FAILED);
	}

	private static boolean owns(RxIabHelper helper, String sku) throws InterruptedException {
		for (Purchase purchase : await(helper.queryInventoryAsync(false, null, null).test()).values().get(0).getAllPurchases()) {
			if (sku.equals(purchase.getSku())) {
				return true;
			}
		}
		return false;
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
