/*
 * Supplies PrivatePictureRequestsManager instances; the factory holds no state, so create()
 * returns one shared factory, built lazily through InstanceHolder, while each get() still makes a
 * new manager.
 */
package com.quarovel.selfie.data;

import dagger.internal.Factory;

public final class PrivatePictureRequestsManager_Factory implements Factory<PrivatePictureRequestsManager> {
  @Override
  public PrivatePictureRequestsManager get() {
    return newInstance();
  }

  public static PrivatePictureRequestsManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PrivatePictureRequestsManager newInstance() {
    return new PrivatePictureRequestsManager();
  }

  private static final class InstanceHolder {
    private static final PrivatePictureRequestsManager_Factory INSTANCE = new PrivatePictureRequestsManager_Factory();
  }
}
