/*
 * Exposes the country list as a callable use case by returning the Observable from
 * CountriesManager directly.
 */
package com.quarovel.selfie.usecases

import com.quarovel.selfie.backendservice.Country
import com.quarovel.selfie.data.CountriesManager
import io.reactivex.Observable
import javax.inject.Inject

class GetCountriesUseCase @Inject constructor(private val countriesManager: CountriesManager) {
	operator fun invoke(): Observable<List<Country>> = countriesManager.getCountries()
}
