/*
 * Supplies AccountInfoManager instances for dependency injection: each get() takes a
 * SelfieHttpClient from the provider and builds a new manager through newInstance, which callers
 * can also use to construct one directly.
 */
package com.quarovel.selfie.data;

import com.quarovel.selfie.backendservice.SelfieHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountInfoManager_Factory implements Factory<AccountInfoManager> {
  private final Provider<SelfieHttpClient> httpClientProvider;

  public AccountInfoManager_Factory(Provider<SelfieHttpClient> httpClientProvider) {
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public AccountInfoManager get() {
    return newInstance(httpClientProvider.get());
  }

  public static AccountInfoManager_Factory create(Provider<SelfieHttpClient> httpClientProvider) {
    return new AccountInfoManager_Factory(httpClientProvider);
  }

  public static AccountInfoManager newInstance(SelfieHttpClient httpClient) {
    return new AccountInfoManager(httpClient);
  }
}
