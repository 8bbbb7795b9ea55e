/*
 * Supplies the SharedPreferencesManager binding. get() takes a Context from the provider and
 * passes it to AppModule.provideSharedPreferencesManager, building a new value on each call
 * because nothing is cached here. If the module returns null, checkNotNullFromProvides fails at
 * once with a NullPointerException.
 */
package com.quarovel.selfie.app;

import android.content.Context;

import com.quarovel.selfie.util.SharedPreferencesManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideSharedPreferencesManagerFactory implements Factory<SharedPreferencesManager> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideSharedPreferencesManagerFactory(AppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferencesManager get() {
    return provideSharedPreferencesManager(module, contextProvider.get());
  }

  public static AppModule_ProvideSharedPreferencesManagerFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvideSharedPreferencesManagerFactory(module, contextProvider);
  }

  /**
   * This method is static, so a caller that holds the module and a Context can get the value
   * without building a factory instance.
   */
  public static SharedPreferencesManager provideSharedPreferencesManager(AppModule instance,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideSharedPreferencesManager(context));
  }
}
