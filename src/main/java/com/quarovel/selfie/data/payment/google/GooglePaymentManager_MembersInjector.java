/*
 * Sets the manager's trackingManagerProvider field. It is used either through injectMembers or
 * through the static method that the factory calls after construction.
 */
package com.quarovel.selfie.data.payment.google;

import com.quarovel.selfie.analytics.TrackingHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GooglePaymentManager_MembersInjector
    implements MembersInjector<GooglePaymentManager> {
  private final Provider<TrackingHelper> trackingManagerProvider;

  public GooglePaymentManager_MembersInjector(
      Provider<TrackingHelper> trackingManagerProvider) {
    this.trackingManagerProvider = trackingManagerProvider;
  }

  public static MembersInjector<GooglePaymentManager> create(
      Provider<TrackingHelper> trackingManagerProvider) {
    return new GooglePaymentManager_MembersInjector(trackingManagerProvider);
  }

  @Override
  public void injectMembers(GooglePaymentManager instance) {
    injectTrackingManagerProvider(instance, trackingManagerProvider);
  }

  /**
   * Writes the field directly, which requires the field to be visible from this package.
   */
  public static void injectTrackingManagerProvider(GooglePaymentManager instance,
      Provider<TrackingHelper> trackingManagerProvider) {
    instance.trackingManagerProvider = trackingManagerProvider;
  }
}
