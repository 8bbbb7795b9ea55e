package com.quarovel.selfie.analytics

import com.quarovel.selfie.backendservice.PackagesResponse

import java.util.UUID

/**
 * Holds information about a payment which was made.
 *
 * @param price The price of the item in cents
 * @param productID The ID of the item which was bought
 * @property transactionId A generated random transaction ID
 */
data class PaymentData (
		val price: Int,
		val productID: String,
		val transactionAffiliation: PackagesResponse.PaymentMethod,
		val currency: String
) {
	/**
	 * Not in the primary constructor, so excluded from equals, hashCode and copy. copy() yields a
	 * fresh transactionId.
	 */
	var quantity = 1
	var transactionId = UUID.randomUUID().toString()
}
