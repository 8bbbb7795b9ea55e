/*
 * Runs a payment page in a WebView and hands back the outcome, with a payment id on success.
 * onCreate loads the url from Args and installs a client that finishes the activity when
 * navigation reaches the success or failure address. On success, the id query parameter is put
 * into the result intent under RESULT_PAYMENT_ID. Failure, the cancel button and the back press
 * give RESULT_CANCELED with no data. onResume and onPause pass the activity lifecycle on to the
 * WebView.
 */
package com.quarovel.selfie.ui.payment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import com.quarovel.selfie.databinding.ActivityPaymentWebViewBinding
import com.quarovel.selfie.ui.BaseActivity
import com.quarovel.selfie.util.Arguments

import kotlinx.parcelize.Parcelize

class PaysafeCardWebViewActivity : BaseActivity() {

	@Parcelize
	data class Args(
		val url: String
	) : Arguments

	companion object {

		const val SUCCESS_URL_PARAMETER = "id"
		const val SUCCESS_URL = "https://shop.example/success"
		const val RESULT_PAYMENT_ID = "result_payment_id"

		const val FAILURE_URL = "https://shop.example/fail"

		@JvmStatic
		fun newIntent(context: Context, url: String): Intent =
			Intent(context, PaysafeCardWebViewActivity::class.java)
				.putExtras(Args(url).toBundle())
	}

	private val binding by lazy { ActivityPaymentWebViewBinding.inflate(layoutInflater) }
	private val args by lazy { intent.extras?.let { Arguments.fromBundle<Args>(it) } }

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(binding.root)

		binding.webView.webViewClient = object : WebViewClient() {
			override fun onPageFinished(view: WebView, url: String) {
				super.onPageFinished(view, url)
				binding.addressBar.setText(url)
			}

			override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
				// Success is checked before failure. Each match returns true, so the WebView never
				// loads the final address itself.
				if (url.startsWith(SUCCESS_URL)) {

					val uri = Uri.parse(url)
					// For a success address ending in ?id=123 the value is "123". If the parameter
					// is absent it is null, and setResultAndFinish then sets no data, so a
					// RESULT_OK can arrive without an id.
					val resultPaymentId = uri.getQueryParameter(SUCCESS_URL_PARAMETER)

					setResultAndFinish(RESULT_OK, resultPaymentId)

					return true
				}
				if (url.startsWith(FAILURE_URL)) {
					setResultAndFinish(RESULT_CANCELED)

					return true
				}

				return super.shouldOverrideUrlLoading(view, url)
			}

		}

		if (intent.extras != null) {
			val url = args?.url.orEmpty()

			if (TextUtils.isEmpty(url)) {
				binding.webView.visibility = View.GONE
				binding.errorText.visibility = View.VISIBLE
				binding.errorText.text = "PaysafeCard url is missing"
			} else {
				binding.webView.visibility = View.VISIBLE
				binding.addressBar.setText(url)
				binding.webView.settings.javaScriptEnabled = true
				binding.webView.loadUrl(url)
				binding.cancel.setOnClickListener { setResultAndFinish(RESULT_CANCELED) }
			}
		}
	}

	override fun onResume() {
		super.onResume()
		// Resuming and pausing the WebView together with the activity lets it suspend its page
		// processing while the screen is not in the foreground.
		binding.webView.onResume()
	}

	override fun onPause() {
		super.onPause()
		binding.webView.onPause()
	}

	override fun onBackPressed() {
		setResultAndFinish(RESULT_CANCELED)
	}

	/**
	 * The default null lets the failure and cancel paths call this with only a result code.
	 */
	private fun setResultAndFinish(result: Int, resultPaymentId: String? = null) {
		if(resultPaymentId != null) {
			setResult(result, Intent().apply { putExtra(RESULT_PAYMENT_ID, resultPaymentId) })
		} else {
			setResult(result)
		}
		finish()
	}
}
