/*
 * Pairs a currency code with its optional list of packages.
 */
package com.quarovel.selfie.backendservice

class ApiPackagePrices(
        val currency: String,
        val packages: List<APICurrencyPackage>?
)
