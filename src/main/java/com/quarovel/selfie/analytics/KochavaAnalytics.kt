/*
 * Turns the app's AnalyticsEvent types into Kochava Tracker events and sends them. trackEvent is
 * the only entry point. It routes each event subtype to a private helper, which builds a
 * Tracker.Event with a fixed name or a standard type id, adds any custom fields and sends it at
 * once. Milestone events go through trackFirstTimeEvent, which reads and clears flags in the
 * injected KochavaPreferences, so each milestone is sent at most once per stored preferences file.
 * All other events are sent every time they occur.
 */
package com.quarovel.selfie.analytics

import com.kochava.base.Tracker
import com.quarovel.selfie.analytics.AnalyticsEvent.*
import com.quarovel.selfie.ui.payment.repayment.RePaymentRelation

/**
 * prefs is the only state. Its flags persist across calls and app launches, so first-time events
 * are not sent again after a restart.
 */
class KochavaAnalytics(
		private val prefs: KochavaPreferences
) : Analytics {

	/**
	 * The milestone types pass the whole event rather than a field, because trackFirstTimeEvent
	 * needs the subtype and, for uploads, isPublic and costStars.
	 */
	override fun trackEvent(event: AnalyticsEvent) {
		when (event) {
			is AccountCreatedEvent -> trackRegistration(event.method)
			is ChatMessageReceivedEvent -> trackFirstTimeEvent(event)
			is ChatMessageSentEvent -> trackFirstTimeEvent(event)
			is CreditsSpentEvent -> trackCurrencySpent(event.action, event.totalValue)
			is EmailOptInEvent -> trackStandardEvent("Email Opt In")
			is EmailOptOutEvent -> trackStandardEvent("Email Opt Out")
			is FollowerReceivedEvent -> trackFirstTimeEvent(event)
			is FollowSentEvent -> trackFirstTimeEvent(event)
			is ImageUploadedEvent -> trackFirstTimeEvent(event)
			is RevenueEvent -> trackRevenue(event.paymentData)
			is RepaymentEvent -> trackPayout(event.relation)
			is RegisterEvent -> trackRegisterStep(event.step)
			is ScreenEvent -> trackScreen(event.screen.name())
			is StarEarnedEvent -> trackFirstTimeEvent(event)
			is StarPackageBoughtEvent -> trackFirstTimeEvent(event)
		}
	}

	/**
	 * Sends an event that carries only a name. It is used for opt-in, opt-out, payout tiers and
	 * every registration step.
	 */
	private fun trackStandardEvent(eventName: String) {
		Tracker.sendEvent(Tracker.Event(eventName))
	}

	private fun trackRegistration(method: String) {
		// Kochava standard event type id used for registrations
		Tracker.sendEvent(
				Tracker.Event(8)
						.addCustom("method", method)
		)
	}

	/**
	 * Picks a fixed event name from the action and attaches the amount. For example, BUY with 30.0
	 * sends ImageBought with currency_spent 30.0.
	 */
	private fun trackCurrencySpent(action: ContentAction, totalValue: Double) {
		val event: Tracker.Event = when (action) {
			ContentAction.BUY -> Tracker.Event("ImageBought")
			ContentAction.EXCHANGE -> Tracker.Event("Payout2To1")
		}

		Tracker.sendEvent(event.addCustom("currency_spent", totalValue))
	}

	/**
	 * The price arrives in cents and is converted to Double before dividing, so 499 becomes 4.99
	 * rather than being truncated to 4. The product ID becomes the event name.
	 */
	private fun trackRevenue(paymentData: PaymentData) {
		// Kochava standard event type id used for purchases
		Tracker.sendEvent(
				Tracker.Event(6)
						.setName(paymentData.productID)
						.setPrice(paymentData.price.toDouble() / 100)
						.setCurrency(paymentData.currency)
						.addCustom("provider", paymentData.transactionAffiliation.identifier)
		)
	}

	/**
	 * Every screen uses the event type ScreenEvent, and only the name field tells screens apart.
	 */
	private fun trackScreen(name: String) {
		Tracker.sendEvent(
				Tracker.Event("ScreenEvent")
						.setName(name)
		)
	}

	/**
	 * Only the first branch whose condition holds runs, so one call sends at most one event. A
	 * flag is cleared before its event is sent and never reads true again. For example, the first
	 * upload sends FirstImageUploaded and clears firstImagePosted; a later private upload then
	 * falls through to the private branch.
	 */
	private fun trackFirstTimeEvent(event: AnalyticsEvent) {
		when {
			event is ChatMessageReceivedEvent && prefs.firstMessageReceived -> {
				prefs.firstMessageReceived = false
				Tracker.sendEvent(Tracker.Event("FirstChatMessageReceived"))
			}
			event is ChatMessageSentEvent && prefs.firstMessageSent -> {
				prefs.firstMessageSent = false
				Tracker.sendEvent(Tracker.Event("FirstChatMessageSent"))
			}
			event is FollowerReceivedEvent && prefs.firstFollowReceived -> {
				prefs.firstFollowReceived = false
				Tracker.sendEvent(Tracker.Event("FirstFollowReceived"))
			}
			event is FollowSentEvent && prefs.firstFollowGiven -> {
				prefs.firstFollowGiven = false
				Tracker.sendEvent(Tracker.Event("FirstFollowGiven"))
			}
			event is ImageUploadedEvent && prefs.firstImagePosted -> {
				prefs.firstImagePosted = false
				Tracker.sendEvent(Tracker.Event("FirstImageUploaded"))
			}
			// This branch is reached only once firstImagePosted is false, so the very first upload
			// never also counts as the first private or first priced one.
			event is ImageUploadedEvent && event.isPublic == false && prefs.firstPrivateImage -> {
				prefs.firstPrivateImage = false
				Tracker.sendEvent(Tracker.Event("FirstPrivateImageUploaded"))
			}
			// A private priced upload matches the branch above while firstPrivateImage is true, so
			// the priced event waits for a later priced upload.
			event is ImageUploadedEvent && event.costStars && prefs.firstPricedImage -> {
				prefs.firstPricedImage = false
				Tracker.sendEvent(Tracker.Event("FirstPricedImageUploaded"))
			}
			event is StarEarnedEvent && prefs.firstStarEarned -> {
				prefs.firstStarEarned = false
				Tracker.sendEvent(Tracker.Event("FirstStarEarned"))
			}
			event is StarPackageBoughtEvent && prefs.firstPayment -> {
				prefs.firstPayment = false
				Tracker.sendEvent(Tracker.Event("FirstPayment"))
			}
		}
	}

	/**
	 * Only these three tiers produce an event; every other RePaymentRelation value sends nothing.
	 */
	private fun trackPayout(relation: RePaymentRelation) {
		when (relation) {
			RePaymentRelation.STARS_250 -> trackStandardEvent("Payout250")
			RePaymentRelation.STARS_500 -> trackStandardEvent("Payout500")
			RePaymentRelation.STARS_1000 -> trackStandardEvent("Payout1000")
			else -> {}
		}
	}

	/**
	 * The when is used as an expression with no else branch, so adding a RegisterEventStep value
	 * needs a new branch here before the code compiles.
	 */
	private fun trackRegisterStep(step: RegisterEventStep) {
		val text: String = when (step) {
			RegisterEventStep.GoogleRegistrationStarted -> "Reg_GoogleRegistrationStarted"
			RegisterEventStep.RegularRegistrationStarted -> "Reg_RegularRegistrationStarted"
			RegisterEventStep.ProfileImageClicked -> "Reg_ProfileImageClicked"
			RegisterEventStep.ProfileImageSelected -> "Reg_ProfileImageSelected"
			RegisterEventStep.UsernameClicked -> "Reg_UsernameClicked"
			RegisterEventStep.PasswordClicked -> "Reg_PasswordClicked"
			RegisterEventStep.GenderClicked -> "Reg_GenderClicked"
			RegisterEventStep.EmailClicked -> "Reg_EmailClicked"
			RegisterEventStep.BirthdayClicked -> "Reg_BirthdayClicked"
			RegisterEventStep.LocateMeClicked -> "Reg_LocateMeClicked"
			RegisterEventStep.LocationClicked -> "Reg_LocationClicked"
			RegisterEventStep.GTCClicked -> "Reg_GTCClicked"
			RegisterEventStep.NewsletterClicked -> "Reg_NewsletterClicked"
			RegisterEventStep.SendClicked -> "Reg_SendClicked"
			RegisterEventStep.GTCLinkClicked -> "Reg_GTCLinkClicked"
			RegisterEventStep.PrivacyLinkClicked -> "Reg_PrivacyLinkClicked"
			RegisterEventStep.SponsorsLinkClicked -> "Reg_SponsorsLinkClicked"
			RegisterEventStep.UsernameInput -> "Reg_UsernameInput"
			RegisterEventStep.PasswordInput -> "Reg_PasswordInput"
			RegisterEventStep.EmailInput -> "Reg_EmailInput"
			RegisterEventStep.LocationInput -> "Reg_LocationInput"
			RegisterEventStep.AgeUnder18Input -> "Reg_AgeUnder18Input"
			RegisterEventStep.ValidationGTCNotAccepted -> "Reg_ValidationGTCNotAccepted"
			RegisterEventStep.ValidationUsernameEmpty -> "Reg_ValidationUsernameEmpty"
			RegisterEventStep.ValidationUsernameContainsInvalidCharacters -> "Reg_ValidationUsernameContainsInvalidCharacters"
			RegisterEventStep.ValidationUsernameTooShort -> "Reg_ValidationUsernameTooShort"
			RegisterEventStep.ValidationPasswordEmpty -> "Reg_ValidationPasswordEmpty"
			RegisterEventStep.ValidationPasswordTooShort -> "Reg_ValidationPasswordTooShort"
			RegisterEventStep.ValidationNoGenderSelected -> "Reg_ValidationNoGenderSelected"
			RegisterEventStep.ValidationEmailEmpty -> "Reg_ValidationEmailEmpty"
			RegisterEventStep.ValidationEmailContainsInvalidCharacters -> "Reg_ValidationEmailContainsInvalidCharacters"
			RegisterEventStep.ValidationEmptyBirthday -> "Reg_ValidationEmptyBirthday"
			RegisterEventStep.ValidationUnder18 -> "Reg_ValidationUnder18"
			RegisterEventStep.ValidationUsernameTaken -> "Reg_ValidationUsernameTaken"
			RegisterEventStep.ValidationEmailTaken -> "Reg_ValidationEmailTaken"
			RegisterEventStep.ValidationEmailInvalid -> "Reg_ValidationEmailInvalid"
			RegisterEventStep.WelcomeLoginClicked -> "Reg_WelcomeLoginClicked"
			RegisterEventStep.WelcomeRegisterClicked -> "Reg_WelcomeRegisterClicked"
			RegisterEventStep.WelcomeGoogleClicked -> "Reg_WelcomeGoogleClicked"
		}

		trackStandardEvent(text)
	}
}
