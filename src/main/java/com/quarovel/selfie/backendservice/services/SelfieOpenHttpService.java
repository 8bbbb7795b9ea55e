/*
 * Declares two endpoints under /apiopen/v1: a country list read, and a Paysafecard notify trigger
 * whose Completable finishes on a success status.
 */
package com.quarovel.selfie.backendservice.services;

import com.quarovel.selfie.backendservice.CountriesResponse;

import io.reactivex.Completable;
import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SelfieOpenHttpService {

	String BASEPATH = "/apiopen/v1";

	@GET( BASEPATH + "/country" )
	Single<CountriesResponse> getCountries();

	@POST( BASEPATH + "/accounts/paysafecard/notify/{paymentId}" )
	Completable triggerPaysafecardCheck( @Path( "paymentId" ) String paymentId );
}
