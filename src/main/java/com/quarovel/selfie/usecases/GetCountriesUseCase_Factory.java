/*
 * Dagger factory that builds a GetCountriesUseCase around a CountriesManager taken from a
 * provider. create wires the factory, and newInstance builds directly from a ready manager.
 */
package com.quarovel.selfie.usecases;

import com.quarovel.selfie.data.CountriesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetCountriesUseCase_Factory implements Factory<GetCountriesUseCase> {
  private final Provider<CountriesManager> countriesManagerProvider;

  public GetCountriesUseCase_Factory(Provider<CountriesManager> countriesManagerProvider) {
    this.countriesManagerProvider = countriesManagerProvider;
  }

  @Override
  public GetCountriesUseCase get() {
    // The provider is resolved on every call, so each get() returns a new use case.
    return newInstance(countriesManagerProvider.get());
  }

  public static GetCountriesUseCase_Factory create(
      Provider<CountriesManager> countriesManagerProvider) {
    return new GetCountriesUseCase_Factory(countriesManagerProvider);
  }

  public static GetCountriesUseCase newInstance(CountriesManager countriesManager) {
    return new GetCountriesUseCase(countriesManager);
  }
}
