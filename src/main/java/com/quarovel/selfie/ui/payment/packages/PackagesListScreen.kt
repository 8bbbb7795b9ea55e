/*
 * Contract between the package list screen and its presenter: the presenter pushes balance, rows,
 * progress state and the chosen package, and the view forwards clicks as PackageItem values.
 */
package com.quarovel.selfie.ui.payment.packages

import com.quarovel.selfie.data.payment.CurrencyPackage

interface PackagesListScreen {

	interface PackagesListView {
		fun showBalance(balance: String)
		fun showPackagesList(packages: List<PackageItem>)
		fun showBuyingScreen(price: CurrencyPackage)
		fun showProgress(show: Boolean)
	}

	interface PackagesListPresenter {
		fun init()
		fun release()

		fun onItemClicked(item: PackageItem)
	}

	/**
	 * All display fields are preformatted strings; strokePrice stays null when a package has no
	 * crossed-out price.
	 */
	data class PackageItem(
			val id: String,
			val highlighted: Boolean,
			val title: String,
			val size: String,
			val price: String,
			val strokePrice: String? = null
	)
}
