/*
 * Supplies one app-wide Gson through Dagger, lenient when parsing and with
 * AutoValueTypeAdapterFactory registered.
 */
package com.quarovel.selfie.backendservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class NetworkModule {

	@Provides
	@Singleton
	protected Gson provideGson() {
		return new GsonBuilder()
				.setLenient()
				.registerTypeAdapterFactory(AutoValueTypeAdapterFactory.create())
				.create();
	}
}
