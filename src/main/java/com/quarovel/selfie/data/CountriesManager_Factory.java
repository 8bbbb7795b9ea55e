/*
 * Supplies CountriesManager instances for dependency injection: each get() pulls a
 * SelfieHttpClient from the stored provider and passes it to newInstance, so every call builds a
 * separate manager.
 */
package com.quarovel.selfie.data;

import com.quarovel.selfie.backendservice.SelfieHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CountriesManager_Factory implements Factory<CountriesManager> {
  private final Provider<SelfieHttpClient> httpClientProvider;

  public CountriesManager_Factory(Provider<SelfieHttpClient> httpClientProvider) {
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public CountriesManager get() {
    return newInstance(httpClientProvider.get());
  }

  public static CountriesManager_Factory create(Provider<SelfieHttpClient> httpClientProvider) {
    return new CountriesManager_Factory(httpClientProvider);
  }

  public static CountriesManager newInstance(SelfieHttpClient httpClient) {
    return new CountriesManager(httpClient);
  }
}
