package com.quarovel.selfie.testing;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.Executor;

/**
 * On a device Retrofit detects Android and delivers Call.enqueue callbacks on the main thread. Under
 * Robolectric's JVM it picks its plain Java platform and calls back on OkHttp's threads, where the
 * app's callbacks can't touch views. This gives Retrofit's platform the main-thread executor it has
 * on Android (registered in robolectric.properties).
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {

	@Implementation
	protected Executor defaultCallbackExecutor() {
		Handler main = new Handler(Looper.getMainLooper());
		return main::post;
	}
}
