/*
 * Converts Play Billing product details into a flat InAppItem. Price fields come from the one-time
 * offer when there is one, and otherwise from the first pricing phase of the first subscription
 * offer.
 */
package com.quarovel.selfie.util.payment

import com.android.billingclient.api.ProductDetails

data class InAppItem(
	val productId: String,
	val type: String,
	val price: String,
	val priceAmountMicros: Long,
	val priceCurrencyCode: String,
	val title: String,
	val description: String,
)

fun ProductDetails.toInAppItem(): InAppItem = run {
	val oneTimePurchaseOfferDetails = oneTimePurchaseOfferDetails
	val subscriptionOfferDetails = subscriptionOfferDetails?.firstOrNull()

	val id = productId
	val type = productType
	/**
	 * For example, a subscription with no one-time offer takes its first phase's formatted price.
	 * A product with neither offer gets an empty price and currency and 0L micros.
	 */
	val price = oneTimePurchaseOfferDetails?.formattedPrice ?: subscriptionOfferDetails?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice ?: ""
	val priceAmountMicros = oneTimePurchaseOfferDetails?.priceAmountMicros ?: subscriptionOfferDetails?.pricingPhases?.pricingPhaseList?.firstOrNull()?.priceAmountMicros ?: 0L
	val priceCurrencyCode = oneTimePurchaseOfferDetails?.priceCurrencyCode ?: subscriptionOfferDetails?.pricingPhases?.pricingPhaseList?.firstOrNull()?.priceCurrencyCode ?: ""
	val title = title
	val description = description

	InAppItem(
		productId = id,
		type = type,
		price = price,
		priceAmountMicros = priceAmountMicros,
		priceCurrencyCode = priceCurrencyCode,
		title = title,
		description = description,
	)
}
