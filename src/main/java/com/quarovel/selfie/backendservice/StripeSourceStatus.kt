/*
 * Lists the Stripe source states, each read by Gson from the lowercase JSON string named in its
 * SerializedName.
 */
package com.quarovel.selfie.backendservice

import com.google.gson.annotations.SerializedName

enum class StripeSourceStatus {
	@SerializedName("canceled") CANCELED,
	@SerializedName("chargeable") CHARGEABLE,
	@SerializedName("consumed") CONSUMED,
	@SerializedName("failed") FAILED,
	@SerializedName("pending") PENDING
}
