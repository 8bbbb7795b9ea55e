/*
 * Dagger component that builds the app's object graph from the payment, network and app modules.
 * It exposes chosen objects as provision functions and properties, so code outside injection can
 * fetch them; AnalyticsEvent.track reaches analyticsFacade through SelfieApp.component().
 */
package com.quarovel.selfie

import com.google.gson.Gson
import com.quarovel.selfie.analytics.AnalyticsFacade
import com.quarovel.selfie.analytics.TrackingHelper
import com.quarovel.selfie.app.AppModule
import com.quarovel.selfie.backendservice.NetworkModule
import com.quarovel.selfie.backendservice.SelfieHttpClient
import com.quarovel.selfie.data.AccountInfoManager
import com.quarovel.selfie.data.PrivatePictureRequestsManager
import com.quarovel.selfie.data.SubscriptionsManager
import com.quarovel.selfie.data.payment.google.GooglePaymentManager
import com.quarovel.selfie.data.payment.google.PaymentModule
import com.quarovel.selfie.usecases.GetCountriesUseCase
import com.quarovel.selfie.usecases.GetTransactionsUseCase
import com.quarovel.selfie.usecases.LogoutUseCase
import dagger.Component
import javax.inject.Singleton

@Component(modules = [PaymentModule::class, NetworkModule::class, AppModule::class])
@Singleton
interface AppComponent {

    @Deprecated("")
    fun gson(): Gson

    val httpClient: SelfieHttpClient

    @Deprecated("")
    fun googlePaymentManager(): GooglePaymentManager

    @Deprecated("")
    fun accountInfoManager(): AccountInfoManager

    @Deprecated("")
    fun subscriptionsManager(): SubscriptionsManager

    @Deprecated("")
    fun privatePictureRequestsManager(): PrivatePictureRequestsManager

    val getTransactions: GetTransactionsUseCase

    val getCountries: GetCountriesUseCase

    val logout: LogoutUseCase

    val analyticsFacade: AnalyticsFacade

    val trackingHelper: TrackingHelper

}
