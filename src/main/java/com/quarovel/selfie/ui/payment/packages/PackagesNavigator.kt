/*
 * Declares one entry point per payment provider for opening its packages list.
 */
package com.quarovel.selfie.ui.payment.packages

interface PackagesNavigator {
	fun showKlarnaPackages()
	fun showStripePackages()
	fun showStripeIdealPackages()
	fun showPlaystorePackages()
	fun showPaysafeCardPackages()
	fun showPaypalPackages()
	fun showKanzarooPackages()
}
