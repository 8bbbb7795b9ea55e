/*
 * Maps a backend currency package to the domain model, returning null when its productId is null;
 * all other fields copy across unchanged.
 */
@file:JvmName("CurrencyPackageKt")

package com.quarovel.selfie.data.payment

import com.quarovel.selfie.backendservice.APICurrencyPackage

fun APICurrencyPackage.toDomain(): CurrencyPackage? {

    val productId = this.productId ?: return null

    return CurrencyPackage(
        size = this.size,
        priceInCents = this.priceInCents,
        productId = productId,
        highlighted = this.highlighted,
        strokePrice = this.strokePrice,
    )
}
