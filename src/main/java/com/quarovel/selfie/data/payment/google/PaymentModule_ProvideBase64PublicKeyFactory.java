/*
 * Provides the String from the module's provideBase64PublicKey, through dagger's Factory
 * interface.
 */
package com.quarovel.selfie.data.payment.google;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PaymentModule_ProvideBase64PublicKeyFactory implements Factory<String> {
  private final PaymentModule module;

  public PaymentModule_ProvideBase64PublicKeyFactory(PaymentModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideBase64PublicKey(module);
  }

  public static PaymentModule_ProvideBase64PublicKeyFactory create(PaymentModule module) {
    return new PaymentModule_ProvideBase64PublicKeyFactory(module);
  }

  public static String provideBase64PublicKey(PaymentModule instance) {
    // checkNotNullFromProvides throws if the module method returns null, so callers never receive
    // null.
    return Preconditions.checkNotNullFromProvides(instance.provideBase64PublicKey());
  }
}
