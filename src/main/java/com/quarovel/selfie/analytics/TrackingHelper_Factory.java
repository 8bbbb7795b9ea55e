/*
 * Builds TrackingHelper for Dagger in two steps: the constructor receives only the Context, and
 * then the payment manager and preferences manager are assigned to its fields through
 * TrackingHelper_MembersInjector. The three providers are read on every get() call, so each call
 * yields a new, fully injected object.
 */
package com.quarovel.selfie.analytics;

import android.content.Context;

import com.quarovel.selfie.data.payment.google.GooglePaymentManager;
import com.quarovel.selfie.util.SharedPreferencesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrackingHelper_Factory implements Factory<TrackingHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<GooglePaymentManager> googlePaymentManagerProvider;

  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  public TrackingHelper_Factory(Provider<Context> contextProvider,
      Provider<GooglePaymentManager> googlePaymentManagerProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider) {
    this.contextProvider = contextProvider;
    this.googlePaymentManagerProvider = googlePaymentManagerProvider;
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
  }

  @Override
  public TrackingHelper get() {
    // The object exists here with both injected fields still null; it must not be handed out until
    // the two lines below have run.
    TrackingHelper instance = newInstance(contextProvider.get());
    TrackingHelper_MembersInjector.injectGooglePaymentManager(instance, googlePaymentManagerProvider.get());
    TrackingHelper_MembersInjector.injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
    return instance;
  }

  public static TrackingHelper_Factory create(Provider<Context> contextProvider,
      Provider<GooglePaymentManager> googlePaymentManagerProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider) {
    return new TrackingHelper_Factory(contextProvider, googlePaymentManagerProvider, sharedPreferencesManagerProvider);
  }

  /**
   * Returns an object whose googlePaymentManager and sharedPreferencesManager are unset, so a
   * caller must inject them before using any TrackingHelper method.
   */
  public static TrackingHelper newInstance(Context context) {
    return new TrackingHelper(context);
  }
}
