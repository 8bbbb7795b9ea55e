/*
 * Wraps the coroutine-based BillingHelper in RxJava 2 Singles for purchasing, consuming, inventory
 * queries and product lookups. Each method chains the shared setup Completable before its billing
 * call with andThen, so the billing work starts only after startSetup completes, and a setup error
 * fails the returned Single. Nothing runs until the Single is subscribed.
 */
package com.quarovel.selfie.data.payment.google

import android.app.Activity
import com.quarovel.selfie.util.payment.InAppItem
import com.quarovel.selfie.util.payment.toInAppItem
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.rx2.rxCompletable
import kotlinx.coroutines.rx2.rxSingle

@Singleton
class RxIabHelper @Inject constructor(private val billingHelper: BillingHelper
) {

    // Billing setup runs lazily and every call below waits for it first
    private val iabHelperCompletable: Completable by lazy { rxCompletable { billingHelper.startSetup() } }

    fun launchPurchaseFlow(act: Activity, sku: String): Single<Purchase> = iabHelperCompletable
            .andThen(rxSingle {
                billingHelper.launchPurchaseFlow(act, sku, "inapp")
                // Suspends until the purchase flow emits, and a failed result is rethrown as the
                // Single's error.
                billingHelper.purchase.first().getOrThrow()
            })

    fun consumeAsync(purchase: Purchase): Single<Purchase> = iabHelperCompletable
            .andThen(rxSingle {
                billingHelper.consume(purchase)
            })

    fun consumeAsync(purchases: List<Purchase?>): Single<List<Purchase>> = iabHelperCompletable
            .andThen(rxSingle {
                billingHelper.consume(purchases)
            })

    fun queryInventoryAsync(queryProductDetails: Boolean, moreItemSkus: List<String?>?, moreSubsSkus: List<String?>?): Single<Inventory> = iabHelperCompletable
            .andThen(rxSingle {
                billingHelper.queryInventory(queryProductDetails, moreItemSkus, moreSubsSkus)
                // The query fills the helper's inventory, which is read only after queryInventory
                // returns.
                billingHelper.inventory
            })

    fun getSkuDetails(skus: ArrayList<String>): Single<List<InAppItem>> = iabHelperCompletable
            .andThen(rxSingle {
                val result = ArrayList<InAppItem>()
                val itemDetails = billingHelper.getProductList("inapp", skus)
                // An empty product list gives an empty result list.
                if (itemDetails.isNotEmpty()) {
                    for (item in itemDetails) {
                        result.add(item.toInAppItem())
                    }
                }
                result

            })
}
