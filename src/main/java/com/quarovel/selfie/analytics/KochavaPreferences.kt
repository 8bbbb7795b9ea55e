/*
 * Stores the one-time flags that KochavaAnalytics uses to decide whether a first-time event has
 * already been sent, in a private SharedPreferences file named KochavaPrefs. Each flag reads true
 * while its key is absent. Any assignment writes false regardless of the value assigned, so a flag
 * can only change once, from true to false, until the app's data is cleared. Writes use apply, so
 * they are saved asynchronously without blocking the caller.
 */
package com.quarovel.selfie.analytics

import android.content.Context

import javax.inject.Inject

/**
 * The SharedPreferences are opened on first flag access rather than at construction.
 */
class KochavaPreferences @Inject constructor(context: Context) {

	private val preferences by lazy {
		context.getSharedPreferences("KochavaPrefs", Context.MODE_PRIVATE)
	}

	var firstPayment: Boolean
		get() = preferences.getBoolean(FIRST_PAYMENT, true)
		set(bool) = preferences.edit().putBoolean(FIRST_PAYMENT, false).apply()

	var firstMessageReceived: Boolean
		get() = preferences.getBoolean(FIRST_MESSAGE_RECEIVED, true)
		set(bool) = preferences.edit().putBoolean(FIRST_MESSAGE_RECEIVED, false).apply()

	var firstMessageSent: Boolean
		get() = preferences.getBoolean(FIRST_MESSAGE_SENT, true)
		set(bool) = preferences.edit().putBoolean(FIRST_MESSAGE_SENT, false).apply()

	var firstImagePosted: Boolean
		get() = preferences.getBoolean(FIRST_IMAGE_POST, true)
		set(bool) = preferences.edit().putBoolean(FIRST_IMAGE_POST, false).apply()

	var firstFollowReceived: Boolean
		get() = preferences.getBoolean(FIRST_FOLLOW_RECEIVED, true)
		set(bool) = preferences.edit().putBoolean(FIRST_FOLLOW_RECEIVED, false).apply()

	var firstFollowGiven: Boolean
		get() = preferences.getBoolean(FIRST_FOLLOW_GIVEN, true)
		set(bool) = preferences.edit().putBoolean(FIRST_FOLLOW_GIVEN, false).apply()

	var firstPrivateImage: Boolean
		get() = preferences.getBoolean(FIRST_PRIVATE_IMAGE, true)
		set(bool) = preferences.edit().putBoolean(FIRST_PRIVATE_IMAGE, false).apply()

	var firstPricedImage: Boolean
		get() = preferences.getBoolean(FIRST_PRICED_IMAGE, true)
		set(bool) = preferences.edit().putBoolean(FIRST_PRICED_IMAGE, false).apply()

	var firstStarEarned: Boolean
		get() = preferences.getBoolean(FIRST_STAR_EARNED, true)
		set(bool) = preferences.edit().putBoolean(FIRST_STAR_EARNED, false).apply()

	/**
	 * These are the stored keys. Renaming one makes its flag read true again on existing installs,
	 * so that first-time event would be sent a second time.
	 */
	companion object {
		private const val FIRST_PAYMENT = "firstPayment"
		private const val FIRST_MESSAGE_RECEIVED = "firstMessageReceived"
		private const val FIRST_MESSAGE_SENT = "firstMessageSent"
		private const val FIRST_IMAGE_POST = "firstImagePost"
		private const val FIRST_FOLLOW_RECEIVED = "firstFollowReceived"
		private const val FIRST_FOLLOW_GIVEN = "firstFollowGiven"

		private const val FIRST_PRIVATE_IMAGE = "firstPrivateImage"
		private const val FIRST_PRICED_IMAGE = "firstPricedImage"
		private const val FIRST_STAR_EARNED = "firstStarEarned"
	}
}
