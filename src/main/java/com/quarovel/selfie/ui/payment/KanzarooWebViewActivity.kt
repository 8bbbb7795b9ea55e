/*
 * Shows a payment page in a WebView and reports its outcome as an activity result. newIntent puts
 * the page address into the intent extras as Args, and onCreate reads it back, loads it and
 * installs a client that watches each navigation. Reaching the return address ends with RESULT_OK,
 * while the cancel button and the back press end with RESULT_CANCELED.
 */
package com.quarovel.selfie.ui.payment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import com.quarovel.selfie.databinding.ActivityPaymentWebViewBinding
import com.quarovel.selfie.ui.BaseActivity
import com.quarovel.selfie.util.Arguments

import kotlinx.parcelize.Parcelize

class KanzarooWebViewActivity : BaseActivity() {

	@Parcelize
	data class Args(
		val url: String
	) : Arguments

	companion object {

		const val RETURN_URL = "http://shop.example/return"
		@JvmStatic
		fun newIntent(context: Context, url: String): Intent =
			Intent(context, KanzarooWebViewActivity::class.java)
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
				// This is a prefix match, so the return address followed by any path or query also
				// counts as success. Returning true keeps the WebView from loading that address.
				if (url.startsWith(RETURN_URL)) {
					setResultAndFinish(RESULT_OK)
					return true
				}

				return super.shouldOverrideUrlLoading(view, url)
			}
		}

		// With no extras at all, nothing is loaded and no error is shown. With extras but an empty
		// url, the error text replaces the WebView.
		if (intent.extras != null) {
			val url = args?.url.orEmpty()

			if (TextUtils.isEmpty(url)) {
				binding.webView.visibility = View.GONE
				binding.errorText.visibility = View.VISIBLE
				binding.errorText.text = "Kanzaroo url is missing"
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
}
