/*
 * Fills in the two injectable fields of an existing TrackingHelper, the googlePaymentManager and
 * the sharedPreferencesManager, either from held providers through injectMembers or from values
 * passed directly to the static helpers. This works by assigning the fields directly, which relies
 * on them being non-private and in the same package.
 */
package com.quarovel.selfie.analytics;

import com.quarovel.selfie.data.payment.google.GooglePaymentManager;
import com.quarovel.selfie.util.SharedPreferencesManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TrackingHelper_MembersInjector implements MembersInjector<TrackingHelper> {
  private final Provider<GooglePaymentManager> googlePaymentManagerProvider;

  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  public TrackingHelper_MembersInjector(
      Provider<GooglePaymentManager> googlePaymentManagerProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider) {
    this.googlePaymentManagerProvider = googlePaymentManagerProvider;
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
  }

  public static MembersInjector<TrackingHelper> create(
      Provider<GooglePaymentManager> googlePaymentManagerProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider) {
    return new TrackingHelper_MembersInjector(googlePaymentManagerProvider, sharedPreferencesManagerProvider);
  }

  @Override
  public void injectMembers(TrackingHelper instance) {
    injectGooglePaymentManager(instance, googlePaymentManagerProvider.get());
    injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
  }

  /**
   * The static form lets a factory inject a value it already holds without creating an injector.
   */
  public static void injectGooglePaymentManager(TrackingHelper instance,
      GooglePaymentManager googlePaymentManager) {
    instance.googlePaymentManager = googlePaymentManager;
  }

  /**
   * Writes the field directly, with no null check, so whatever value is passed replaces the
   * current one.
   */
  public static void injectSharedPreferencesManager(TrackingHelper instance,
      SharedPreferencesManager sharedPreferencesManager) {
    instance.sharedPreferencesManager = sharedPreferencesManager;
  }
}
