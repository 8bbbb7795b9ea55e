package com.quarovel.selfie.data.payment.google;

import android.content.Context;

import com.quarovel.selfie.BuildConfig;

import dagger.Module;
import dagger.Provides;

@Module
public class PaymentModule {

	/**
	 * The app's Google Play licence key (Base64 RSA public key) that purchase signatures are
	 * checked against.
	 */
	@Provides
	String provideBase64PublicKey() {
		return BuildConfig.PLAY_BILLING_PUBLIC_KEY;
	}

	@Provides
	Inventory provideInventory() {
		return new Inventory();
	}

	@Provides
	BillingHelper provideBillingHelper(Context context, String publicKey, Inventory inventory) {
		return new GoogleBillingHelper(context, publicKey, inventory);
	}
}
