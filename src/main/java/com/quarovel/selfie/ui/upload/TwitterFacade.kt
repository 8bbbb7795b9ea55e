/*
 * Stores a Twitter access token and secret in SharedPreferences and uses them to post a bitmap as
 * a tweet with media through twitter4j. login either shows a LoginDialogFragment targeted at the
 * host fragment when no stored pair exists, or builds the client from the stored pair;
 * onLoginResult saves a new pair and builds the client. uploadPictureToTwitter expects the client
 * to be built first: it encodes the bitmap to PNG bytes, posts on a background thread and reports
 * the outcome through the callback on the main thread. logout only clears the stored pair and
 * leaves any built client in place.
 */
package com.quarovel.selfie.ui.upload

import android.content.SharedPreferences
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.quarovel.selfie.R
import com.quarovel.selfie.common.Functions
import com.quarovel.selfie.util.extensions.edit
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.util.concurrent.Executors
import timber.log.Timber
import twitter4j.StatusUpdate
import twitter4j.Twitter
import twitter4j.TwitterFactory
import twitter4j.auth.AccessToken
import twitter4j.conf.ConfigurationBuilder

/**
 * The first value is the access token and the second is its secret.
 */
private typealias Credentials = Pair<String, String>

class TwitterFacade @JvmOverloads constructor(
		private val prefsProvider: Functions.Provider<SharedPreferences>,
		private val stringProvider: Functions.Function<Int, String>? = null,
		private val fragment: Fragment? = null) {

	// Only initTwitter assigns this, so it stays null until login finds stored credentials or
	// onLoginResult runs.
	private var twitter: Twitter? = null
	// With a single worker thread, uploads run one at a time in the order they were submitted.
	private val executor = Executors.newSingleThreadExecutor()
	private val handler = Handler(Looper.getMainLooper())

	private val prefs: SharedPreferences
		get() = prefsProvider()

	private var credentials: Credentials
		get() {
			val prefs = prefs
			// A missing key reads as an empty string, so an absent pair counts as logged out in
			// isEmpty.
			val token = prefs.getString(KEY_TWITTER_ACCESS_TOKEN, "") ?: ""
			val secret = prefs.getString(KEY_TWITTER_ACCESS_TOKEN_SECRET, "") ?: ""
			return token to secret
		}
		set(value) = prefs.edit {
			val (token, secret) = value
			putString(KEY_TWITTER_ACCESS_TOKEN, token)
			putString(KEY_TWITTER_ACCESS_TOKEN_SECRET, secret)
		}

	fun logout() =
			prefs.edit {
				remove(KEY_TWITTER_ACCESS_TOKEN_SECRET)
				remove(KEY_TWITTER_ACCESS_TOKEN)
			}

	fun login() {
		if (credentials.isEmpty()) {
			fragment?.let {
				LoginDialogFragment().apply {
					this.setTargetFragment(it, 5)
					// If fragmentManager is null, the return leaves login without showing the
					// dialog.
					this.show(it.fragmentManager ?: return, "dialog")
				}
			}
		} else {
			val (token, secret) = credentials
			initTwitter(token, secret)
		}
	}

	fun onLoginResult(token: String, secret: String) {
		// The pair is saved before the client is built, so a later login call reuses it instead of
		// showing the dialog.
		credentials = token to secret
		initTwitter(token, secret)
	}

	private fun initTwitter(token: String, secret: String) {
		twitter = TwitterFactory(ConfigurationBuilder().build()).instance.apply {
			setOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET")
			oAuthAccessToken = AccessToken(token, secret)
		}
	}

	fun uploadPictureToTwitter(image: Bitmap, finishCallback: Functions.Consumer<Throwable?>) {
		// When either credential is missing, the callback runs at once on the calling thread with
		// an error, and nothing is uploaded.
		if (credentials.isEmpty()) return finishCallback(IllegalStateException("Not logged in to Twitter"))

		executor.submit(Runnable {
			val stream = image.asStream()
			try {
				// Without a stringProvider, both the media name and the tweet text are empty
				// strings; with one, the app label fills the tweet_text format.
				val (title, text) = stringProvider?.let {
					val label = it(R.string.app_label)
					label to String.format(it(R.string.tweet_text), label)
				} ?: "" to ""
				val update = StatusUpdate(text).apply {
					setMedia(title, stream)
				}
				twitter?.updateStatus(update)
				handler.post { finishCallback(null) }
			} catch (t: Throwable) {
				Timber.e(t)
				handler.post { finishCallback(t) }
			} finally {
				// The stream is closed whether the post succeeds or throws, and any error from
				// close is swallowed.
				stream.safe { close() }
			}
		})
	}

	// Returns true when either the token or the secret is null or empty.
	private fun Credentials.isEmpty() = TextUtils.isEmpty(this.first) || TextUtils.isEmpty(this.second)

	private fun <T : Closeable> T.safe(action: T.() -> Unit) = try {
		action(this)
	} catch (t: Throwable) {
		// ignore
	}

	private fun Bitmap.asStream(): ByteArrayInputStream {
		val out = ByteArrayOutputStream()
		// PNG is lossless, so compress ignores the quality value of 0.
		compress(Bitmap.CompressFormat.PNG, 0, out)
		val bytes = out.toByteArray()
		out.flush()
		out.close()
		return ByteArrayInputStream(bytes)
	}

	companion object {
		private const val KEY_TWITTER_ACCESS_TOKEN = "twitter_access_token"
		private const val KEY_TWITTER_ACCESS_TOKEN_SECRET = "twitter_access_token_secret"
	}
}
