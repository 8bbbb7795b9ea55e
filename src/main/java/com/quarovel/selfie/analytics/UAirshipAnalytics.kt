/*
 * Translates the app's analytics events into Airship custom events, mostly as one-time "first"
 * milestones. trackEvent sends each event type to a recorder. Account creation and email opt-in or
 * opt-out are tracked every time. The other recorders send their event only while a persisted flag
 * in UAirshipPreferences is still true, then clear it, so later occurrences are ignored even after
 * restarts.
 */
package com.quarovel.selfie.analytics

import com.urbanairship.analytics.CustomEvent

class UAirshipAnalytics : Analytics {
	override fun trackEvent(event: AnalyticsEvent) {
		// Event types without a branch fall through to else and reach Airship as nothing at all.
		when (event) {
			is AnalyticsEvent.AccountCreatedEvent -> recordEvent(UAirshipEvents.ACCOUNT_CREATED)
			is AnalyticsEvent.ChatMessageReceivedEvent -> recordFirstMessage()
			is AnalyticsEvent.ChatMessageSentEvent -> recordFirstMessageSent()
			is AnalyticsEvent.EmailOptInEvent -> recordEvent(UAirshipEvents.EMAIL_OPTIN)
			is AnalyticsEvent.EmailOptOutEvent -> recordEvent(UAirshipEvents.EMAIL_OPTOUT)
			is AnalyticsEvent.ImageUploadedEvent -> recordImageUploadEvent(event.isPublic, event.costStars)
			is AnalyticsEvent.StarPackageBoughtEvent -> recordPaymentEvent()
			is AnalyticsEvent.StarEarnedEvent -> recordFirstStarEarned()
			is AnalyticsEvent.FollowerReceivedEvent -> recordFirstFollowReceivedEvent()
			is AnalyticsEvent.FollowSentEvent -> recordFirstFollowSentEvent()
			else -> Unit
		}
	}

	/**
	 * The Airship event name is the enum constant's name, for example "FIRST_PAYMENT".
	 */
	private fun recordEvent(eventName : UAirshipEvents) {
		val customEvent = CustomEvent.Builder(eventName.name).create()
		customEvent.track()
	}

	/**
	 * Each first-time recorder reads a flag that starts out true, tracks the event, then writes
	 * false.
	 */
	private fun recordFirstFollowReceivedEvent() {
		if (UAirshipPreferences.firstFollowReceived) {
			recordEvent(UAirshipEvents.FIRST_FOLLOW_RECEIVED)
			UAirshipPreferences.firstFollowReceived = false
		}
	}

	private fun recordFirstFollowSentEvent() {
		if (UAirshipPreferences.firstFollowSent) {
			recordEvent(UAirshipEvents.FIRST_FOLLOW_SENT)
			UAirshipPreferences.firstFollowSent = false
		}
	}

	private fun recordFirstStarEarned() {
		if (UAirshipPreferences.firstStarEarned) {
			recordEvent(UAirshipEvents.FIRST_STAR_EARNED)
			UAirshipPreferences.firstStarEarned = false
		}
	}

	private fun recordFirstMessage() {
		if (UAirshipPreferences.firstMessageReceived) {
			recordEvent(UAirshipEvents.FIRST_MESSAGE_RECEIVED)
			UAirshipPreferences.firstMessageReceived = false
		}
	}

	private fun recordPaymentEvent() {
		if (UAirshipPreferences.firstPayment) {
			recordEvent(UAirshipEvents.FIRST_PAYMENT)
			UAirshipPreferences.firstPayment = false
		}
	}

	private fun recordFirstMessageSent() {
		if (UAirshipPreferences.firstMessageSent) {
			recordEvent(UAirshipEvents.FIRST_MESSAGE_SENT)
			UAirshipPreferences.firstMessageSent = false
		}
	}

	/**
	 * The three checks are independent, so one upload can fire up to three events. On a fresh
	 * install, a first upload that is private and priced sends FIRST_SELFIE_POST,
	 * FIRST_PRIVATESELFIE and FIRST_HIDDENSELFIE together. A later public, unpriced upload sends
	 * nothing.
	 */
	private fun recordImageUploadEvent(isPublic: Boolean, hasPrice: Boolean) {
		if (UAirshipPreferences.firstSelfiePost) {
			recordEvent(UAirshipEvents.FIRST_SELFIE_POST)
			UAirshipPreferences.firstSelfiePost = false
		}

		if (!isPublic && UAirshipPreferences.firstPrivateSelfie) {
			recordEvent(UAirshipEvents.FIRST_PRIVATESELFIE)
			UAirshipPreferences.firstPrivateSelfie = false
		}

		if (hasPrice && UAirshipPreferences.firstHiddenSelfie) {
			recordEvent(UAirshipEvents.FIRST_HIDDENSELFIE)
			UAirshipPreferences.firstHiddenSelfie = false
		}
	}
}
