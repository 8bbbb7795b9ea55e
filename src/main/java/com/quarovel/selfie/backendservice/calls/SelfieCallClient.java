/*
 * Lazily builds one shared Retrofit implementation of SelfieCallBackendInterface that sends a
 * fixed Basic credential taken from build config. A pricing stream is layered on top of it. The
 * stream fetches on the IO scheduler, hands the latest price to new subscribers and refetches
 * whenever a caller requests a reload.
 */
package com.quarovel.selfie.backendservice.calls;

import android.util.Base64;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.quarovel.selfie.BuildConfig;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class SelfieCallClient {

	private static SelfieCallBackendInterface backendInterface;

	private static Observable<PricingResponse> pricingResponseObservable;
	private static PublishSubject<Object> pricingForceReloadEmitter;

	public final static String CALL_API_BASEPATH = "/callsapi";
	public final static String CALL_API_VERSION = "/v1";

	private static final String CALL_API_URL = BuildConfig.CALL_API_URL;
	private static final String CALL_API_USER = "api";
	private static final String CALL_API_PASSWORD = BuildConfig.CALL_API_PASSWORD;


	public static SelfieCallBackendInterface getService() {
		if (backendInterface == null) {
			OkHttpClient.Builder httpClientBuilder = new OkHttpClient().newBuilder();
			httpClientBuilder.readTimeout( 90, TimeUnit.SECONDS );

			httpClientBuilder.addInterceptor(chain -> {
				Request original = chain.request();

				// addHeader appends, so headers already on the request are kept and these two are
				// sent alongside them.
				Request.Builder requestBuilder = original.newBuilder()
								.addHeader( "Authorization", encodeCredentialsForBasicAuthorization( CALL_API_USER,	CALL_API_PASSWORD ) )
								.addHeader( "Accept", "application/json" );

				Request request = requestBuilder.build();
				return chain.proceed(request);
			});

			final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
			loggingInterceptor.setLevel( HttpLoggingInterceptor.Level.NONE);
			httpClientBuilder.addInterceptor(loggingInterceptor);

			Retrofit retrofit = new Retrofit.Builder()
							.baseUrl( CALL_API_URL )
							.client( httpClientBuilder.build() )
							.addConverterFactory( GsonConverterFactory.create() )
							.addCallAdapterFactory( RxJava2CallAdapterFactory.create() )
							.build();

			backendInterface = retrofit.create( SelfieCallBackendInterface.class );
		}
		return backendInterface;
	}

	public static Observable<PricingResponse> getPricingObservable( boolean forceReload ) {
		if(pricingResponseObservable == null) {
			// The first subscriber connects the chain, and replay(1) then gives every later
			// subscriber the last price at once. A failed request yields the -1 sentinel instead
			// of an error, so the stream keeps running.
			pricingResponseObservable = getService()
					.getVideoPricing()
					.subscribeOn( Schedulers.io() )
					.onErrorReturn( throwable -> PricingResponse.invalid() )
					.repeatWhen( completed -> pricingForceReloadEmitter )
					.replay(1)
					.autoConnect();
			pricingForceReloadEmitter = PublishSubject.create();
		}

		if(forceReload) {
			// A PublishSubject stores nothing, so a reload requested before the first subscriber
			// connects is dropped. That subscriber's own request fetches the price anyway.
			pricingForceReloadEmitter.onNext( new Object() );
		}

		return pricingResponseObservable;
	}

	private static String encodeCredentialsForBasicAuthorization( String userName, String userPassword ) {
		final String credentials = userName + ":" + userPassword;
		try {
			// NO_WRAP keeps the Base64 text on one line, which a header value needs. For user api
			// and password p, the result is Basic followed by the encoding of api:p.
			return "Basic " + Base64.encodeToString(credentials.getBytes( "UTF-8" ), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			Timber.e(e);
			return "";
		}
	}
}
