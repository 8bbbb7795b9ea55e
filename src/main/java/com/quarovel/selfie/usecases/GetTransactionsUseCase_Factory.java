/*
 * Dagger factory that builds a GetTransactionsUseCase around a TransactionManager taken from a
 * provider. create wires the factory, and newInstance builds the use case directly from an
 * existing manager.
 */
package com.quarovel.selfie.usecases;

import com.quarovel.selfie.data.TransactionManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetTransactionsUseCase_Factory implements Factory<GetTransactionsUseCase> {
  private final Provider<TransactionManager> transactionManagerProvider;

  public GetTransactionsUseCase_Factory(Provider<TransactionManager> transactionManagerProvider) {
    this.transactionManagerProvider = transactionManagerProvider;
  }

  @Override
  public GetTransactionsUseCase get() {
    // Each get() resolves the provider afresh and constructs a new use case; whether the manager
    // is shared depends on the provider's scope.
    return newInstance(transactionManagerProvider.get());
  }

  public static GetTransactionsUseCase_Factory create(
      Provider<TransactionManager> transactionManagerProvider) {
    return new GetTransactionsUseCase_Factory(transactionManagerProvider);
  }

  public static GetTransactionsUseCase newInstance(TransactionManager transactionManager) {
    return new GetTransactionsUseCase(transactionManager);
  }
}
