/*
 * Dagger factory for TransactionManager. Each get takes a SelfieHttpClient from the provider and
 * passes it to a new manager.
 */
package com.quarovel.selfie.data;

import com.quarovel.selfie.backendservice.SelfieHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TransactionManager_Factory implements Factory<TransactionManager> {
  private final Provider<SelfieHttpClient> httpClientProvider;

  public TransactionManager_Factory(Provider<SelfieHttpClient> httpClientProvider) {
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public TransactionManager get() {
    return newInstance(httpClientProvider.get());
  }

  public static TransactionManager_Factory create(Provider<SelfieHttpClient> httpClientProvider) {
    // Each call wraps the given provider in a new factory.
    return new TransactionManager_Factory(httpClientProvider);
  }

  public static TransactionManager newInstance(SelfieHttpClient httpClient) {
    return new TransactionManager(httpClient);
  }
}
