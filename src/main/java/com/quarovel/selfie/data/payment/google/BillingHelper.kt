package com.quarovel.selfie.data.payment.google

import android.app.Activity
import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.flow.Flow

/**
 * Google Play billing for RxIabHelper: setup, purchase flow, consumption and queries. Failures are
 * thrown (or emitted on [purchase]) as [BillingException].
 */
interface BillingHelper {

	/**
	 * The purchases the store reported by the last [queryInventory].
	 */
	val inventory: Inventory

	/**
	 * Each result of a purchase flow started by [launchPurchaseFlow], in order.
	 */
	val purchase: Flow<Result<Purchase>>

	suspend fun startSetup()

	suspend fun launchPurchaseFlow(activity: Activity, sku: String, itemType: String)

	suspend fun consume(purchase: Purchase): Purchase

	suspend fun consume(purchases: List<Purchase?>): List<Purchase>

	suspend fun queryInventory(queryProductDetails: Boolean, moreItemSkus: List<String?>?, moreSubsSkus: List<String?>?)

	suspend fun getProductList(productType: String, skus: List<String>): List<ProductDetails>
}
