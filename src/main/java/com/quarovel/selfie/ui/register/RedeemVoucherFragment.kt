/*
 * Lets the user enter a voucher code and redeem it through the authorized backend service, in one
 * of two modes passed as arguments. The mode decides whether a skip button is offered, which
 * screen event is tracked, which error text appears and where the user goes after success.
 * Submitting disables the buttons and shows progress until the asynchronous response arrives. A
 * success builds a message from the granted currency units and days, then navigates after a 3000
 * ms delay.
 */
package com.quarovel.selfie.ui.register

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.quarovel.selfie.R
import com.quarovel.selfie.analytics.AnalyticsEvent
import com.quarovel.selfie.analytics.Screens
import com.quarovel.selfie.app.SelfieApp
import com.quarovel.selfie.backendservice.VoucherRedeemResponse
import com.quarovel.selfie.databinding.FragmentVoucherBinding
import com.quarovel.selfie.ui.fragments.BaseFragment
import com.quarovel.selfie.util.Arguments
import com.quarovel.selfie.util.ViewUtils

import kotlinx.parcelize.Parcelize

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RedeemVoucherFragment : BaseFragment() {

    /**
     * Read lazily so the bundle set by newInstance is available; requireArguments throws if no
     * arguments were set.
     */
    private val args: Args by lazy {
        Arguments.fromBundle<Args>(requireArguments())
    }

    lateinit var binding: FragmentVoucherBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentVoucherBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.submit.setOnClickListener { redeemVoucher(binding.coupon.text.toString()) }

        arguments?.let {
            args?.let {
                // Registration mode lets the user skip straight to the main screen as the new
                // root, while main mode hides skip entirely.
                when (args.mode) {
                    Mode.REGISTRATION -> {
                        binding.skip.setOnClickListener { SelfieApp.startMainAsRoot() }
                        AnalyticsEvent.ScreenEvent(requireActivity(), Screens.redeemVoucher()).track()
                    }
                    Mode.MAIN -> {
                        binding.skip.visibility = View.GONE
                        AnalyticsEvent.ScreenEvent(requireActivity(), Screens.redeemVoucherMainScreen()).track()
                    }
                }
            }
        }
    }

    private fun redeemVoucher(code: String) {
        setProgress(true)
        activity?.let { ViewUtils.closeKeyboard(it, binding.coupon) }

        // The failure path resets progress without checking attachment, while the response path
        // checks isAdded first.
        SelfieApp.component().httpClient.authorizedService.redeemVoucher(code).enqueue(object : Callback<VoucherRedeemResponse> {
            override fun onFailure(call: Call<VoucherRedeemResponse>, t: Throwable) {
                setProgress(false)
                SelfieApp.handleError(activity, "Transaction failed", t, SelfieApp.ActionType.ACTION)
            }

            override fun onResponse(call: Call<VoucherRedeemResponse>, response: Response<VoucherRedeemResponse>) {
                // getString and activity need an attached fragment, so a response arriving after
                // detachment is dropped.
                if (!isAdded) return
                handleResponse(response)
            }
        })
    }

    private fun handleResponse(response: Response<VoucherRedeemResponse>) {
        if (response.isSuccessful && response.body() != null) {
            val sb = StringBuilder()
            sb.append(getString(R.string.redeemed_successfully)).append(' ')

            val currencyUnits = response.body()?.currencyUnits
            val days = response.body()?.days
            // With both values present, the message reads: success text, stars text, a comma, then
            // premium text. A part that is null or blank is left out together with the comma.
            if (!currencyUnits.isNullOrBlank()) {
                sb.append(String.format(getString(R.string.activated_stars), currencyUnits))
                if (!days.isNullOrBlank()) {
                    sb.append(", ")
                }
            }
            if (!days.isNullOrBlank()) {
                sb.append(String.format(getString(R.string.activated_premium), days))
            }

            ViewUtils.showCardToast(activity, sb.toString(), ViewUtils.ToastType.INFO)

            // Progress stays on through the 3000 ms wait, which keeps both buttons disabled until
            // navigation.
            Handler().postDelayed({
                setProgress(false)
                args?.let { args ->
                    when (args.mode) {
                        Mode.REGISTRATION -> SelfieApp.startMainAsRoot()
                        Mode.MAIN -> activity?.finish()
                    }
                }
            }, 3000)
        } else {
            // Any non-success status or empty body lands here, and only the message text differs
            // by mode.
            setProgress(false)

            args?.let { args ->
                when (args.mode) {
                    Mode.REGISTRATION -> {
                        ViewUtils.showCardToast(activity, R.string.invalid_code, ViewUtils.ToastType.ERROR)
                    }

                    Mode.MAIN -> {
                        ViewUtils.showCardToast(activity, R.string.redeem_voucher_invalid, ViewUtils.ToastType.ERROR)
                    }
                }
            }
        }
    }

    /**
     * Skip is only toggled in registration mode, where it is visible; submit is toggled in both
     * modes.
     */
    private fun setProgress(set: Boolean) {
        showProgress(set)
        args?.let {
            if (args.mode == Mode.REGISTRATION) {
                binding.skip.isEnabled = !set
            }
        }
        binding.submit.isEnabled = !set
    }

    companion object {
        /**
         * The args property reads the mode from the bundle built here, so fragments should be
         * created this way.
         */
        fun newInstance(mode: Mode): RedeemVoucherFragment {
            val fragment = RedeemVoucherFragment()
            val args = Args(mode)
            fragment.arguments = args.toBundle()
            return fragment
        }
    }

    enum class Mode {
        REGISTRATION,
        MAIN
    }

    /**
     * Parcelable so that Arguments can carry the mode in the fragment's arguments bundle.
     */
    @Parcelize
    data class Args(val mode: Mode) : Arguments
}
