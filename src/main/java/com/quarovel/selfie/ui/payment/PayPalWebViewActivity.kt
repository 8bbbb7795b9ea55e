/*
 * Shows a payment page in a WebView and turns two known addresses into activity results. onCreate
 * installs the client from createClient, then loads the url taken from Args. Both
 * shouldOverrideUrlLoading overloads pass the address to closeWebView. That method checks the
 * cancel address before the return address and finishes with RESULT_CANCELED or RESULT_OK, and any
 * other address loads normally. The cancel button and the back press also finish with
 * RESULT_CANCELED.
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

class PayPalWebViewActivity : BaseActivity() {

	@Parcelize
	data class Args(
		val url: String
	) : Arguments

	companion object {
		const val RETURN_URL = "https://shop.example/return"
		const val CANCEL_URL = "https://shop.example/cancel"

		@JvmStatic
		fun newIntent(context: Context, url: String): Intent =
			Intent(context, PayPalWebViewActivity::class.java)
				.putExtras(Args(url).toBundle())
	}

	private val binding by lazy {
			ActivityPaymentWebViewBinding.inflate(layoutInflater, null, false) }
	private val args by lazy { intent.extras?.let { Arguments.fromBundle<Args>(it) } }

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(binding.root)

		binding.webView.webViewClient = createClient()

		// Without extras the WebView stays empty and no error text is shown. Only extras with an
		// empty url reach the error branch.
		if (intent.extras != null) {
			val url = args?.url.orEmpty()

			if (TextUtils.isEmpty(url)) {
				binding.webView.visibility = View.GONE
				binding.errorText.visibility = View.VISIBLE
				binding.errorText.text = "Paypal url is missing"
			} else {
				binding.addressBar.setText(url)
				binding.webView.loadUrl(url)
				binding.webView.settings.javaScriptEnabled = true
				binding.cancel.setOnClickListener { setResultAndFinish(RESULT_CANCELED) }
			}
		}
	}

	override fun onBackPressed() {
		setResultAndFinish(RESULT_CANCELED)
	}

	private fun setResultAndFinish(result: Int) {
		setResult(result)
		finish()
	}

	private fun createClient() = object : WebViewClient() {
			override fun onPageFinished(view: WebView, url: String) {
				super.onPageFinished(view, url)
				binding.addressBar.setText(url)
			}

			override fun shouldOverrideUrlLoading(webview: WebView, url: String): Boolean {
				return closeWebView(url)
			}

			// From API 24 the WebView calls this overload with a request object, and older
			// versions call the string overload above. Both forward to the same check, so
			// behaviour does not depend on the platform version.
			@RequiresApi(Build.VERSION_CODES.N)
			override fun shouldOverrideUrlLoading(webview: WebView, request: WebResourceRequest): Boolean {
				return closeWebView(request.url.toString())
			}

			// Returns true only after finishing the activity, so the WebView skips that address,
			// while false lets the WebView load it itself. For example, the return address
			// followed by a query string yields RESULT_OK.
			private fun closeWebView(url: String): Boolean {
				when {
					url.startsWith(CANCEL_URL) -> {
						setResultAndFinish(RESULT_CANCELED)
						return true
					}
					url.startsWith(RETURN_URL) -> {
						setResultAndFinish(RESULT_OK)
						return true
					}
					else -> {
						return false
					}
				}
			}
		}
}
