/*
 * Shows the payment-provider buttons and keeps only those the backend offers prices for. On start
 * it subscribes to account info to keep the balance text current. It also zips the package-price
 * request with a remote asset lookup keyed by every payment-method identifier. When both succeed,
 * it hides the progress indicator and enablePaymentMethods shows or hides each button and loads
 * its icon. Clicks go to the host activity only if it implements PackagesNavigator. Both
 * subscriptions share one CompositeDisposable that onStop clears, so they run only between onStart
 * and onStop and start again on each onStart.
 */
package com.quarovel.selfie.ui.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.core.view.isVisible

import com.bumptech.glide.Glide
import com.quarovel.selfie.R
import com.quarovel.selfie.app.SelfieApp
import com.quarovel.selfie.backendservice.PackagesResponse
import com.quarovel.selfie.data.ParseQueryManager
import com.quarovel.selfie.databinding.FragmentSelectPaymentProviderBinding
import com.quarovel.selfie.ui.fragments.BaseFragment
import com.quarovel.selfie.ui.payment.packages.PackagesNavigator
import com.quarovel.selfie.util.rx.LogObservers

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Singles

class SelectPaymentProviderFragment : BaseFragment() {

    private lateinit var binding: FragmentSelectPaymentProviderBinding
    /**
     * Holds the subscriptions made in onStart; clear() in onStop disposes them but keeps the
     * container usable, so the next onStart can add to it again.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager itself adds the returned root to the
        // container.
        binding = FragmentSelectPaymentProviderBinding.inflate(inflater, container, false)
        return binding.root
    }

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With the as? cast, a host that does not implement PackagesNavigator yields null, so no
        // click listeners are attached and the buttons do nothing.
        val activity = activity as? PackagesNavigator
        activity?.let {
            binding.playstoreBtn.setOnClickListener { activity.showPlaystorePackages() }
            binding.paypalBtn.setOnClickListener { activity.showPaypalPackages() }
            binding.klarnaBtn.setOnClickListener { activity.showKlarnaPackages() }
            binding.stripeBtn.setOnClickListener { activity.showStripePackages() }
            binding.stripeIdealBtn.setOnClickListener { activity.showStripeIdealPackages() }
            binding.kanzarooBtn.setOnClickListener { activity.showKanzarooPackages() }
            binding.paysafecardBtn.setOnClickListener { activity.showPaysafeCardPackages() }
        }

        // The indicator stays on until the zipped request in onStart succeeds or fails.
        showProgress(true)
    }

    /**
     * Every button is decided independently from the same response and asset map, so any mix of
     * providers can end up visible, in whatever order the layout places them.
     */
    private fun enablePaymentMethods(response: PackagesResponse, assetsMap: Map<String, String>) {
        binding.playstoreBtn.enableButton(
            response,
            assetsMap,
            PackagesResponse.PaymentMethod.PLAYSTORE,
            R.drawable.ic_googleplay
        )
        binding.paypalBtn.enableButton(
            response,
            assetsMap,
            PackagesResponse.PaymentMethod.PAYPAL,
            R.drawable.ic_paypal
        )
        binding.stripeBtn.enableButton(
            response,
            assetsMap,
            PackagesResponse.PaymentMethod.STRIPE,
            R.drawable.ic_stripe
        )
        binding.stripeIdealBtn.enableButton(
            response,
            assetsMap,
            PackagesResponse.PaymentMethod.STRIPE_IDEAL,
            R.drawable.ic_ideal
        )
        binding.kanzarooBtn.enableButton(
            response,
            assetsMap,
            PackagesResponse.PaymentMethod.KANZAROO,
            R.drawable.ic_kanzaroo
        )
        binding.paysafecardBtn.enableButton(
            response,
            assetsMap,
            PackagesResponse.PaymentMethod.PAYSAFE_CARD,
            R.drawable.ic_paysafecard_logo
        )
        binding.klarnaBtn.enableButton(
            response,
            assetsMap,
            PackagesResponse.PaymentMethod.KLARNA,
            R.drawable.ic_klarna
        )
    }

    // Shows the button only if the method has prices; uses the remote asset or the bundled drawable as fallback
    private fun ImageView.enableButton(response: PackagesResponse, assets: Map<String, String?>, method: PackagesResponse.PaymentMethod, @DrawableRes drawableRes: Int) {
        // A method counts as available exactly when getPrices returns non-null for it.
        val enabled = response.getPrices(method) != null
        // The key is the method's identifier, the same set passed to getAssets; a missing key
        // yields null.
        val assetUrl = assets[method.identifier]


        if (enabled) {
            this.isVisible = true
            // Glide is bound to the fragment's lifecycle, so the request is dropped when the
            // fragment stops. A null or empty URL falls back to the bundled drawable; for example,
            // an asset map of {identifier → ""} loads drawableRes.
            Glide.with(this@SelectPaymentProviderFragment)
                .load(
                    if (assetUrl.isNullOrEmpty()) {
                        drawableRes
                    } else {
                        assetUrl
                    }
                )
                .into(this)
        } else {
            // Hiding explicitly matters because this runs again on every onStart, and a method
            // that lost its prices must not stay visible from an earlier run.
            this.isVisible = false
        }
    }

    override fun onStart() {
        super.onStart()
        // Each emission rewrites the balance text with accountOutbox(); observeOn moves this to
        // the main thread because it touches views.
        SelfieApp.component().accountInfoManager().getAccountInfoObservable(true)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { binding.paymentCurrencyPackagesBalance.text = it.accountOutbox().toString() }
            .subscribeWith(LogObservers.log())
            .addTo(compositeDisposable)

        // zip emits only after both Singles succeed; if either fails, doOnError runs instead and
        // enablePaymentMethods is not called, so button visibility stays as the layout or a
        // previous run left it.
        Singles.zip(
            SelfieApp.component().googlePaymentManager().getPackagePricesSingle(true),
            ParseQueryManager.getInstance().getAssets(PackagesResponse.PaymentMethod.getIdentifiers())
        )
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { (response, assets) ->
                showProgress(false)
                enablePaymentMethods(response, assets)
            }
            .doOnError {
                // Reports the failure through the app's handler with a DISPLAY action before
                // turning the progress indicator off.
                SelfieApp.handleError(
                    activity,
                    "Error while getting payment packages from backend",
                    it,
                    SelfieApp.ActionType.DISPLAY
                )
                showProgress(false)
            }
            .subscribeWith(LogObservers.log())
            .addTo(compositeDisposable)
    }

    override fun onStop() {
        super.onStop()
        // Disposes both subscriptions so no callback touches views after the fragment stops. A zip
        // cleared before it finishes leaves the progress indicator on until the next onStart's
        // request completes.
        compositeDisposable.clear()
    }
}
