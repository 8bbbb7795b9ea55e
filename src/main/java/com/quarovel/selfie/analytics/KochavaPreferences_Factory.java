/*
 * Builds KochavaPreferences objects for Dagger from a single Context provider, creating a new
 * object on each get() call.
 */
package com.quarovel.selfie.analytics;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class KochavaPreferences_Factory implements Factory<KochavaPreferences> {
  private final Provider<Context> contextProvider;

  public KochavaPreferences_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public KochavaPreferences get() {
    // The Context is fetched anew from the provider on every call.
    return newInstance(contextProvider.get());
  }

  public static KochavaPreferences_Factory create(Provider<Context> contextProvider) {
    return new KochavaPreferences_Factory(contextProvider);
  }

  /**
   * Takes a Context directly, without going through a provider.
   */
  public static KochavaPreferences newInstance(Context context) {
    return new KochavaPreferences(context);
  }
}
