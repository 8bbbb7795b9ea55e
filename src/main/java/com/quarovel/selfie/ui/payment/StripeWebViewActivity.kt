/*
 * Shows a Stripe payment page in a WebView and reports the outcome to the caller as an activity
 * result. newIntent packs the URL into Args, and onCreate reads it back from the intent extras. If
 * the URL is empty or missing, an error text is shown instead of the page. The WebViewClient
 * copies each finished page's URL into the address bar and checks every navigation. A URL starting
 * with CANCEL_URL finishes with RESULT_CANCELED, one starting with RETURN_URL finishes with
 * RESULT_OK, and any other URL loads normally. The back button and the cancel button both finish
 * with RESULT_CANCELED.
 */
package com.quarovel.selfie.ui.payment

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi

import com.quarovel.selfie.databinding.ActivityPaymentWebViewBinding
import com.quarovel.selfie.ui.BaseActivity
import com.quarovel.selfie.util.Arguments

import kotlinx.parcelize.Parcelize

import kotlin.jvm.JvmStatic

class StripeWebViewActivity : BaseActivity() {

    /**
     * Lazy, so layoutInflater is used only once onCreate runs; the parent is null because
     * setContentView attaches the root.
     */
    private val binding by lazy {
        ActivityPaymentWebViewBinding.inflate(layoutInflater, null, false)
    }

    /**
     * Null when the intent carries no extras.
     */
    private val args: Args? by lazy {
        intent.extras?.let { Arguments.fromBundle<Args>(it) }
    }


    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        // The client is installed before loadUrl, so redirects from the very first load are
        // already checked.
        binding.webView.webViewClient = createClient()

        // Without any extras nothing is loaded and the view visibilities are left as inflated.
        if (intent.extras != null) {
            // A missing Args or URL becomes "", which takes the error branch.
            val url = args?.url ?: ""

            if (TextUtils.isEmpty(url)) {
                binding.webView.visibility = View.GONE
                binding.errorText.visibility = View.VISIBLE
                binding.errorText.text = "Stripe URL is missing"
            } else {
                binding.addressBar.text = url
                binding.webView.loadUrl(url)
                binding.webView.settings.javaScriptEnabled = true
                binding.cancel.setOnClickListener { setResultAndFinish(RESULT_CANCELED) }
            }
        }
    }

    /**
     * Back always cancels the payment, even when the WebView has its own history to go back
     * through.
     */
    override fun onBackPressed() = setResultAndFinish(RESULT_CANCELED)

    private fun setResultAndFinish(result: Int) {
        setResult(result)
        finish()
    }

    private fun createClient(): WebViewClient {
        return object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                binding.addressBar.text = url
            }

            /**
             * This overload serves devices below API 24; both overloads route through
             * closeWebView.
             */
            override fun shouldOverrideUrlLoading(webview: WebView, url: String): Boolean {
                return closeWebView(url)
            }

            @RequiresApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(webview: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                return closeWebView(url)
            }

            // Finishes the activity when the payment page redirects to the cancel or return URL
            private fun closeWebView(url: String): Boolean {
                // Returning true stops the WebView from loading the URL. The prefix match lets a
                // return URL with a query string appended, such as RETURN_URL + "?session=1",
                // still count as success.
                return when {
                    url.startsWith(CANCEL_URL) -> {
                        setResultAndFinish(RESULT_CANCELED)
                        true
                    }
                    url.startsWith(RETURN_URL) -> {
                        setResultAndFinish(RESULT_OK)
                        true
                    }
                    else -> {
                        false
                    }
                }
            }
        }
    }

    /**
     * Being Parcelable lets the whole Args travel inside the Bundle through toBundle and
     * fromBundle.
     */
    @Parcelize
    data class Args(val url: String) : Arguments
    companion object {
        const val CANCEL_URL = "https://payments.example/cancel"
        const val RETURN_URL = "https://payments.example/return"

        @JvmStatic
        fun newIntent(context: Context, url: String): Intent {
            return Intent(context, StripeWebViewActivity::class.java)
                .putExtras(Args(url).toBundle())
        }
    }
}
