/*
 * Dagger factory for SubscriptionsManager. Since it has no dependencies, one shared factory
 * instance serves all callers, and each get builds a new manager.
 */
package com.quarovel.selfie.data;

import dagger.internal.Factory;

public final class SubscriptionsManager_Factory implements Factory<SubscriptionsManager> {
  @Override
  public SubscriptionsManager get() {
    return newInstance();
  }

  public static SubscriptionsManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SubscriptionsManager newInstance() {
    return new SubscriptionsManager();
  }

  private static final class InstanceHolder {
    private static final SubscriptionsManager_Factory INSTANCE = new SubscriptionsManager_Factory();
  }
}
