/*
 * Builds AnalyticsFacade objects for Dagger by reading a Context and a KochavaPreferences from the
 * two held providers and passing both to the constructor, so each get() call produces a fresh
 * object.
 */
package com.quarovel.selfie.analytics;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AnalyticsFacade_Factory implements Factory<AnalyticsFacade> {
  private final Provider<Context> contextProvider;

  private final Provider<KochavaPreferences> kochavaPreferencesProvider;

  public AnalyticsFacade_Factory(Provider<Context> contextProvider,
      Provider<KochavaPreferences> kochavaPreferencesProvider) {
    this.contextProvider = contextProvider;
    this.kochavaPreferencesProvider = kochavaPreferencesProvider;
  }

  @Override
  public AnalyticsFacade get() {
    // Both providers are read on every call, in constructor-argument order: context first, then
    // preferences.
    return newInstance(contextProvider.get(), kochavaPreferencesProvider.get());
  }

  /**
   * Only wraps the providers; nothing is resolved until get() is called.
   */
  public static AnalyticsFacade_Factory create(Provider<Context> contextProvider,
      Provider<KochavaPreferences> kochavaPreferencesProvider) {
    return new AnalyticsFacade_Factory(contextProvider, kochavaPreferencesProvider);
  }

  /**
   * Lets callers pass ready dependencies directly, skipping the providers.
   */
  public static AnalyticsFacade newInstance(Context context,
      KochavaPreferences kochavaPreferences) {
    return new AnalyticsFacade(context, kochavaPreferences);
  }
}
