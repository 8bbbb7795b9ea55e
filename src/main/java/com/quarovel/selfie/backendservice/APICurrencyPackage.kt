/*
 * Gson model of one purchasable currency package; any field the JSON omits keeps its default.
 */
package com.quarovel.selfie.backendservice

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

data class APICurrencyPackage(
	@SerializedName("size") val size: Int = 0,
	@SerializedName("price") val priceInCents: Int = 0,
	@SerializedName("key") val productId: String? = null,
	@SerializedName("highlighted") val highlighted: Boolean = false,
	@SerializedName("strokePrice") val strokePrice: Int? = null
) {
	override fun toString(): String {
		// With a non-empty id, key "coins" and price 499 print as "coins : 499"; a null or empty
		// id falls back to Any's default string.
		return if (!TextUtils.isEmpty(productId)) "$productId : $priceInCents" else super.toString()
	}
}
