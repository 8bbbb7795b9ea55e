/*
 * Builds GooglePaymentManager objects through dagger's Factory interface. Each get() resolves
 * three providers for the constructor, then hands the TrackingHelper provider itself, unresolved,
 * to the members injector. TrackingHelper is therefore not created when the manager is built.
 */
package com.quarovel.selfie.data.payment.google;

import com.quarovel.selfie.analytics.TrackingHelper;
import com.quarovel.selfie.backendservice.SelfieHttpClient;
import com.quarovel.selfie.util.SharedPreferencesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GooglePaymentManager_Factory implements Factory<GooglePaymentManager> {
  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  private final Provider<RxIabHelper> rxIabHelperProvider;

  private final Provider<SelfieHttpClient> httpClientProvider;

  private final Provider<TrackingHelper> trackingManagerProvider;

  public GooglePaymentManager_Factory(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<RxIabHelper> rxIabHelperProvider,
      Provider<SelfieHttpClient> httpClientProvider,
      Provider<TrackingHelper> trackingManagerProvider) {
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.rxIabHelperProvider = rxIabHelperProvider;
    this.httpClientProvider = httpClientProvider;
    this.trackingManagerProvider = trackingManagerProvider;
  }

  @Override
  public GooglePaymentManager get() {
    // The constructor runs first, so trackingManagerProvider is still null while the constructor
    // and its queryInventory call execute.
    GooglePaymentManager instance =
        newInstance(
            sharedPreferencesManagerProvider.get(),
            rxIabHelperProvider.get(),
            httpClientProvider.get());
    GooglePaymentManager_MembersInjector.injectTrackingManagerProvider(
        instance, trackingManagerProvider);
    return instance;
  }

  /**
   * Holds the four providers without calling them. Nothing is resolved until get().
   */
  public static GooglePaymentManager_Factory create(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<RxIabHelper> rxIabHelperProvider,
      Provider<SelfieHttpClient> httpClientProvider,
      Provider<TrackingHelper> trackingManagerProvider) {
    return new GooglePaymentManager_Factory(
        sharedPreferencesManagerProvider,
        rxIabHelperProvider,
        httpClientProvider,
        trackingManagerProvider);
  }

  /**
   * Builds the manager directly from already-resolved dependencies. No member injection happens
   * here, so the tracking provider field stays unset.
   */
  public static GooglePaymentManager newInstance(
      SharedPreferencesManager sharedPreferencesManager,
      RxIabHelper rxIabHelper,
      SelfieHttpClient httpClient) {
    return new GooglePaymentManager(sharedPreferencesManager, rxIabHelper, httpClient);
  }
}
