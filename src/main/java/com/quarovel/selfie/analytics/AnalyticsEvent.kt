package com.quarovel.selfie.analytics

import android.app.Activity
import com.quarovel.selfie.app.SelfieApp
import com.quarovel.selfie.ui.payment.repayment.RePaymentRelation

/**
 * Sealed, so every event subtype is declared here and a when over AnalyticsEvent can be
 * exhaustive.
 */
sealed class AnalyticsEvent {

	/**
	 * A purchase was successfully completed.
	 */
	data class RevenueEvent(var paymentData: PaymentData) : AnalyticsEvent() {
	}

	/**
	 * A user currently viewing a [Screen] in an [Activity].
	 */
	data class ScreenEvent(var activity: Activity, var screen: Screen) : AnalyticsEvent() {
	}

	/**
	 * A user created an image.
	 */
	data class ImageUploadedEvent(var isPublic: Boolean, var costStars: Boolean) : AnalyticsEvent() {
	}

	/**
	 * A user followed an artish or a user followed an user.
	 */
	object FollowSentEvent : AnalyticsEvent()

	/**
	 * An artish or a user followed an user.
	 */
	object FollowerReceivedEvent : AnalyticsEvent()

	/**
	 * A user sent a chat message.
	 */
	object ChatMessageSentEvent : AnalyticsEvent()

	/**
	 * A user received a chat message.
	 */
	object ChatMessageReceivedEvent : AnalyticsEvent()

	/**
	 * A user created an account.
	 */
	data class AccountCreatedEvent(val method: String) : AnalyticsEvent()

	/**
	 * TODO Remove or adapt
	 */
	object StarEarnedEvent : AnalyticsEvent()

	/**
	 * The e-mail of a user has been opted in.
	 */
	object EmailOptInEvent : AnalyticsEvent()

	/**
	 * The e-mail of a user has been opted out.
	 */
	object EmailOptOutEvent : AnalyticsEvent()

	/**
	 * A user spent credits of value [totalValue].
	 */
	data class CreditsSpentEvent(val action: ContentAction, val contentType: ContentType, val totalValue: Double) : AnalyticsEvent()

	/**
	 * A user bought a star package.
	 */
	object StarPackageBoughtEvent : AnalyticsEvent()

	/**
	 * These two carry only the register step or repayment relation they report.
	 */
	data class RegisterEvent(val step: RegisterEventStep) : AnalyticsEvent()
	data class RepaymentEvent(val relation: RePaymentRelation) : AnalyticsEvent()

	/**
	 * Goes through SelfieApp.component(), so the component must exist before any event is tracked;
	 * each call reaches every delegate of AnalyticsFacade.
	 */
	fun track() {
		SelfieApp.component().analyticsFacade.trackEvent(this)
	}
}
