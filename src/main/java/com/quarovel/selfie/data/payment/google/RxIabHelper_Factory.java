/*
 * Builds an RxIabHelper around a BillingHelper taken from a provider at each get().
 */
package com.quarovel.selfie.data.payment.google;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RxIabHelper_Factory implements Factory<RxIabHelper> {
  private final Provider<BillingHelper> billingHelperProvider;

  public RxIabHelper_Factory(Provider<BillingHelper> billingHelperProvider) {
    this.billingHelperProvider = billingHelperProvider;
  }

  @Override
  public RxIabHelper get() {
    // A new RxIabHelper on every call, each with the helper the provider returns at that moment.
    return newInstance(billingHelperProvider.get());
  }

  public static RxIabHelper_Factory create(Provider<BillingHelper> billingHelperProvider) {
    return new RxIabHelper_Factory(billingHelperProvider);
  }

  public static RxIabHelper newInstance(BillingHelper billingHelper) {
    return new RxIabHelper(billingHelper);
  }
}
