/*
 * Reports purchases to Google Analytics as enhanced-ecommerce hits and ignores every other event
 * type. A revenue event is unpacked into product id, payment method, minor-unit price and
 * currency, converted to a decimal price with Joda-Money, and sent as a screen view carrying a
 * purchase action. The tracker is built lazily from an XML config with advertising-id collection
 * on and automatic activity tracking off.
 */
package com.quarovel.selfie.analytics

import android.content.Context

import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.google.android.gms.analytics.ecommerce.Product
import com.google.android.gms.analytics.ecommerce.ProductAction
import com.quarovel.selfie.R
import com.quarovel.selfie.analytics.AnalyticsEvent.RevenueEvent
import com.quarovel.selfie.backendservice.PackagesResponse

import java.util.UUID

import org.joda.money.CurrencyUnit
import org.joda.money.Money

class GoogleAnalyticsAnalytics(
	val context: Context
) : Analytics {

	private val googleAnalytics: GoogleAnalytics by lazy { GoogleAnalytics.getInstance(context) }

	private val tracker: Tracker by lazy {
		googleAnalytics.newTracker(R.xml.app_tracker).also {
			it.enableAdvertisingIdCollection(true)
			it.enableAutoActivityTracking(false)
		}
	}

	override fun trackEvent(event: AnalyticsEvent) {
		when (event) {
			is RevenueEvent -> trackPayment(
				event.paymentData.productID,
				event.paymentData.transactionAffiliation,
				event.paymentData.price,
				event.paymentData.currency
			)
			else -> Unit
		}
	}

	/**
	 * Quantity is fixed at 1 here, and the price doubles as the transaction revenue, e.g. 299
	 * cents in USD gives 2.99 for both.
	 */
	private fun trackPayment(productId: String, method: PackagesResponse.PaymentMethod, priceInCents: Int, currency: String) {
		val price = Money.ofMinor(CurrencyUnit.of(currency), priceInCents.toLong()).amount.toDouble()

		val product = Product()
			.setPrice(price)
			.setQuantity(1)
			.setId(productId)
			.setName(productId)

		val productAction = ProductAction(ProductAction.ACTION_PURCHASE)
			.setTransactionId(UUID.randomUUID().toString())
			.setTransactionAffiliation(method.identifier)
			.setTransactionRevenue(price)

		HitBuilders.ScreenViewBuilder()
			.addProduct(product)
			.setProductAction(productAction)
			.build()
			.also {
				// Values set on the tracker stick to later hits from it too, so currency and
				// screen name persist until changed.
				tracker["&cu"] = currency
				tracker.setScreenName("transaction")
				tracker.send(it)
				// Pushes queued hits now instead of waiting for the periodic dispatch.
				googleAnalytics.dispatchLocalHits()
			}
	}
}
