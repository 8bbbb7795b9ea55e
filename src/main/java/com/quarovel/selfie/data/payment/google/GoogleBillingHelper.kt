/*
 * Turns the callback-based Play BillingClient into suspend calls. Each query or consume waits in
 * suspendCancellableCoroutine for its callback. Purchase results arrive later through
 * onPurchasesUpdated and are queued in an unbounded channel that is read as the purchase flow.
 * startSetup must finish before the other calls reach the store, because the client works only
 * once it is connected. The shared Inventory is refilled by queryInventory and trimmed by consume.
 * Every purchase the store hands over passes through verified.
 */
package com.quarovel.selfie.data.payment.google

import android.app.Activity
import android.content.Context
import android.util.Base64
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * [BillingHelper] on the Play billing library. Every purchase the store hands over must carry a
 * valid signature of [base64PublicKey] (the app's licence key), else it counts as failed.
 */
class GoogleBillingHelper(
	context: Context,
	private val base64PublicKey: String,
	override val inventory: Inventory,
) : BillingHelper, PurchasesUpdatedListener {

	/**
	 * Registering this object as the listener routes every purchase result into
	 * onPurchasesUpdated.
	 */
	private val billingClient: BillingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build()

	/**
	 * UNLIMITED capacity means trySend from the callback never fails for lack of room; results
	 * wait in the channel until someone collects them.
	 */
	private val purchaseResults = Channel<Result<Purchase>>(Channel.UNLIMITED)

	/**
	 * receiveAsFlow hands each result to only one collector, so two collectors would split the
	 * results between them.
	 */
	override val purchase: Flow<Result<Purchase>> = purchaseResults.receiveAsFlow()

	override suspend fun startSetup() {
		// An already connected client skips a second connection, so repeated calls are cheap.
		if (billingClient.isReady) {
			return
		}
		suspendCancellableCoroutine<Unit> { continuation ->
			billingClient.startConnection(object : BillingClientStateListener {
				override fun onBillingSetupFinished(result: BillingResult) {
					// The callback can arrive after cancellation, and resuming a finished
					// continuation would throw, so the callback is ignored in that case.
					if (!continuation.isActive) return
					if (result.responseCode == BillingClient.BillingResponseCode.OK) {
						continuation.resume(Unit)
					} else {
						continuation.resumeWithException(BillingException(result.responseCode, "Billing setup failed: " + result.debugMessage))
					}
				}

				override fun onBillingServiceDisconnected() {
					// The next startSetup connects again.
					Timber.d("billing service disconnected")
				}
			})
		}
	}

	/**
	 * Looks the SKU up first, so an unknown product fails with ITEM_UNAVAILABLE before any store
	 * UI opens. Returning normally only means the store screen opened; the outcome of the purchase
	 * arrives later on the purchase flow.
	 */
	override suspend fun launchPurchaseFlow(activity: Activity, sku: String, itemType: String) {
		val details = getProductList(itemType, listOf(sku)).firstOrNull()
				?: throw BillingException(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, "Unknown product $sku")
		// Results of an earlier flow nobody waited for must not answer this one.
		while (purchaseResults.tryReceive().isSuccess) {
		}
		val params = BillingFlowParams.newBuilder()
				.setProductDetailsParamsList(listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build()))
				.build()
		// launchBillingFlow shows UI, so it runs on the main thread.
		val result = withContext(Dispatchers.Main) { billingClient.launchBillingFlow(activity, params) }
		if (result.responseCode != BillingClient.BillingResponseCode.OK) {
			throw billingException(result, "Purchase flow could not start")
		}
	}

	override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<com.android.billingclient.api.Purchase>?) {
		// Each purchase in a batch is verified on its own, so one bad signature produces a failure
		// entry while the others still succeed. A non-OK result or a null list produces a single
		// failure.
		if (result.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
			for (playPurchase in purchases) {
				purchaseResults.trySend(runCatching { verified(playPurchase) })
			}
		} else {
			purchaseResults.trySend(Result.failure(billingException(result, "Purchase failed")))
		}
	}

	override suspend fun consume(purchase: Purchase): Purchase {
		val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.token).build()
		val result = suspendCancellableCoroutine<BillingResult> { continuation ->
			billingClient.consumeAsync(params) { billingResult, _ -> if (continuation.isActive) continuation.resume(billingResult) }
		}
		if (result.responseCode != BillingClient.BillingResponseCode.OK) {
			throw billingException(result, "Consuming ${purchase.sku} failed")
		}
		// The purchase is removed from the inventory only after the store confirms the consume, so
		// a failed consume leaves it listed.
		inventory.erasePurchase(purchase.sku)
		return purchase
	}

	/**
	 * Nulls are dropped and the purchases are consumed one after another. The first failure
	 * throws, and any purchases before it have already been consumed and erased.
	 */
	override suspend fun consume(purchases: List<Purchase?>): List<Purchase> = purchases.filterNotNull().map { consume(it) }

	/**
	 * Refreshes [inventory] with the owned in-app purchases. Product details are not kept here;
	 * [getProductList] fetches them.
	 */
	override suspend fun queryInventory(queryProductDetails: Boolean, moreItemSkus: List<String?>?, moreSubsSkus: List<String?>?) {
		// Only in-app products are queried, not subscriptions.
		val owned = suspendCancellableCoroutine<List<com.android.billingclient.api.Purchase>> { continuation ->
			billingClient.queryPurchasesAsync(BillingClient.ProductType.INAPP) { result, list ->
				if (!continuation.isActive) return@queryPurchasesAsync
				if (result.responseCode == BillingClient.BillingResponseCode.OK) {
					continuation.resume(list)
				} else {
					continuation.resumeWithException(billingException(result, "Querying purchases failed"))
				}
			}
		}
		// The inventory is cleared only after the query has succeeded, so a failed query keeps the
		// previous inventory. If a signature check fails during the refill, it throws, and only
		// the purchases added before that one remain.
		inventory.clear()
		for (playPurchase in owned) {
			inventory.addPurchase(verified(playPurchase))
		}
	}

	override suspend fun getProductList(productType: String, skus: List<String>): List<ProductDetails> {
		// An empty SKU list returns at once, without any store call.
		if (skus.isEmpty()) {
			return emptyList()
		}
		val params = QueryProductDetailsParams.newBuilder()
				.setProductList(skus.map { QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(productType).build() })
				.build()
		return suspendCancellableCoroutine { continuation ->
			billingClient.queryProductDetailsAsync(params) { result, list ->
				if (!continuation.isActive) return@queryProductDetailsAsync
				if (result.responseCode == BillingClient.BillingResponseCode.OK) {
					continuation.resume(list)
				} else {
					continuation.resumeWithException(billingException(result, "Querying products failed"))
				}
			}
		}
	}

	private fun verified(playPurchase: com.android.billingclient.api.Purchase): Purchase {
		if (!verifySignature(playPurchase.originalJson, playPurchase.signature)) {
			throw BillingException(BillingException.VERIFICATION_FAILED, "Signature verification failed for ${playPurchase.products}")
		}
		// Every wrapped purchase is typed INAPP and keeps the store's original JSON and signature.
		return Purchase(BillingClient.ProductType.INAPP, playPurchase.originalJson, playPurchase.signature)
	}

	private fun verifySignature(signedData: String, signature: String): Boolean {
		// Empty data, an empty signature or an empty key fail without reaching the crypto APIs.
		if (signedData.isEmpty() || signature.isEmpty() || base64PublicKey.isEmpty()) {
			return false
		}
		return try {
			// The key is decoded from its Base64 X.509 form on each call, and the signature is
			// checked as SHA1withRSA over the JSON's UTF-8 bytes. Any exception, such as malformed
			// Base64 or an unusable key, is logged and the signature counts as invalid.
			val publicKey = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)))
			val verifier = Signature.getInstance("SHA1withRSA")
			verifier.initVerify(publicKey)
			verifier.update(signedData.toByteArray())
			verifier.verify(Base64.decode(signature, Base64.DEFAULT))
		} catch (e: Exception) {
			Timber.e(e, "signature check failed")
			false
		}
	}

	private fun billingException(result: BillingResult, message: String): BillingException {
		// Maps the store's USER_CANCELED to USER_CANCELLED (-1005). Any other code, such as
		// ITEM_ALREADY_OWNED, passes through unchanged.
		val code = if (result.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) BillingException.USER_CANCELLED else result.responseCode
		return BillingException(code, message + ": " + result.debugMessage)
	}
}
