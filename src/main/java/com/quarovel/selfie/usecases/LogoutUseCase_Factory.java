/*
 * Dagger factory for LogoutUseCase, which depends on the application plus the transaction, account
 * info, private picture request and subscription managers. Each dependency is held as its own
 * Provider and resolved only inside get(), so building the factory creates no manager.
 */
package com.quarovel.selfie.usecases;

import android.app.Application;

import com.quarovel.selfie.data.AccountInfoManager;
import com.quarovel.selfie.data.PrivatePictureRequestsManager;
import com.quarovel.selfie.data.SubscriptionsManager;
import com.quarovel.selfie.data.TransactionManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LogoutUseCase_Factory implements Factory<LogoutUseCase> {
  /**
   * The five providers are kept in constructor order, and get() passes them on to newInstance in
   * that same order.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<TransactionManager> transactionManagerProvider;

  private final Provider<AccountInfoManager> accountInfoManagerProvider;

  private final Provider<PrivatePictureRequestsManager> privatePictureRequestsManagerProvider;

  private final Provider<SubscriptionsManager> subscriptionsManagerProvider;

  public LogoutUseCase_Factory(Provider<Application> applicationProvider,
      Provider<TransactionManager> transactionManagerProvider,
      Provider<AccountInfoManager> accountInfoManagerProvider,
      Provider<PrivatePictureRequestsManager> privatePictureRequestsManagerProvider,
      Provider<SubscriptionsManager> subscriptionsManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.transactionManagerProvider = transactionManagerProvider;
    this.accountInfoManagerProvider = accountInfoManagerProvider;
    this.privatePictureRequestsManagerProvider = privatePictureRequestsManagerProvider;
    this.subscriptionsManagerProvider = subscriptionsManagerProvider;
  }

  @Override
  public LogoutUseCase get() {
    // Every call resolves all five providers and builds a new LogoutUseCase; whether the managers
    // themselves are shared depends on how each provider is scoped.
    return newInstance(applicationProvider.get(), transactionManagerProvider.get(), accountInfoManagerProvider.get(), privatePictureRequestsManagerProvider.get(), subscriptionsManagerProvider.get());
  }

  public static LogoutUseCase_Factory create(Provider<Application> applicationProvider,
      Provider<TransactionManager> transactionManagerProvider,
      Provider<AccountInfoManager> accountInfoManagerProvider,
      Provider<PrivatePictureRequestsManager> privatePictureRequestsManagerProvider,
      Provider<SubscriptionsManager> subscriptionsManagerProvider) {
    // create only wraps the providers, and nothing is resolved until get() is called.
    return new LogoutUseCase_Factory(applicationProvider, transactionManagerProvider, accountInfoManagerProvider, privatePictureRequestsManagerProvider, subscriptionsManagerProvider);
  }

  public static LogoutUseCase newInstance(Application application,
      TransactionManager transactionManager, AccountInfoManager accountInfoManager,
      PrivatePictureRequestsManager privatePictureRequestsManager,
      SubscriptionsManager subscriptionsManager) {
    // newInstance takes ready instances, so the use case can be built without providers; the
    // argument order must match the LogoutUseCase constructor.
    return new LogoutUseCase(application, transactionManager, accountInfoManager, privatePictureRequestsManager, subscriptionsManager);
  }
}
