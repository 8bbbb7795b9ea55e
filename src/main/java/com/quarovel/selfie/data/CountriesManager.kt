/*
 * Fetches the country list from the open service on the IO scheduler and replays the latest list
 * to every subscriber. A failed fetch completes without a value instead of erroring. Each
 * getCountries call emits into refreshRelay, which resubscribes the fetch through repeatWhen.
 */
package com.quarovel.selfie.data

import com.jakewharton.rxrelay2.PublishRelay
import com.quarovel.selfie.backendservice.Country
import com.quarovel.selfie.backendservice.SelfieHttpClient

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CountriesManager @Inject constructor(
    private val httpClient: SelfieHttpClient,
) {

    private val countriesObservable: Observable<List<Country>> by lazy {
        val countries = httpClient.openService
            .countries
            .toObservable()
            .map { countriesResponse -> countriesResponse.countries }
            .onErrorResumeNext(Observable.empty())
            .subscribeOn(Schedulers.io())

        countries
            .repeatWhen { refreshRelay }
            .replay(1)
            .autoConnect()
    }

    private val refreshRelay: PublishRelay<Any> = PublishRelay.create()

    fun getCountries(): Observable<List<Country>> {
        // The first call emits before the shared stream has subscribed to the relay, so later
        // calls are the ones that trigger a refetch.
        refreshRelay.accept(Any())
        return countriesObservable
    }

}
