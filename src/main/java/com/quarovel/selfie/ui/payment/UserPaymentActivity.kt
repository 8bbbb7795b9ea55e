/*
 * Runs the in-app currency purchase screen, letting the user buy a package through one of several
 * payment providers. It starts on a provider picker; the PackagesNavigator callbacks swap in a
 * package list, and buyCurrency sends the chosen package to one flow per provider. Most web-based
 * flows first ask the backend for a URL, then open a web view activity for a result;
 * onActivityResult routes that result by request code and also hands every result to the Stripe
 * client. InstanceData remembers the last package chosen per provider across recreation, so the
 * result handlers can track which product was bought. Play Store outcomes arrive instead through
 * the payment event stream subscribed in onCreate, and every Rx subscription kept in
 * compositeDisposable is cleared in onDestroy.
 */
package com.quarovel.selfie.ui.payment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.MenuItem

import androidx.fragment.app.Fragment

import com.quarovel.selfie.R
import com.quarovel.selfie.analytics.AnalyticsEvent
import com.quarovel.selfie.analytics.Screens
import com.quarovel.selfie.app.SelfieApp
import com.quarovel.selfie.app.SelfieApp.ActionType
import com.quarovel.selfie.backendservice.PackagesResponse.PaymentMethod
import com.quarovel.selfie.data.payment.CurrencyPackage
import com.quarovel.selfie.data.payment.google.BillingException
import com.quarovel.selfie.model.SelfieUser
import com.quarovel.selfie.ui.BaseActivity
import com.quarovel.selfie.ui.payment.packages.PackagesListBaseFragment
import com.quarovel.selfie.ui.payment.packages.PackagesNavigator
import com.quarovel.selfie.util.PopBackstackHandler
import com.quarovel.selfie.util.ViewUtils
import com.quarovel.selfie.util.rx.LogObservers
import com.stripe.android.ApiResultCallback
import com.stripe.android.PaymentConfiguration
import com.stripe.android.PaymentIntentResult
import com.stripe.android.Stripe
import com.stripe.android.model.PaymentIntent
import com.stripe.android.model.Source
import com.stripe.android.model.SourceParams
import com.stripe.android.model.StripeIntent
import com.stripe.android.paymentsheet.PaymentSheet

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.json.JSONObject

import timber.log.Timber

/**
 * Besides routing the purchase flows, it gives CreditCardInputFragment its shared Stripe instance
 * through the StripeProvider interface, and sends every back-stack pop through
 * PopBackstackHandler.
 */
