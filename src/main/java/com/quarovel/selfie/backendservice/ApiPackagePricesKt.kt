/*
 * Converts the API price list into the domain PackagePrices. Packages without a product id, or
 * whose conversion returns null, are dropped, and a null list becomes empty.
 */
@file:JvmName("ApiPackagePricesKt")

package com.quarovel.selfie.backendservice

import com.quarovel.selfie.data.payment.PackagePrices
import com.quarovel.selfie.data.payment.toDomain

fun ApiPackagePrices.toDomain(): PackagePrices =
        PackagePrices(
                currency = currency,
                packages = packages?.filter { it.productId != null }?.mapNotNull { it.toDomain() }
                        ?: emptyList()
        )
