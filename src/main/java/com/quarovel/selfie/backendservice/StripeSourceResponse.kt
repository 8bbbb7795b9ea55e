/*
 * Gson model of a Stripe source, holding its status, amount, currency and the package key read
 * from package_key.
 */
package com.quarovel.selfie.backendservice

import com.google.gson.annotations.SerializedName

data class StripeSourceResponse(
		val status: StripeSourceStatus,
		val amount: Int,
		val currency: String,

		@SerializedName("package_key") val packageKey: String
)
