/*
 * Loads the account balance and the purchasable packages for one payment method, shows them in the
 * view, and turns a clicked package into its price record for the buying screen. init starts two
 * independent streams: account info mapped to a balance string, and a zip of the store's query
 * items with the package prices. All subscriptions, including those made on each click, go into
 * one CompositeDisposable that release clears. zipPackageItems joins prices to store items by
 * product id and builds display rows, sharing one currency formatter with formatPrice.
 */
package com.quarovel.selfie.ui.payment.packages

import com.quarovel.selfie.app.SelfieApp
import com.quarovel.selfie.backendservice.PackagesResponse.PaymentMethod
import com.quarovel.selfie.backendservice.toDomain
import com.quarovel.selfie.data.AccountInfoManager
import com.quarovel.selfie.data.payment.PackagePrices
import com.quarovel.selfie.data.payment.google.GooglePaymentManager
import com.quarovel.selfie.util.payment.InAppItem
import com.quarovel.selfie.util.rx.LogObservers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Singles
import io.reactivex.rxkotlin.addTo
import org.joda.money.CurrencyUnit
import org.joda.money.Money
import java.text.NumberFormat
import java.util.Currency

class PackagesListPresenterImpl(
		private val view: PackagesListScreen.PackagesListView,
		private val paymentMethod: PaymentMethod?
) : PackagesListScreen.PackagesListPresenter {

	/**
	 * Both managers are resolved from the app component lazily, on first use rather than at
	 * construction.
	 */
	private val accountManager: AccountInfoManager by lazy { SelfieApp.component().accountInfoManager() }
	private val paymentManager: GooglePaymentManager by lazy { SelfieApp.component().googlePaymentManager() }

	private val compositeDisposable = CompositeDisposable()

	/**
	 * The formatter uses the default locale, and zipPackageItems overwrites its currency on every
	 * call, so formatPrice must run after that assignment.
	 */
	private val formatter = NumberFormat.getCurrencyInstance()

	override fun init() {

		accountManager
				.getAccountInfoObservable(false)
				.observeOn(AndroidSchedulers.mainThread())
				.map { "${it.accountOutbox()}" }
				.doOnNext { view.showBalance(it) }
				.subscribeWith(LogObservers.log())
				.addTo(compositeDisposable)

		// zip emits only when both Singles succeed; if no prices exist for paymentMethod the chain
		// fails with an exception, the list is never shown, and doFinally still hides the progress
		// indicator.
		Singles.zip(
				paymentManager.getQueryItemsSingle(true),
				paymentManager.getPackagePricesSingle(true).map { it.getPrices(paymentMethod)?.toDomain() ?: throw Exception("Could not get prices") },
				::zipPackageItems
		)
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSuccess(view::showPackagesList)
				.doOnSubscribe { view.showProgress(true) }
				.doFinally { view.showProgress(false) }
				.subscribeWith(LogObservers.log())
				.addTo(compositeDisposable)

	}

	override fun release() {
		// clear disposes every running subscription but keeps the container usable, so init may
		// subscribe again afterwards.
		compositeDisposable.clear()
	}

	override fun onItemClicked(item: PackagesListScreen.PackageItem) {
		// Prices are fetched again and the clicked id is looked up in them; a missing method or
		// package ends the Single with an error, and showBuyingScreen is not called.
		paymentManager
				.getPackagePricesSingle(false)
				.observeOn(AndroidSchedulers.mainThread())
				.map { it.getPrices(paymentMethod)?.toDomain()?.getPackage(item.id) ?: throw Exception("could not get get prices for item: $item") }
				.doOnSuccess { view.showBuyingScreen(it) }
				.subscribeWith(LogObservers.log())
				.addTo(compositeDisposable)
	}

	/**
	 * Rows follow ascending package size, e.g. sizes 100 and 50 give 50 first; a price whose
	 * productId matches no query item is dropped by mapNotNull.
	 */
	private fun zipPackageItems(queryItems: List<InAppItem>, packagePrices: PackagePrices): List<PackagesListScreen.PackageItem> {
		val currency = packagePrices.currency
		formatter.currency = Currency.getInstance(currency)

		return packagePrices.packages.sortedBy { it.size }.mapNotNull { price ->
			queryItems.firstOrNull { it.productId == price.productId }?.let {
				PackagesListScreen.PackageItem(
						id = it.productId,
						highlighted = price.highlighted,
						title = GooglePaymentManager.getItemTitleWithoutAppname(it.title),
						size = price.size.toString(),
						price = if (paymentMethod == PaymentMethod.PLAYSTORE) {
							it.price
						} else {
							formatPrice(price.priceInCents, currency)
						},
						strokePrice = price.strokePrice?.let { strokePrice -> formatPrice(strokePrice, currency) }
				)
			}
		}
	}

	/**
	 * ofMinor reads the Int as minor units, e.g. 499 with "EUR" gives 4.99, which the formatter
	 * then renders per default locale; CurrencyUnit.of throws for an unknown currency code.
	 */
	private fun formatPrice(price: Int, currency: String): String =
			Money.ofMinor(CurrencyUnit.of(currency), price.toLong()).let { money -> formatter.format(money.amount.toDouble()) }
}
