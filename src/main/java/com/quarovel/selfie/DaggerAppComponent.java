/*
 * Dependency graph of the app. It wires module factories into providers once, in initialize, and
 * every accessor then reads from those providers. A provider wrapped in DoubleCheck builds its
 * object on the first get and returns that same instance afterwards; the unwrapped ones call their
 * factory again on each get. GooglePaymentManager and TrackingHelper each depend on the other, so
 * TrackingHelper is reached through a DelegateFactory whose target is set after the payment
 * manager's provider exists. A component is built only through Builder, which supplies default
 * payment and network modules but requires an AppModule.
 */
package com.quarovel.selfie;

import android.content.Context;

import com.google.gson.Gson;
import com.quarovel.selfie.analytics.AnalyticsFacade;
import com.quarovel.selfie.analytics.AnalyticsFacade_Factory;
import com.quarovel.selfie.analytics.KochavaPreferences;
import com.quarovel.selfie.analytics.KochavaPreferences_Factory;
import com.quarovel.selfie.analytics.TrackingHelper;
import com.quarovel.selfie.analytics.TrackingHelper_Factory;
import com.quarovel.selfie.app.AppModule;
import com.quarovel.selfie.app.AppModule_ProvideApplicationFactory;
import com.quarovel.selfie.app.AppModule_ProvideContextFactory;
import com.quarovel.selfie.app.AppModule_ProvideSharedPreferencesManagerFactory;
import com.quarovel.selfie.backendservice.NetworkModule;
import com.quarovel.selfie.backendservice.NetworkModule_ProvideGsonFactory;
import com.quarovel.selfie.backendservice.SelfieHttpClient;
import com.quarovel.selfie.backendservice.SelfieHttpClient_Factory;
import com.quarovel.selfie.data.AccountInfoManager;
import com.quarovel.selfie.data.AccountInfoManager_Factory;
import com.quarovel.selfie.data.CountriesManager;
import com.quarovel.selfie.data.CountriesManager_Factory;
import com.quarovel.selfie.data.PrivatePictureRequestsManager;
import com.quarovel.selfie.data.PrivatePictureRequestsManager_Factory;
import com.quarovel.selfie.data.SubscriptionsManager;
import com.quarovel.selfie.data.SubscriptionsManager_Factory;
import com.quarovel.selfie.data.TransactionManager;
import com.quarovel.selfie.data.TransactionManager_Factory;
import com.quarovel.selfie.data.payment.google.BillingHelper;
import com.quarovel.selfie.data.payment.google.GooglePaymentManager;
import com.quarovel.selfie.data.payment.google.GooglePaymentManager_Factory;
import com.quarovel.selfie.data.payment.google.Inventory;
import com.quarovel.selfie.data.payment.google.PaymentModule;
import com.quarovel.selfie.data.payment.google.PaymentModule_ProvideBase64PublicKeyFactory;
import com.quarovel.selfie.data.payment.google.PaymentModule_ProvideBillingHelperFactory;
import com.quarovel.selfie.data.payment.google.PaymentModule_ProvideInventoryFactory;
import com.quarovel.selfie.data.payment.google.RxIabHelper;
import com.quarovel.selfie.data.payment.google.RxIabHelper_Factory;
import com.quarovel.selfie.usecases.GetCountriesUseCase;
import com.quarovel.selfie.usecases.GetTransactionsUseCase;
import com.quarovel.selfie.usecases.LogoutUseCase;
import com.quarovel.selfie.util.SharedPreferencesManager;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Kept as a field because getLogout calls the Application factory method on this module directly
   * instead of going through a provider.
   */
  private final AppModule appModule;

  private final DaggerAppComponent appComponent = this;

  /**
   * Every provider field below is assigned only in initialize, which the constructor calls, so
   * none is null once construction has finished.
   */
  private Provider<Gson> provideGsonProvider;

  private Provider<SelfieHttpClient> selfieHttpClientProvider;

  private Provider<SharedPreferencesManager> provideSharedPreferencesManagerProvider;

  private Provider<Context> provideContextProvider;

  /**
   * Not cached: the key is requested from the PaymentModule on each get, and the billing helper
   * provider is its only reader.
   */
  private Provider<String> provideBase64PublicKeyProvider;

  private Provider<Inventory> provideInventoryProvider;

  /**
   * Not cached; rxIabHelperProvider is the only reader shown here.
   */
  private Provider<BillingHelper> provideBillingHelperProvider;

  private Provider<RxIabHelper> rxIabHelperProvider;

  /**
   * Holds a DelegateFactory rather than the real provider; initialize sets its target afterwards
   * to break the cycle with googlePaymentManagerProvider.
   */
  private Provider<TrackingHelper> trackingHelperProvider;

  private Provider<GooglePaymentManager> googlePaymentManagerProvider;

  private Provider<AccountInfoManager> accountInfoManagerProvider;

  private Provider<SubscriptionsManager> subscriptionsManagerProvider;

  private Provider<PrivatePictureRequestsManager> privatePictureRequestsManagerProvider;

  private Provider<TransactionManager> transactionManagerProvider;

  private Provider<CountriesManager> countriesManagerProvider;

  /**
   * Not wrapped in DoubleCheck, so nothing here caches its value; only the cached
   * analyticsFacadeProvider reads it.
   */
  private Provider<KochavaPreferences> kochavaPreferencesProvider;

  private Provider<AnalyticsFacade> analyticsFacadeProvider;

  /**
   * Only Builder.build calls this constructor, and it passes three modules that are all non-null
   * by then.
   */
  private DaggerAppComponent(PaymentModule paymentModuleParam, NetworkModule networkModuleParam,
      AppModule appModuleParam) {
    this.appModule = appModuleParam;
    initialize(paymentModuleParam, networkModuleParam, appModuleParam);

  }

  /**
   * Each Builder, and so each component built from it, has its own set of cached instances.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each factory takes the provider fields it depends on when it is created, so
   * those fields must be assigned above it. Moving a line earlier would pass a null provider.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final PaymentModule paymentModuleParam,
      final NetworkModule networkModuleParam, final AppModule appModuleParam) {
    this.provideGsonProvider = DoubleCheck.provider(NetworkModule_ProvideGsonFactory.create(networkModuleParam));
    this.selfieHttpClientProvider = DoubleCheck.provider(SelfieHttpClient_Factory.create());
    // Not cached, but AppModule returns the same Application every time, so each get yields the
    // same Context.
    this.provideContextProvider = AppModule_ProvideContextFactory.create(appModuleParam);
    // Cached in DoubleCheck, matching the @Singleton on AppModule's provider method, so every
    // dependent shares one SharedPreferencesManager.
    this.provideSharedPreferencesManagerProvider = DoubleCheck.provider(AppModule_ProvideSharedPreferencesManagerFactory.create(appModuleParam, provideContextProvider));
    this.provideBase64PublicKeyProvider = PaymentModule_ProvideBase64PublicKeyFactory.create(paymentModuleParam);
    this.provideInventoryProvider = PaymentModule_ProvideInventoryFactory.create(paymentModuleParam);
    this.provideBillingHelperProvider = PaymentModule_ProvideBillingHelperFactory.create(paymentModuleParam, provideContextProvider, provideBase64PublicKeyProvider, provideInventoryProvider);
    this.rxIabHelperProvider = DoubleCheck.provider(RxIabHelper_Factory.create(provideBillingHelperProvider));
    // An empty delegate stands in for TrackingHelper, so the payment manager factory can take it
    // before TrackingHelper's own provider exists.
    this.trackingHelperProvider = new DelegateFactory<>();
    this.googlePaymentManagerProvider = DoubleCheck.provider(GooglePaymentManager_Factory.create(provideSharedPreferencesManagerProvider, rxIabHelperProvider, selfieHttpClientProvider, trackingHelperProvider));
    // Points the delegate at the cached TrackingHelper provider. Until this line runs, a get
    // through trackingHelperProvider has no target.
    DelegateFactory.setDelegate(trackingHelperProvider, DoubleCheck.provider(TrackingHelper_Factory.create(provideContextProvider, googlePaymentManagerProvider, provideSharedPreferencesManagerProvider)));
    this.accountInfoManagerProvider = DoubleCheck.provider(AccountInfoManager_Factory.create(selfieHttpClientProvider));
    this.subscriptionsManagerProvider = DoubleCheck.provider(SubscriptionsManager_Factory.create());
    this.privatePictureRequestsManagerProvider = DoubleCheck.provider(PrivatePictureRequestsManager_Factory.create());
    this.transactionManagerProvider = DoubleCheck.provider(TransactionManager_Factory.create(selfieHttpClientProvider));
    this.countriesManagerProvider = DoubleCheck.provider(CountriesManager_Factory.create(selfieHttpClientProvider));
    // Each get runs KochavaPreferences_Factory again instead of returning a kept instance.
    this.kochavaPreferencesProvider = KochavaPreferences_Factory.create(provideContextProvider);
    this.analyticsFacadeProvider = DoubleCheck.provider(AnalyticsFacade_Factory.create(provideContextProvider, kochavaPreferencesProvider));
  }

  @Override
  public Gson gson() {
    return provideGsonProvider.get();
  }

  @Override
  public SelfieHttpClient getHttpClient() {
    return selfieHttpClientProvider.get();
  }

  @Override
  public GooglePaymentManager googlePaymentManager() {
    return googlePaymentManagerProvider.get();
  }

  @Override
  public AccountInfoManager accountInfoManager() {
    return accountInfoManagerProvider.get();
  }

  @Override
  public SubscriptionsManager subscriptionsManager() {
    return subscriptionsManagerProvider.get();
  }

  @Override
  public PrivatePictureRequestsManager privatePictureRequestsManager() {
    return privatePictureRequestsManagerProvider.get();
  }

  /**
   * Not cached: each call builds a new GetTransactionsUseCase around the one shared
   * TransactionManager.
   */
  @Override
  public GetTransactionsUseCase getGetTransactions() {
    return new GetTransactionsUseCase(transactionManagerProvider.get());
  }

  /**
   * Each call builds a new use case around the one shared CountriesManager.
   */
  @Override
  public GetCountriesUseCase getGetCountries() {
    return new GetCountriesUseCase(countriesManagerProvider.get());
  }

  /**
   * Builds a new LogoutUseCase on each call. The Application comes straight from the module, and
   * the four managers are the same cached instances that the other accessors and use cases
   * receive.
   */
  @Override
  public LogoutUseCase getLogout() {
    return new LogoutUseCase(AppModule_ProvideApplicationFactory.provideApplication(appModule), transactionManagerProvider.get(), accountInfoManagerProvider.get(), privatePictureRequestsManagerProvider.get(), subscriptionsManagerProvider.get());
  }

  @Override
  public AnalyticsFacade getAnalyticsFacade() {
    return analyticsFacadeProvider.get();
  }

  /**
   * Goes through the DelegateFactory, which forwards to the cached provider, so every call returns
   * the same TrackingHelper.
   */
  @Override
  public TrackingHelper getTrackingHelper() {
    return trackingHelperProvider.get();
  }

  /**
   * The setters reject null through checkNotNull, so at build time a module is null only if it was
   * never set.
   */
  public static final class Builder {
    private PaymentModule paymentModule;

    private NetworkModule networkModule;

    private AppModule appModule;

    private Builder() {
    }

    public Builder paymentModule(PaymentModule paymentModule) {
      this.paymentModule = Preconditions.checkNotNull(paymentModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * PaymentModule and NetworkModule are created here with no-argument constructors when unset.
     * AppModule has no default because it needs the Application, so checkBuilderRequirement fails
     * the build if it was never set.
     */
    public AppComponent build() {
      if (paymentModule == null) {
        this.paymentModule = new PaymentModule();
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new DaggerAppComponent(paymentModule, networkModule, appModule);
    }
  }
}