class UserPaymentActivity : BaseActivity(),
	PopBackstackHandler.PopBackStackHandlerProvider,
	CreditCardInputFragment.OnCreditCardPaymentSuccessListener,
	PackagesNavigator,
	CreditCardInputFragment.StripeProvider {

	companion object {
		private const val REQUEST_QUERY_USERNAME = "?username="
		/**
		 * These request codes tell the web view results apart in onActivityResult. Every result is
		 * also passed to stripePayment.onPaymentResult, which uses requestCode to decide whether
		 * the result is its own.
		 */
		private const val REQUEST_PAYPAL = 42
		private const val REQUEST_SOFORT = 43
		private const val REQUEST_KANZAROO = 44
		private const val REQUEST_PAYSAFECARD = 45
		private const val REQUEST_STRIPECHECKOUT = 46
		const val RC_REQUEST = 10001
	}

	/**
	 * Has one slot per provider. A flow fills its slot before leaving the app, and the matching
	 * result handler reads the product id from it for tracking, then sets the slot back to null.
	 */
	data class InstanceData(
		var lastSelectedSofortPackage: CurrencyPackage? = null,
		var lastSelectedPaypalPackage: CurrencyPackage? = null,
		var lastSelectedKanzarooPackage: CurrencyPackage? = null,
		var lastSelectedPaysafeCardPackage: CurrencyPackage? = null,
		var lastSelectedStripePackage: CurrencyPackage? = null
	) : Parcelable {

		override fun describeContents(): Int {
			return 0
		}

		/**
		 * The write order must match the read order in createFromParcel exactly. Null slots are
		 * written as null and read back as null.
		 */
		override fun writeToParcel(dest: Parcel, flags: Int) {
			dest.writeParcelable(lastSelectedSofortPackage, flags)
			dest.writeParcelable(lastSelectedPaypalPackage, flags)
			dest.writeParcelable(lastSelectedKanzarooPackage, flags)
			dest.writeParcelable(lastSelectedPaysafeCardPackage, flags)
			dest.writeParcelable(lastSelectedStripePackage, flags)
		}

		companion object {

			const val KEY_ARGUMENTS = "Arguments"
			@JvmField
			val CREATOR: Parcelable.Creator<InstanceData> = object : Parcelable.Creator<InstanceData> {
				// Reads are positional, so reordering either this list or writeToParcel would swap
				// packages between providers. This class's class loader is used to rebuild each
				// CurrencyPackage.
				override fun createFromParcel(source: Parcel): InstanceData {
					return InstanceData(
						source.readParcelable(InstanceData::class.java.classLoader),
						source.readParcelable(InstanceData::class.java.classLoader),
						source.readParcelable(InstanceData::class.java.classLoader),
						source.readParcelable(InstanceData::class.java.classLoader),
						source.readParcelable(InstanceData::class.java.classLoader)
					)
				}

				override fun newArray(size: Int): Array<InstanceData?> {
					return arrayOfNulls(size)
				}
			}

			/**
			 * A null value leaves the bundle untouched. The same bundle is returned so the call
			 * can be nested inside super.onSaveInstanceState.
			 */
			fun addToBundle(bundle: Bundle, savedInstanceData: InstanceData?): Bundle {
				savedInstanceData?.let { savedInstanceData ->
					bundle.putParcelable(KEY_ARGUMENTS, savedInstanceData)
				}
				return bundle
			}

			fun fromBundle(bundle: Bundle?): InstanceData {
				// A null bundle or a missing key gives a fresh instance with every slot null.
				return bundle?.getParcelable<InstanceData>(KEY_ARGUMENTS) ?: InstanceData()
			}
		}
	}

	private var instanceData = InstanceData()

	lateinit var paymentSheet: PaymentSheet

	private val compositeDisposable = CompositeDisposable()
	private lateinit var popBackstackHandler: PopBackstackHandler
	/**
	 * Built on first use, which can be the iDEAL flow, the stripe getter or any onActivityResult.
	 * It reads the publishable key from PaymentConfiguration, so that configuration has to be set
	 * up before then.
	 */
	private val stripePayment : Stripe by lazy {
		initStripe()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_register)

		// The picker fragment is added only on a fresh start. On recreation the fragment manager
		// restores the existing fragments, and adding it again would stack a duplicate.
		if (savedInstanceState == null) {
			supportFragmentManager
				.beginTransaction()
				.add(
					R.id.container,
					SelectPaymentProviderFragment()
				)
				.commit()

		} else {
			instanceData = InstanceData.fromBundle(savedInstanceState)
		}

		toggleHomeAsUp(true)

		// Progress stays visible until the first Play Store payment event arrives, because every
		// event hides it.
		showProgress(true)
		popBackstackHandler = PopBackstackHandler(supportFragmentManager)
		SelfieApp.component().googlePaymentManager().paymentEventsObservable
			.observeOn(AndroidSchedulers.mainThread())
			.doOnNext { paymentEvent ->
				showProgress(false)

				// On success the account info is refreshed so the new currency balance can be
				// shown, and the purchase is tracked.
				if (paymentEvent.isSuccess) {
					ViewUtils.showCardToast(this, getString(R.string.successful_stars_bought), ViewUtils.ToastType.INFO)
					SelfieApp.component().accountInfoManager().requestRefresh()
					AnalyticsEvent.StarPackageBoughtEvent.track()
				} else {
					val error = paymentEvent.error
					if (error is BillingException) {
						// Don't do anything if the user canceled
						if (error.code != -1005) {
							ViewUtils.showCardToast(this, R.string.payment_error_come_back_later, ViewUtils.ToastType.ERROR)
						}
					} else {
						ViewUtils.showCardToast(this, R.string.payment_error_come_back_later, ViewUtils.ToastType.ERROR)
					}
				}
			}
			.subscribeWith(LogObservers.log())
			.addTo(compositeDisposable)

		SelfieApp.component().googlePaymentManager().queryInventory()
		AnalyticsEvent.ScreenEvent(this, Screens.purchaseCurrency()).track()
	}

	private fun initStripe() : Stripe{
		return Stripe(
			this,
			PaymentConfiguration.getInstance(this).publishableKey
		)
	}

	/**
	 * instanceData is put into the bundle before super saves it, so the state is stored together
	 * with the rest of the activity state.
	 */
	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(InstanceData.addToBundle(outState, instanceData))
	}

	override fun onPause() {
		super.onPause()
		// popBackStack only queues actions on the handler; these calls keep the handler in step
		// with the activity's paused and resumed state.
		popBackstackHandler.pause()
	}

	override fun onResume() {
		super.onResume()
		popBackstackHandler.resume()
	}

	/**
	 * KLARNA goes through the Stripe Checkout web flow, and STRIPE_IDEAL through a Stripe source.
	 * A null or unlisted method does nothing.
	 */
	fun buyCurrency(method: PaymentMethod?, paymentPackage: CurrencyPackage) {
		when (method) {
			PaymentMethod.PLAYSTORE -> onBuyCurrencyViaPlayStore(paymentPackage)
			PaymentMethod.PAYPAL -> onBuyCurrencyViaPaypal(paymentPackage)
			PaymentMethod.KLARNA -> onBuyCurrencyViaStripeCheckout(paymentPackage)
			PaymentMethod.STRIPE -> onBuyCurrencyViaStripe(paymentPackage)
			PaymentMethod.STRIPE_IDEAL -> onBuyCurrencyViaIdeal(paymentPackage)
			PaymentMethod.KANZAROO -> onBuyCurrencyViaKanzaroo(paymentPackage)
			PaymentMethod.PAYSAFE_CARD -> onBuyCurrencyViaPaysafeCard(paymentPackage)
			else -> {}
		}
	}

	/**
	 * Blocks a second iDEAL source creation while a createSource call is still pending; both
	 * Stripe callbacks reset it.
	 */
	private var idealPaymentRunning = false

	// ---------------
	// Buy Currency
	// ---------------

	private fun onBuyCurrencyViaPlayStore(selectedPackage: CurrencyPackage) {
		// Nothing here hides the progress; the payment event observer in onCreate does that when
		// the purchase outcome arrives.
		showProgress(true)
		SelfieApp.component().googlePaymentManager().launchPurchaseFlow(this, selectedPackage.productId)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribeWith(LogObservers.log())
			.addTo(compositeDisposable)
	}

	private fun getPayLoad(): String {
		val jsonObject = JSONObject()
		try {
			jsonObject.put("userId", SelfieUser.getCurrentSelfieUser().objectId)
		} catch (ignored: Exception) {
			Timber.e(ignored)
			return ""
		}

		return jsonObject.toString()
	}

	private fun onBuyCurrencyViaPaypal(paymentPackage: CurrencyPackage) {
		// The package is stored before the request, so handlePayPalResult can still track it after
		// the web view returns. A null URL ends quietly, and doFinally hides the progress either
		// way.
		instanceData.lastSelectedPaypalPackage = paymentPackage
		showProgress(true)
		val country = SelfieUser.getCurrentSelfieUser().country
		SelfieApp.component().httpClient.authorizedService
			.getPaypalUrl(paymentPackage.productId, country, PayPalWebViewActivity.RETURN_URL, PayPalWebViewActivity.CANCEL_URL)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.doOnSuccess { response ->
				val url = response.url
				if (url != null) {
					startActivityForResult(PayPalWebViewActivity.newIntent(this, url), REQUEST_PAYPAL)
				}
			}
			.doOnError { error -> SelfieApp.handleError(this, "Couldn't get PayPal URL from backend", error, ActionType.ACTION) }
			.doFinally { showProgress(false) }
			.subscribeWith(LogObservers.log())
			.addTo(compositeDisposable)
	}

	/**
	 * Uses PayPalWebViewActivity and its return and cancel URLs, but the result comes back under
	 * REQUEST_STRIPECHECKOUT and is handled by handleStripeCheckoutResult. A backend error both
	 * reports the error and shows the cancelled toast.
	 */
	private fun onBuyCurrencyViaStripeCheckout(paymentPackage: CurrencyPackage) {
		instanceData.lastSelectedStripePackage = paymentPackage
		showProgress(true)
		val country = SelfieUser.getCurrentSelfieUser().country
		SelfieApp.component().httpClient.authorizedService
			.getstripeCheckoutUrl(paymentPackage.productId, country, PayPalWebViewActivity.RETURN_URL, PayPalWebViewActivity.CANCEL_URL)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.doOnSuccess { response ->
				val url = response.url
				if (url != null) {
					startActivityForResult(PayPalWebViewActivity.newIntent(this, url), REQUEST_STRIPECHECKOUT)
				}
			}
			.doOnError { error -> SelfieApp.handleError(this, "Couldn't get stripe payment intent from backend", error, ActionType.ACTION)
				ViewUtils.showCardToast(this, R.string.sofort_cancelled, ViewUtils.ToastType.ERROR) }
			.doFinally { showProgress(false) }
			.subscribeWith(LogObservers.log())
			.addTo(compositeDisposable)
	}

	/**
	 * No request is made here. The card screen reports success through
	 * onSuccessfulCreditCardPayment, and a Stripe authentication result comes back through
	 * onActivityResult.
	 */
	private fun onBuyCurrencyViaStripe(selectedPackage: CurrencyPackage) {
		instanceData.lastSelectedStripePackage = selectedPackage

		supportFragmentManager
			.beginTransaction()
			.addToBackStack(null)
			.replace(
				R.id.container,
				CreditCardInputFragment.newInstance(selectedPackage.productId)
			)
			.commit()
	}

	private fun onBuyCurrencyViaIdeal(selectedPackage: CurrencyPackage) {
		if (idealPaymentRunning) {
			return
		}

		// The amount is passed in cents as a Long. The metadata ties the source to the product,
		// the country and the user's objectId, and the return URL carries the username as a query
		// parameter.
		val params = SourceParams.createIdealParams(
			selectedPackage.priceInCents.toLong(),
			"",
			"https://pages.payments.example/ideal" + "?username=" + SelfieUser.getCurrentSelfieUser().username,
			null,
			null,
		).setMetaData(
			StripeMetaData(
				selectedPackage.productId,
				SelfieUser.getCurrentSelfieUser().country,
				SelfieUser.getCurrentSelfieUser().objectId,
				StripeMetaData.PaymentMethod.IDEAL,
			).toMap()
		)

		val stripe = stripePayment
		showProgress(true)
		idealPaymentRunning = true

		stripe.createSource(params, callback = object : ApiResultCallback<Source> {
			override fun onError(e: Exception) {
				SelfieApp.handleError(this@UserPaymentActivity, "Couldn't create a stripe source", e, ActionType.ACTION)
				showProgress(false)
				idealPaymentRunning = false
			}

			// Opens the redirect URL externally if there is one, then calls
			// onSuccessfulIdealPayment with the source id right away, without waiting for the
			// browser step to finish.
			override fun onSuccess(result: Source) {
				showProgress(false)
				result.redirect?.url?.let { returnUrl ->
					startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(returnUrl)))
				}
				onSuccessfulIdealPayment(result.id)
				idealPaymentRunning = false
			}
		})
	}

	private fun onBuyCurrencyViaKanzaroo(selectedPackage: CurrencyPackage) {
		instanceData.lastSelectedKanzarooPackage = selectedPackage
		showProgress(true)
		SelfieApp.component().httpClient.authorizedService
			.getKanzarooUrl(selectedPackage.productId, KanzarooWebViewActivity.RETURN_URL)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.doOnSuccess { response ->
				val url = response.url
				if (url != null) {
					startActivityForResult(KanzarooWebViewActivity.newIntent(this, url), REQUEST_KANZAROO)
				}
			}
			.doOnError { error -> SelfieApp.handleError(this, "Couldn't get Kanzaroo URL from backend", error, ActionType.ACTION) }
			.doFinally { showProgress(false) }
			.subscribeWith(LogObservers.log())
			.addTo(compositeDisposable)
	}

	private fun onBuyCurrencyViaPaysafeCard(selectedPackage: CurrencyPackage) {
		instanceData.lastSelectedPaysafeCardPackage = selectedPackage
		showProgress(true)
		// The success URL carries a literal {payment_id} placeholder. The map step turns a null
		// URL into an error, so the user sees the same connection toast as for a failed request.
		SelfieApp.component().httpClient.authorizedService
			.getPaysafeCardUrl(
				selectedPackage.productId,
				PaysafeCardWebViewActivity.SUCCESS_URL + "?id={payment_id}",
				PaysafeCardWebViewActivity.FAILURE_URL,
				SelfieUser.getCurrentSelfieUser().country
			)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.map { data -> data.url ?: throw Exception("paysafecard URL null") }
			.doOnSuccess { url ->
				PaysafeCardWebViewActivity.newIntent(this, url).let {
					startActivityForResult(it, REQUEST_PAYSAFECARD)
				}
			}
			.doOnError {
				ViewUtils.showCardToast(this, R.string.paysafecard_connection_issues, ViewUtils.ToastType.INFO)
			}
			.doFinally { showProgress(false) }
			.subscribeWith(LogObservers.log())
			.addTo(compositeDisposable)
	}

	/**
	 * The request-code switch runs first. The Stripe client then sees every result regardless of
	 * request code.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)

		// Pass on the activity result to the helper for handling
		when (requestCode) {
			REQUEST_PAYPAL -> handlePayPalResult(resultCode)
			REQUEST_SOFORT -> handleSofortResult(resultCode)
			REQUEST_KANZAROO -> handleKanzarooResult(resultCode)
			REQUEST_PAYSAFECARD -> handlePaysafeCardResult(resultCode, data)
			REQUEST_STRIPECHECKOUT -> handleStripeCheckoutResult(resultCode)
		}

		// Pass on the activity result to the helper for handling
		stripePayment.onPaymentResult(
			requestCode,
			data,
			object : ApiResultCallback<PaymentIntentResult> {
				override fun onSuccess(result: PaymentIntentResult) {
					timber.log.Timber.d("stripe success")
					val paymentIntent = result.intent

					// Succeeded finishes using the stored Stripe package, RequiresConfirmation
					// asks the backend to confirm the intent, and any other status shows the
					// cancelled toast.
					when(paymentIntent.status) {
						StripeIntent.Status.Succeeded -> {
							instanceData.lastSelectedStripePackage?.productId?.let {
								onSuccessfulCreditCardPayment(it)
							}
						}
						StripeIntent.Status.RequiresConfirmation -> {
							sendToBackend(result.intent)
						}
						else -> {
							ViewUtils.showCardToast(this@UserPaymentActivity, R.string.sofort_cancelled, ViewUtils.ToastType.INFO)
						}
					}
				}

				override fun onError(e: Exception) {
					timber.log.Timber.d("stripe cancelled")
					// An error clears the stored Stripe package, so a later sendToBackend or
					// success path finds nothing to track.
					instanceData.lastSelectedStripePackage = null
					ViewUtils.showCardToast(this@UserPaymentActivity, R.string.sofort_cancelled, ViewUtils.ToastType.ERROR)
				}
			})
	}

	/**
	 * Asks the backend to confirm the intent by id. If the Stripe slot is null by the time this
	 * succeeds, nothing is tracked and no success toast is shown.
	 */
	private fun sendToBackend(intent: PaymentIntent) {
		SelfieApp.component().httpClient.authorizedService
			.confirmStripePayment(intent.id)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.doOnSuccess {
				instanceData.lastSelectedStripePackage?.productId?.let {
					onSuccessfulCreditCardPayment(it)
				}
			}
			.doOnError { error ->
				SelfieApp.handleError(
					this,
					"Backend could not confirm stripe payment",
					error,
					ActionType.ACTION
				)
			}
			.subscribeWith(LogObservers.log())
			.addTo(compositeDisposable)
	}

	private fun handleSofortResult(resultCode: Int) {
		// Only RESULT_OK and RESULT_CANCELED are handled; any other result code leaves the slot
		// set. A success is tracked under the KLARNA method.
		when (resultCode) {
			Activity.RESULT_OK -> {
				Timber.d("sofort success")

				instanceData.lastSelectedSofortPackage?.let { sofortPackage ->
					SelfieApp.component().trackingHelper.trackPayment(sofortPackage.productId, PaymentMethod.KLARNA)
					AnalyticsEvent.StarPackageBoughtEvent.track()
					instanceData.lastSelectedSofortPackage = null
				}

				ViewUtils.showCardToast(this, R.string.sofort_success, ViewUtils.ToastType.INFO)
			}
			Activity.RESULT_CANCELED -> {
				Timber.d("sofort cancelled")
				instanceData.lastSelectedSofortPackage = null
				ViewUtils.showCardToast(this, R.string.sofort_cancelled, ViewUtils.ToastType.ERROR)
			}

		}
	}

	private fun handlePayPalResult(resultCode: Int) {
		when (resultCode) {
			Activity.RESULT_OK -> {
				Timber.d("paypal success")

				instanceData.lastSelectedPaypalPackage?.let { paymentPackage ->
					SelfieApp.component().trackingHelper.trackPayment(paymentPackage.productId, PaymentMethod.PAYPAL)
					AnalyticsEvent.StarPackageBoughtEvent.track()

					instanceData.lastSelectedPaypalPackage = null
				}

				ViewUtils.showCardToast(this, R.string.sofort_success, ViewUtils.ToastType.INFO)
			}
			// A cancel clears the slot without showing a toast, unlike the Sofort and Stripe
			// Checkout handlers.
			Activity.RESULT_CANCELED -> {
				Timber.d("paypal cancelled")
				instanceData.lastSelectedPaypalPackage = null
			}

		}
	}

	private fun handleKanzarooResult(resultCode: Int) {
		// Any code other than RESULT_OK counts as a cancel here.
		when (resultCode) {
			Activity.RESULT_OK -> {
				Timber.d("kanzaroo success")

				instanceData.lastSelectedKanzarooPackage?.let { kanzarooPackage ->
					SelfieApp.component().trackingHelper.trackPayment(kanzarooPackage.productId, PaymentMethod.KANZAROO)
					AnalyticsEvent.StarPackageBoughtEvent.track()

					instanceData.lastSelectedKanzarooPackage = null
				}

				ViewUtils.showCardToast(this, R.string.sofort_success, ViewUtils.ToastType.INFO)
			}
			else -> {
				Timber.d("kanzaroo cancelled")
				instanceData.lastSelectedKanzarooPackage = null
			}

		}
	}

	private fun handlePaysafeCardResult(resultCode: Int, data: Intent?) {
		when (resultCode) {
			Activity.RESULT_OK -> {
				Timber.d("paysafecard success")

				instanceData.lastSelectedPaysafeCardPackage?.let { paysafeCardPackage ->
					SelfieApp.component().trackingHelper.trackPayment(paysafeCardPackage.productId, PaymentMethod.PAYSAFE_CARD)
					AnalyticsEvent.StarPackageBoughtEvent.track()

					instanceData.lastSelectedPaysafeCardPackage = null
				}

				// The payment id comes from the result intent. This request is not added to
				// compositeDisposable, so onDestroy does not dispose it.
				data?.getStringExtra("result_payment_id")?.let { paymentId ->
					SelfieApp.component().httpClient.openService
						.triggerPaysafecardCheck(paymentId)
						.subscribeOn(Schedulers.io())
						.subscribeWith(LogObservers.log())
					// We are ignoring the results here.
				}

				ViewUtils.showCardToast(this, R.string.paysafecard_success, ViewUtils.ToastType.INFO)
			}
			else -> {
				Timber.d("paysafecard cancelled")
				ViewUtils.showCardToast(this, R.string.paysafecard_fail, ViewUtils.ToastType.INFO)
				instanceData.lastSelectedPaysafeCardPackage = null
			}
		}
	}

	private fun handleStripeCheckoutResult(resultCode: Int) {
		when (resultCode) {
			Activity.RESULT_OK -> {
				Timber.d("stripe checkout success")
				// The slot is cleared before calling the success method. A null slot skips
				// tracking and the toast entirely.
				instanceData.lastSelectedStripePackage?.let { packet ->
					instanceData.lastSelectedStripePackage = null
					onSuccessfulStripeCheckoutPayment(packet.productId)
				}
			}
			else -> {
				Timber.d("stripe checkout cancelled")
				ViewUtils.showCardToast(this, R.string.sofort_cancelled, ViewUtils.ToastType.ERROR)
				instanceData.lastSelectedStripePackage = null
			}
		}
	}

	/**
	 * Pops the back stack, tracks the purchase under KLARNA, and shows the success toast after a
	 * 500 ms timer on the main thread.
	 */
	private fun onSuccessfulStripeCheckoutPayment(productId: String) {
		popBackStack()
		SelfieApp.component().trackingHelper.trackPayment(productId, PaymentMethod.KLARNA)
		AnalyticsEvent.StarPackageBoughtEvent.track()
		instanceData.lastSelectedStripePackage = null
		Completable.timer(500, TimeUnit.MILLISECONDS)
			.observeOn(AndroidSchedulers.mainThread())
			.doOnComplete {
				ViewUtils.showCardToast(this, R.string.sofort_success, ViewUtils.ToastType.INFO)
			}
			.subscribeWith(LogObservers.log())
			.addTo(compositeDisposable)
	}

	/**
	 * Reached from CreditCardInputFragment, the Succeeded branch in onActivityResult and
	 * sendToBackend; the purchase is tracked under STRIPE.
	 */
	override fun onSuccessfulCreditCardPayment(productId: String) {
		popBackStack()
		SelfieApp.component().trackingHelper.trackPayment(productId, PaymentMethod.STRIPE)
		AnalyticsEvent.StarPackageBoughtEvent.track()
		instanceData.lastSelectedStripePackage = null
		Completable.timer(500, TimeUnit.MILLISECONDS)
			.observeOn(AndroidSchedulers.mainThread())
			.doOnComplete {
				ViewUtils.showCardToast(this, R.string.sofort_success, ViewUtils.ToastType.INFO)
			}
			.subscribeWith(LogObservers.log())
			.addTo(compositeDisposable)
	}

	/**
	 * sourceId may be null. Only the source id is stored and the event tracked; unlike the other
	 * success paths, no toast is shown.
	 */
	fun onSuccessfulIdealPayment(sourceId: String?) {
		popBackStack()
		SelfieApp.component().trackingHelper.storeIdealSourceId(sourceId)
		AnalyticsEvent.StarPackageBoughtEvent.track()
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean =
		if (item.itemId == android.R.id.home) {
			onBackPressed()
			true
		} else {
			super.onOptionsItemSelected(item)
		}

	override fun onDestroy() {
		super.onDestroy()
		// Disposes every subscription still tracked, including pending timers and backend
		// requests, so none of them can call back into a destroyed activity.
		compositeDisposable.clear()
	}

	/**
	 * Exposes the lazy instance, so the card fragment's first access creates the client if it does
	 * not exist yet.
	 */
	override val stripe get() = stripePayment

	// --------------------------
	// Choose Payment Method
	// --------------------------

	override fun showPlaystorePackages() {
		// Each navigator method pushes the package list for one method. The list presumably calls
		// buyCurrency with the same method.
		showPackagesFragment(PackagesListBaseFragment.createInstance(PaymentMethod.PLAYSTORE))
	}

	override fun showPaypalPackages() {
		showPackagesFragment(PackagesListBaseFragment.createInstance(PaymentMethod.PAYPAL))
	}

	override fun showKlarnaPackages() {
		showPackagesFragment(PackagesListBaseFragment.createInstance(PaymentMethod.KLARNA))
	}

	override fun showStripePackages() {
		showPackagesFragment(PackagesListBaseFragment.createInstance(PaymentMethod.STRIPE))
	}

	override fun showStripeIdealPackages() {
		showPackagesFragment(PackagesListBaseFragment.createInstance(PaymentMethod.STRIPE_IDEAL))
	}

	override fun showKanzarooPackages() {
		showPackagesFragment(PackagesListBaseFragment.createInstance(PaymentMethod.KANZAROO))
	}

	override fun showPaysafeCardPackages() {
		showPackagesFragment(PackagesListBaseFragment.createInstance(PaymentMethod.PAYSAFE_CARD))
	}

	/**
	 * Uses replace together with addToBackStack, so pressing back returns to the previous screen,
	 * such as the provider picker.
	 */
	private fun showPackagesFragment(fragment: Fragment) {
		supportFragmentManager
			.beginTransaction()
			.addToBackStack(null)
			.replace(R.id.container, fragment)
			.commit()
	}

	override fun popBackStack(tagToPopTo: String?) {
		// Pops are queued on PopBackstackHandler rather than run directly on the fragment manager.
		popBackstackHandler.enqueuePopBackStackAction(tagToPopTo)
	}

	override fun popBackStack() {
		popBackstackHandler.enqueuePopBackStackAction()
	}
}
