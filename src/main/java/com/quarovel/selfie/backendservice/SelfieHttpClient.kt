/*
 * Builds and caches the two Retrofit services that reach the backend at
 * BuildConfig.SELFIE_API_URL. Both come from one lazily created OkHttp client. The authorized
 * service copies that client and adds BasicAuthInterceptor and a 20-second connect timeout, while
 * the open service uses it unchanged. Each member is created on first access, and creating a
 * service reads Gson from SelfieApp.component(), so that component must be ready before either
 * service is first used.
 */
package com.quarovel.selfie.backendservice

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import com.quarovel.selfie.BuildConfig
import com.quarovel.selfie.app.SelfieApp
import com.quarovel.selfie.backendservice.calls.BasicAuthInterceptor
import com.quarovel.selfie.backendservice.services.SelfieAuthorizedHttpService
import com.quarovel.selfie.backendservice.services.SelfieOpenHttpService
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * This will provide any implementation of a selfie http service that required for Retrofit.
 */
@Singleton
class SelfieHttpClient @Inject constructor() {
	
	/**
	 * Shared base client; copies made with newBuilder keep its interceptors and share its
	 * connection pool.
	 */
	private val okHttpClient: OkHttpClient by lazy {
		createOkHttpClient()
	}
	
	val openService: SelfieOpenHttpService by lazy {
		createSelfieOpenHttpService()
	}
	
	val authorizedService: SelfieAuthorizedHttpService by lazy {
		createSelfieAuthorizedHttpService()
	}
	
	private fun createOkHttpClient(): OkHttpClient {
		val logging = HttpLoggingInterceptor()
		// Level NONE makes this interceptor log nothing.
		logging.level = HttpLoggingInterceptor.Level.NONE
		
		return OkHttpClient().newBuilder()
				.addInterceptor(logging)
				.build()
	}
	
	private fun createSelfieAuthorizedHttpService(): SelfieAuthorizedHttpService {
		return Retrofit.Builder()
				.baseUrl(BuildConfig.SELFIE_API_URL)
				.client(okHttpClient
						.newBuilder()
						.addInterceptor(BasicAuthInterceptor())
						.connectTimeout(TIMEOUT, TimeUnit.SECONDS)
						.build())
				.addConverterFactory(GsonConverterFactory.create(SelfieApp.component().gson()))
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.build()
				.create(SelfieAuthorizedHttpService::class.java)
	}
	
	private fun createSelfieOpenHttpService(): SelfieOpenHttpService {
		return Retrofit.Builder()
				.baseUrl(BuildConfig.SELFIE_API_URL)
				.client(okHttpClient)
				.addConverterFactory(GsonConverterFactory.create(SelfieApp.component().gson()))
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.build()
				.create(SelfieOpenHttpService::class.java)
	}
	
	companion object {
		const val TIMEOUT = 20L
	}
}
