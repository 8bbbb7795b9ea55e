/*
 * Dagger factory for SelfieHttpClient: create returns one shared factory, and get builds a new
 * client on every call through newInstance.
 */
package com.quarovel.selfie.backendservice;

import dagger.internal.Factory;

public final class SelfieHttpClient_Factory implements Factory<SelfieHttpClient> {
  @Override
  public SelfieHttpClient get() {
    return newInstance();
  }

  public static SelfieHttpClient_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SelfieHttpClient newInstance() {
    return new SelfieHttpClient();
  }

  /**
   * The nested holder class delays creating the shared factory until create first runs. Class
   * loading makes that setup thread-safe.
   */
  private static final class InstanceHolder {
    private static final SelfieHttpClient_Factory INSTANCE = new SelfieHttpClient_Factory();
  }
}
