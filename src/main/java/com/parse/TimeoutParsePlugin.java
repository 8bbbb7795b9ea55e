/*
 * Swaps the Parse SDK's REST client for one built with a caller-chosen connect timeout. init reads
 * the shared ParsePlugins instance by reflection into a static field. It then builds an OkHttp
 * client whose interceptor adds the Parse identification headers, and writes that client into the
 * plugins' restClient field. init must run after that instance exists, and any reflection failure
 * is only logged.
 */
package com.parse;

import android.os.Build;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

public final class TimeoutParsePlugin {
    private static ParsePlugins plugins;

    private TimeoutParsePlugin() {
    }

    /**
     * Only the connect timeout is set, not read or write timeouts; for example, init(30,
     * TimeUnit.SECONDS) gives a 30-second connect timeout.
     */
    public static void init(int timeout, TimeUnit timeUnit) {
        try {
            // ParsePlugins keeps its singleton in a private field
            Field instanceField = ParsePlugins.class.getDeclaredField("instance");
            instanceField.setAccessible(true);
            plugins = (ParsePlugins) instanceField.get(null);
            overrideHttpClient(timeout, timeUnit);
        } catch (Exception e) {
            Timber.e(e, "Initialisation of ParsePlugins FAILED");
        }
    }

    private static void overrideHttpClient(int timeout, TimeUnit timeUnit) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder().connectTimeout(timeout, timeUnit).addInterceptor(TimeoutParsePlugin::addParseHeaders);
        ParseHttpClient parseClient = ParseHttpClient.createClient(clientBuilder);
        try {
            // Replace the private REST client of the Parse plugins with the one using the custom timeout
            Field restClient = ParsePlugins.class.getDeclaredField("restClient");
            restClient.setAccessible(true);
            restClient.set(plugins, parseClient);
        } catch (Exception e) {
            Timber.e(e, "Unable to init the RestClient for the ParsePlugin");
        }
    }

    /**
     * Runs for every request of the new client and reads plugins at request time, so it depends on
     * init having stored the instance.
     */
    private static Response addParseHeaders(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder newRequest = originalRequest.newBuilder().addHeader("X-Parse-Application-Id", plugins.applicationId()).addHeader("X-Parse-Client-Key", plugins.clientKey()).addHeader("X-Parse-App-Build-Version", String.valueOf(ManifestInfo.getVersionCode())).addHeader("X-Parse-App-Display-Version", ManifestInfo.getVersionName()).addHeader("X-Parse-OS-Version", Build.VERSION.RELEASE).addHeader("User-Agent", plugins.userAgent());
        // Keeps an installation id the caller already set instead of adding a second header.
        if (originalRequest.header("X-Parse-Installation-Id") == null) {
            newRequest.addHeader("X-Parse-Installation-Id", plugins.installationId().get());
        }
        return chain.proceed(newRequest.build());
    }
}
