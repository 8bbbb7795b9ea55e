/*
 * Currency string with its packages; getPackage returns the first matching productId, else null.
 */
package com.quarovel.selfie.data.payment

data class PackagePrices(val currency: String, val packages: List<CurrencyPackage>) {

    fun getPackage(packageId: String): CurrencyPackage? {

        return packages.firstOrNull { currencyPackage ->
            currencyPackage.productId == packageId
        }

    }

}
