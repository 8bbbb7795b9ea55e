/*
 * Provides a BillingHelper from PaymentModule.provideBillingHelper. The context, publicKey and
 * inventory values come from injected providers, so they are resolved at each get() rather than at
 * construction.
 */
package com.quarovel.selfie.data.payment.google;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PaymentModule_ProvideBillingHelperFactory implements Factory<BillingHelper> {
  private final PaymentModule module;

  private final Provider<Context> contextProvider;

  private final Provider<String> publicKeyProvider;

  private final Provider<Inventory> inventoryProvider;

  public PaymentModule_ProvideBillingHelperFactory(
      PaymentModule module,
      Provider<Context> contextProvider,
      Provider<String> publicKeyProvider,
      Provider<Inventory> inventoryProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.publicKeyProvider = publicKeyProvider;
    this.inventoryProvider = inventoryProvider;
  }

  @Override
  public BillingHelper get() {
    // Each call resolves all three providers anew and builds a new helper through the module
    // method.
    return provideBillingHelper(
        module, contextProvider.get(), publicKeyProvider.get(), inventoryProvider.get());
  }

  public static PaymentModule_ProvideBillingHelperFactory create(
      PaymentModule module,
      Provider<Context> contextProvider,
      Provider<String> publicKeyProvider,
      Provider<Inventory> inventoryProvider) {
    return new PaymentModule_ProvideBillingHelperFactory(
        module, contextProvider, publicKeyProvider, inventoryProvider);
  }

  public static BillingHelper provideBillingHelper(
      PaymentModule instance, Context context, String publicKey, Inventory inventory) {
    // A null from the module method becomes an exception here instead of reaching callers.
    return Preconditions.checkNotNullFromProvides(
        instance.provideBillingHelper(context, publicKey, inventory));
  }
}
