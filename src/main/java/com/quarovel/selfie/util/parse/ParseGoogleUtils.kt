package com.quarovel.selfie.util.parse

import android.app.Activity
import android.content.Intent
import bolts.Continuation
import bolts.Task
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.parse.LogInCallback
import com.parse.ParseException
import com.parse.ParseUser
import com.parse.SaveCallback
import com.quarovel.selfie.R
import timber.log.Timber

/**
 * Google sign-in through Parse: the Google account picked in the sign-in activity logs in (or
 * signs up) the Parse user with authData "google" {id, id_token, email}.
 */
object ParseGoogleUtils {

	private const val AUTH_TYPE = "google"
	private const val REQUEST_CODE_GOOGLE_SIGN_IN = 0xB01E

	private var pendingCallback: LogInCallback? = null

	/**
	 * Starts the Google sign-in activity; the activity must pass its results to onActivityResult,
	 * which completes the login and calls callback on the main thread.
	 */
	fun logIn(activity: Activity, callback: LogInCallback) {
		pendingCallback = callback
		val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestIdToken(activity.getString(R.string.default_web_client_id))
				.requestEmail()
				.build()
		activity.startActivityForResult(GoogleSignIn.getClient(activity, options).signInIntent, REQUEST_CODE_GOOGLE_SIGN_IN)
	}

	/**
	 * Returns whether the result belonged to a sign-in started by logIn.
	 */
	fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?): Boolean {
		if (requestCode != REQUEST_CODE_GOOGLE_SIGN_IN) {
			return false
		}
		val callback = pendingCallback ?: return true
		pendingCallback = null
		val account = try {
			GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)
		} catch (e: ApiException) {
			Timber.w(e, "Google sign-in in %s failed, result code %d", activity, resultCode)
			callback.done(null, ParseException(ParseException.OTHER_CAUSE, "Google sign-in failed: " + e.statusCode))
			return true
		}
		if (account == null) {
			callback.done(null, ParseException(ParseException.OTHER_CAUSE, "Google sign-in returned no account"))
			return true
		}
		val authData = HashMap<String, String>()
		account.id?.let { authData["id"] = it }
		account.idToken?.let { authData["id_token"] = it }
		account.email?.let { authData["email"] = it }
		ParseUser.logInWithInBackground(AUTH_TYPE, authData).continueWith(Continuation<ParseUser, Void?> { task ->
			callback.done(task.result, toParseException(task.error))
			null
		}, Task.UI_THREAD_EXECUTOR)
		return true
	}

	fun isLinked(user: ParseUser?): Boolean = user != null && user.isLinked(AUTH_TYPE)

	/**
	 * Removes the Google authData from the user; callback runs on the main thread.
	 */
	fun unlinkInBackground(user: ParseUser, callback: SaveCallback) {
		user.unlinkFromInBackground(AUTH_TYPE).continueWith(Continuation<Void, Void?> { task ->
			callback.done(toParseException(task.error))
			null
		}, Task.UI_THREAD_EXECUTOR)
	}

	private fun toParseException(error: Exception?): ParseException? =
			error?.let { it as? ParseException ?: ParseException(it) }
}
