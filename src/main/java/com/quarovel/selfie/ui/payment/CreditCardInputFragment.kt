/*
 * Lets the user pay for a product with Stripe, using either a saved card picked from a spinner or
 * a newly typed card. On start it loads the saved cards from the authorized backend service and,
 * if there are any, shows the spinner and the radio buttons for choosing between the two inputs.
 * Submitting turns the choice into a payment method id, sends it to the backend for a client
 * secret, retrieves the matching PaymentIntent and acts on its status. The host activity must
 * implement StripeProvider for the Stripe calls, and it may implement
 * OnCreditCardPaymentSuccessListener to learn of a successful payment. All subscriptions go into
 * one composite disposable, which is cleared in onStop.
 */
package com.quarovel.selfie.ui.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import com.quarovel.selfie.R
import com.quarovel.selfie.app.SelfieApp
import com.quarovel.selfie.backendservice.CardData
import com.quarovel.selfie.databinding.FragmentCreditCardInputBinding
import com.quarovel.selfie.model.SelfieUser
import com.quarovel.selfie.ui.fragments.BaseFragment
import com.quarovel.selfie.util.ViewUtils
import com.quarovel.selfie.util.rx.LogObservers
import com.stripe.android.Stripe
import com.stripe.android.model.PaymentIntent
import com.stripe.android.model.PaymentMethodCreateParams
import com.stripe.android.model.StripeIntent
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class CreditCardInputFragment : BaseFragment() {

    private val adapter: CreditCardAdapter by lazy { CreditCardAdapter() }

    private lateinit var binding: FragmentCreditCardInputBinding

    /**
     * Holds the saved-card and payment subscriptions, so that stopping the fragment drops any
     * results still pending.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        binding = FragmentCreditCardInputBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
    }

    private fun initViews() {
        binding.creditcard.postalCodeEnabled = false
        binding.submit.setOnClickListener {
            // close keyboard first
            ViewUtils.closeKeyboard(activity, binding.submit)

            // The saved card is used only when its radio is checked and the spinner holds a
            // CardData. Otherwise the typed card is used, and null create params, such as from
            // incomplete input, show a toast without starting progress.
            val card = binding.cardSpinner.selectedItem
            if (binding.radioSavedCard.isChecked && card is CardData) {
                showProgress(true)
                startStripePaymentWithSavedPaymentMethod(card.id()!!)
            } else {
                binding.creditcard.paymentMethodCreateParams?.let {
                    showProgress(true)
                    startStripePaymentWithCard(it)
                } ?: ViewUtils.showCardToast(activity, R.string.credit_card_invalid, ViewUtils.ToastType.ERROR)
            }
        }

        // Focusing the card input selects the new-card option.
        binding.creditcard.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.radioCreditcardInput.isChecked = true
            }
        }

        // Choosing a saved card unchecks and locks the save checkbox, so sendToBackend sends false
        // as the save flag for saved-card payments.
        binding.radioSavedCard.setOnCheckedChangeListener { _, checked ->
            binding.saveCreditCard.isClickable = !checked

            if (checked) {
                binding.saveCreditCard.isChecked = false
            }
        }

        binding.cardSpinner.adapter = adapter
        // Picking a spinner entry switches the selection to the saved-card option.
        binding.cardSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                binding.radioSavedCard.isChecked = true
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }

    /**
     * Checks the matching radio first, so the submit branch agrees with what stays visible after
     * the controls are hidden.
     */
    private fun showRadioGroup(show: Boolean) {
        if (show) {
            binding.radioSavedCard.isChecked = true
        } else {
            binding.radioCreditcardInput.isChecked = true
        }

        binding.cardSpinner.visibility = if (show) View.VISIBLE else View.GONE
        binding.radioCreditcardInput.visibility = if (show) View.VISIBLE else View.GONE
        binding.radioSavedCard.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun startStripePaymentWithSavedPaymentMethod(paymentMethodId: String) {
        startStripePayment(Single.just(paymentMethodId))
    }

    private fun startStripePaymentWithCard(params: PaymentMethodCreateParams) {
        // The callable runs on the io scheduler, because subscribeOn in startStripePayment applies
        // to the whole upstream chain. A missing id becomes "", which is then sent to the backend.
        val stripe = ((activity as? StripeProvider)?.stripe ?: throw IllegalStateException("Should not happen"))

        val paymentMethodSingle = Single.fromCallable { stripe.createPaymentMethodSynchronous(params) }
                .map { it.id ?: "" }

        startStripePayment(paymentMethodSingle)
    }

    private fun startStripePayment(paymentMethodSingle: Single<String>) {
        // The Stripe instance is looked up when submit runs and throws on the main thread if the
        // host is not a StripeProvider or returns null.
        val stripe = ((activity as? StripeProvider)?.stripe ?: throw IllegalStateException("Should not happen"))

        // Id, then client secret from the backend, then a synchronous PaymentIntent lookup, all on
        // io; the status is handled on the main thread.
        paymentMethodSingle
                .flatMap { sendToBackend(it) }
                .map { stripe.retrievePaymentIntentSynchronous(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { paymentIntent: PaymentIntent? ->
                    paymentIntent?.let {
                        when (paymentIntent.status) {
                            // Progress stays shown here; the listener receives the product id, or
                            // "" when the arguments lack one.
                            StripeIntent.Status.Succeeded -> {
                                (activity as? OnCreditCardPaymentSuccessListener)?.let {
                                    val productId = arguments?.getString(KEY_PRODUCT_ID, "") ?: ""
                                    it.onSuccessfulCreditCardPayment(productId)
                                }
                            }
                            // Extra steps such as authentication are handed to Stripe with the
                            // client secret, and progress stays shown meanwhile.
                            StripeIntent.Status.RequiresAction -> {
                                val clientSecret = paymentIntent.clientSecret

                                clientSecret?.let {
                                    stripe.handleNextActionForPayment(requireActivity(), clientSecret)
                                } ?: run {
                                    activity?.let { ViewUtils.showCardToast(it, R.string.stripe_transaction_error, ViewUtils.ToastType.ERROR) }
                                    showProgress(false)
                                }
                            }
                            else -> {
                                activity?.let { ViewUtils.showCardToast(it, R.string.stripe_transaction_error, ViewUtils.ToastType.ERROR) }
                                showProgress(false)
                            }
                        }
                    }
                }
                .doOnError {
                    activity?.let { ViewUtils.showCardToast(it, R.string.stripe_transaction_error, ViewUtils.ToastType.ERROR) }
                    showProgress(false)
                }
                .subscribeWith(LogObservers.log())
                .addTo(compositeDisposable)
    }

    /**
     * productId is null when the fragment has no arguments. The backend response is read only for
     * its "client_secret" field.
     */
    private fun sendToBackend(paymentMethodId: String): Single<String> {
        val productId = arguments?.getString(KEY_PRODUCT_ID, "")
        val countryCode = SelfieUser.getCurrentSelfieUser().country

        val service = SelfieApp.component().httpClient.authorizedService

        return service.getCreditViaStripe(paymentMethodId, productId, countryCode, binding.saveCreditCard.isChecked)
                .map { it["client_secret"].asString }
    }

    /**
     * Disabling submit while progress is shown blocks a second payment from starting.
     */
    override fun showProgress(visible: Boolean) {
        super.showProgress(visible)

        binding.submit.isEnabled = !visible
    }

    /**
     * Reloads saved cards on every start. A null or empty list leaves the radio controls as the
     * layout defines them.
     */
    override fun onStart() {
        super.onStart()

        showProgress(true)

        SelfieApp.component().httpClient.authorizedService.savedCreditCard
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    showProgress(false)
                    it.cards?.let {
                        if (!it.isEmpty()) {
                            showRadioGroup(true)
                            adapter.setData(it)
                        }
                    }
                }
                .doOnError {
                    showProgress(false)
                    ViewUtils.showCardToast(activity, R.string.service_response_102, ViewUtils.ToastType.ERROR)
                }
                .subscribeWith(LogObservers.log())
                .addTo(compositeDisposable)
    }

    override fun onStop() {
        super.onStop()

        // clear() rather than dispose() keeps the container usable for the next onStart.
        compositeDisposable.clear()
    }

    companion object {

        val TAG = CreditCardInputFragment::class.java.simpleName

        const val KEY_PRODUCT_ID = "product_id"

        /**
         * Create instances through this so KEY_PRODUCT_ID is present for sendToBackend and the
         * success callback.
         */
        fun newInstance(productId: String): CreditCardInputFragment {
            val args = Bundle()
            args.putString(KEY_PRODUCT_ID, productId)
            val fragment = CreditCardInputFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Implemented by the host activity; called only when the retrieved PaymentIntent reports
     * Succeeded.
     */
    interface OnCreditCardPaymentSuccessListener {
        fun onSuccessfulCreditCardPayment(productId: String)
    }

    /**
     * The host must implement this for any payment, or submit throws IllegalStateException.
     */
    interface StripeProvider {
        val stripe: Stripe?
    }
}
