/*
 * Supplies a new Inventory on every get(). The factory itself is a single instance held by a
 * nested holder class.
 */
package com.quarovel.selfie.data.payment.google;

import dagger.internal.Factory;

public final class Inventory_Factory implements Factory<Inventory> {
  @Override
  public Inventory get() {
    return newInstance();
  }

  public static Inventory_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Inventory newInstance() {
    return new Inventory();
  }

  private static final class InstanceHolder {
    private static final Inventory_Factory INSTANCE = new Inventory_Factory();
  }
}
