/*
 * Displays a single web page inside the app. createIntent stores the address as an extra through a
 * private Intent extension. onStart reads it back and loads it with JavaScript enabled, and a
 * WebViewClient shows the progress indicator from page start until the page finishes.
 */
package com.quarovel.selfie.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient

import com.quarovel.selfie.R
import com.quarovel.selfie.databinding.ActivityWebviewBinding

class WebViewActivity : BaseActivity() {

    companion object {

        private const val KEY_URL = "url"

        /**
         * Reads and writes the address under KEY_URL; from outside the class, createIntent is the
         * way to set it.
         */
        private var Intent.url: String?
            get() {
                return getStringExtra(KEY_URL)
            }
            set(value) {
                putExtra(KEY_URL, value)
            }

        fun createIntent(context: Context, url: String): Intent {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.url = url
            return intent
        }
    }

    private lateinit var binding: ActivityWebviewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_webview)
        // The binding wraps the view tree already set by setContentView, located through its root
        // id.
        binding = ActivityWebviewBinding.bind(findViewById(R.id.web_root)!!)

        supportActionBar?.apply {
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            // The up button shows a cross and closes the screen instead of navigating up.
            setHomeAsUpIndicator(R.drawable.ic_cross)
        }
    }

    override fun onStart() {
        super.onStart()
        binding.apply {
            // Without an address nothing is loaded. Because this runs in onStart, the page is
            // loaded again each time the activity comes back to the foreground.
            val url = intent.url ?: return

            webview.settings.javaScriptEnabled = true
            webview.webViewClient = createProgressWebViewClient()
            webview.loadUrl(url)
        }
    }

    override fun onPause() {
        super.onPause()
        // Passes the lifecycle on to the WebView so that it pauses and resumes together with the
        // activity.
        binding.webview.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.webview.onResume()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun createProgressWebViewClient() = object : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            showProgress(false)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            showProgress(true)
        }
    }
}
