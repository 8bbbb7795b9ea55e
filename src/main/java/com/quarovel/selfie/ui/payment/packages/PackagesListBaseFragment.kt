/*
 * Lists the currency packages for one payment method, which is taken from the fragment arguments,
 * and tracks which packages screen was shown for that method. onCreate builds the disposable
 * container and the presenter, and onViewCreated then hands both to the adapter, so onCreate must
 * run first. The presenter is started in onStart and released in onStop. It calls back through the
 * view methods to show progress, the package list, the balance or the purchase step, which is
 * handed to UserPaymentActivity.
 */
package com.quarovel.selfie.ui.payment.packages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quarovel.selfie.analytics.AnalyticsEvent
import com.quarovel.selfie.analytics.Screens
import com.quarovel.selfie.backendservice.PackagesResponse
import com.quarovel.selfie.data.payment.CurrencyPackage
import com.quarovel.selfie.databinding.FragmentPackagesListBinding
import com.quarovel.selfie.ui.BaseActivity
import com.quarovel.selfie.ui.fragments.BaseFragment
import com.quarovel.selfie.ui.payment.UserPaymentActivity

import io.reactivex.disposables.CompositeDisposable

class PackagesListBaseFragment : BaseFragment(), PackagesListScreen.PackagesListView {

    private lateinit var binding: FragmentPackagesListBinding
    private lateinit var uiController: CompositeDisposable
    private lateinit var presenter: PackagesListScreen.PackagesListPresenter

    /**
     * This is only valid when the arguments were set by createInstance, because a missing or
     * wrong-typed value throws on first access.
     */
    private val paymentMethod by lazy {
        arguments!!.getPaymentMethod()!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentPackagesListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.packagesRecyclerView.apply {
            layoutManager = LinearLayoutManager(
                this@PackagesListBaseFragment.context, RecyclerView.VERTICAL, false
            )
            // Click subscriptions go into the fragment-wide container, and clicks are forwarded
            // straight to the presenter.
            adapter = PackagesAdapter(uiController, presenter::onItemClicked)
            addItemDecoration(createOverlapItemDecorator())
        }

        // The when must cover every payment method to give a value, so each new method needs its
        // own branch here. KLARNA is tracked as the sofort screen.
        val screen = when (paymentMethod) {
            PackagesResponse.PaymentMethod.PLAYSTORE -> Screens.playstorePackages()
            PackagesResponse.PaymentMethod.PAYPAL -> Screens.paypalPackages()
            PackagesResponse.PaymentMethod.KLARNA -> Screens.sofortPackages()
            PackagesResponse.PaymentMethod.STRIPE -> Screens.stripePackages()
            PackagesResponse.PaymentMethod.STRIPE_IDEAL -> Screens.stripeIdealPackages()
            PackagesResponse.PaymentMethod.KANZAROO -> Screens.kanzarooPackages()
            PackagesResponse.PaymentMethod.PAYSAFE_CARD -> Screens.paysafeCardPackages()
        }

        AnalyticsEvent.ScreenEvent(requireActivity(), screen).track()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The container lives from onCreate to onDestroy, so click subscriptions outlive a
        // recreated view until the fragment itself is destroyed.
        uiController = CompositeDisposable()
        presenter =
            PackagesListPresenterImpl(
                this,
                paymentMethod
            )
    }

    override fun onDestroy() {
        // clear disposes every click subscription added by the adapter and keeps the container
        // usable.
        uiController.clear()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Each init here is matched by release in onStop, so the presenter runs only while the
        // fragment is started.
        presenter.init()
    }

    override fun onStop() {
        presenter.release()
        super.onStop()
    }

    /**
     * Nothing happens if the host activity is not a BaseActivity.
     */
    override fun showProgress(show: Boolean) {
        (activity as? BaseActivity)?.also {
            it.showProgress(show)
        }
    }

    /**
     * The update is dropped if the adapter has not been set yet or is of another type.
     */
    override fun showPackagesList(packages: List<PackagesListScreen.PackageItem>) {
        (binding.packagesRecyclerView.adapter as? PackagesAdapter)?.also {
            it.data = packages
        }
    }

    override fun showBalance(balance: String) {
        binding.paymentCurrencyPackagesBalance.text = balance
    }

    /**
     * The purchase only goes ahead when the host is a UserPaymentActivity, and it is given this
     * fragment's payment method.
     */
    override fun showBuyingScreen(price: CurrencyPackage) {
        (activity as? UserPaymentActivity)?.buyCurrency(paymentMethod, price)
    }

    companion object {
        private const val PAYMENT_METHOD_KEY = "PaymentMethod"
        /**
         * This returns null when the key is missing or holds another type.
         */
        private fun Bundle.getPaymentMethod() = get(PAYMENT_METHOD_KEY) as? PackagesResponse.PaymentMethod
        private fun Bundle.setPaymentMethod(value: PackagesResponse.PaymentMethod) = putSerializable(PAYMENT_METHOD_KEY, value)

        /**
         * Building the fragment through this method is what makes the paymentMethod lookup
         * succeed.
         */
        @JvmStatic
        fun createInstance(paymentMethod: PackagesResponse.PaymentMethod): PackagesListBaseFragment =
            PackagesListBaseFragment().apply {
                val bundle = Bundle()
                bundle.setPaymentMethod(paymentMethod)
                arguments = bundle
            }
    }

}
