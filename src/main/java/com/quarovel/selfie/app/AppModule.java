/*
 * Holds a single Application and hands it out unchanged both as Context and as Application.
 */
package com.quarovel.selfie.app;

import android.app.Application;
import android.content.Context;

import com.quarovel.selfie.util.SharedPreferencesManager;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Binds the application to the graph: as Context, as Application, and the app's preferences.
 */
@Module
public class AppModule {

	private final Application application;

	public AppModule(Application application) {
		this.application = application;
	}

	@Provides
	Context provideContext() {
		return application;
	}

	@Provides
	Application provideApplication() {
		return application;
	}

	/**
	 * Receives its Context from provideContext through the graph, not from the application field.
	 */
	@Provides
	@Singleton
	SharedPreferencesManager provideSharedPreferencesManager(Context context) {
		return new SharedPreferencesManager(context);
	}
}
