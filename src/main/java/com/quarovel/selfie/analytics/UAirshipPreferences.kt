/*
 * Persists the one-time flags in a private SharedPreferences file, so the Airship milestone events
 * fire once per install rather than once per process. Every flag reads as true until it has been
 * written, so true means "not yet recorded". init must be called with a Context before any
 * property is read or written.
 */
package com.quarovel.selfie.analytics

import android.content.Context
import android.content.SharedPreferences

object UAirshipPreferences {

	/**
	 * Assigned only by init; reading or writing any flag before that throws
	 * UninitializedPropertyAccessException.
	 */
	private lateinit var preferences: SharedPreferences
	private val preferences_FILENAME = "EventPreferences"
	private val MODE = Context.MODE_PRIVATE
	private val FIRST_PAYMENT = "firstPayment"
	private val FIRST_MESSAGE_RECEIVED = "firstMessageReceived"
	private val FIRST_MESSAGE_SENT = "firstMessageSent"
	private val FIRST_SELFIE_POST = "firstSelfiePost"
	private val FIRST_FOLLOW_RECEIVED = "firstFollowReceived"
	private val FIRST_FOLLOW_SENT = "firstFollowSent"
	private val FIRST_PRIVATESELFIE = "firstPrivateSelfie"
	private val FIRST_HIDDENSELFIE = "firstHiddenSelfie"
	private val FIRST_STAR_EARNED= "firstStarEarned"

	fun init(context: Context) {
		preferences = context.getSharedPreferences(preferences_FILENAME, MODE)
	}

	/**
	 * The getter returns true when the key is absent. The setter uses apply, which updates the
	 * in-memory value at once and writes to disk in the background. Every flag below works the
	 * same way with its own key.
	 */
	var firstPayment: Boolean
		get() {
			return preferences.getBoolean(FIRST_PAYMENT, true)
		}
		set(value) {
			preferences.edit().putBoolean(FIRST_PAYMENT, value).apply()
		}

	var firstMessageReceived: Boolean
		get() {
			return preferences.getBoolean(FIRST_MESSAGE_RECEIVED, true)
		}
		set(value) {
			preferences.edit().putBoolean(FIRST_MESSAGE_RECEIVED, value).apply()
		}

	var firstMessageSent: Boolean
		get() {
			return preferences.getBoolean(FIRST_MESSAGE_SENT, true)
		}
		set(value) {
			preferences.edit().putBoolean(FIRST_MESSAGE_SENT, value).apply()
		}

	var firstSelfiePost: Boolean
		get() {
			return preferences.getBoolean(FIRST_SELFIE_POST, true)
		}
		set(value) {
			preferences.edit().putBoolean(FIRST_SELFIE_POST, value).apply()
		}

	var firstFollowReceived: Boolean
		get() {
			return preferences.getBoolean(FIRST_FOLLOW_RECEIVED, true)
		}
		set(value) {
			preferences.edit().putBoolean(FIRST_FOLLOW_RECEIVED, value).apply()
		}

	var firstFollowSent: Boolean
		get() {
			return preferences.getBoolean(FIRST_FOLLOW_SENT, true)
		}
		set(value) {
			preferences.edit().putBoolean(FIRST_FOLLOW_SENT, value).apply()
		}

	var firstPrivateSelfie: Boolean
		get() {
			return preferences.getBoolean(FIRST_PRIVATESELFIE, true)
		}
		set(value) {
			preferences.edit().putBoolean(FIRST_PRIVATESELFIE, value).apply()
		}

	var firstHiddenSelfie: Boolean
		get() {
			return preferences.getBoolean(FIRST_HIDDENSELFIE, true)
		}
		set(value) {
			preferences.edit().putBoolean(FIRST_HIDDENSELFIE, value).apply()
		}

	var firstStarEarned: Boolean
		get() {
			return preferences.getBoolean(FIRST_STAR_EARNED, true)
		}
		set(value) {
			preferences.edit().putBoolean(FIRST_STAR_EARNED, value).apply()
		}
}
