/*
 * Provides an Inventory from PaymentModule.provideInventory, through dagger's Factory interface.
 */
package com.quarovel.selfie.data.payment.google;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PaymentModule_ProvideInventoryFactory implements Factory<Inventory> {
  private final PaymentModule module;

  public PaymentModule_ProvideInventoryFactory(PaymentModule module) {
    this.module = module;
  }

  @Override
  public Inventory get() {
    return provideInventory(module);
  }

  public static PaymentModule_ProvideInventoryFactory create(PaymentModule module) {
    return new PaymentModule_ProvideInventoryFactory(module);
  }

  /**
   * A null from the module method throws instead of being returned.
   */
  public static Inventory provideInventory(PaymentModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideInventory());
  }
}
