/*
 * Forwards the app's analytics events to Firebase Analytics. The public trackEvent first tags the
 * session with the current user's installation id, then dispatches on the event type to one
 * private helper per kind: sign-ups, screen views, payments and registration-flow steps.
 * Registration steps are turned into fixed "Reg_"-prefixed event names and logged without
 * parameters through the private String overload of trackEvent. The Firebase instance is created
 * lazily on first use from the supplied context.
 */
package com.quarovel.selfie.analytics

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.quarovel.selfie.analytics.AnalyticsEvent.*
import com.quarovel.selfie.analytics.RegisterEventStep.*
import com.quarovel.selfie.model.SelfieUser

import org.joda.money.CurrencyUnit
import org.joda.money.Money

class FirebaseAnalytics(
	val context: Context
) : Analytics {

	/**
	 * Created on the first trackEvent call, not at construction, so building this class does not
	 * touch Firebase.
	 */
	private val analytics by lazy { com.google.firebase.analytics.FirebaseAnalytics.getInstance(context) }

	override fun trackEvent(event: AnalyticsEvent) {

		val currentSelfieUser = SelfieUser.getCurrentSelfieUser()
		// Runs before the dispatch for every event, including ignored ones; if no current user
		// exists, `!!` throws a NullPointerException and nothing is logged.
		analytics.setUserId(currentSelfieUser!!.installationId)

		// Only these four event kinds produce Firebase calls; any other event only updates the
		// user id.
		when (event) {
			is AccountCreatedEvent -> trackRegistration(event.method)
			is ScreenEvent         -> trackScreen(event.activity, event.screen.name())
			is RevenueEvent        -> trackPayment(event.paymentData)
			is RegisterEvent       -> trackRegistrationEvent(event.step)
			else                   -> Unit
		}
	}

	/**
	 * Shared by the registration helpers to log a parameterless event under the given name.
	 */
	private fun trackEvent(eventName: String) {
		analytics.logEvent(eventName, null)
	}

	/**
	 * One account creation yields two Firebase events: "sign_up" carrying the method, then a bare
	 * "registration".
	 */
	private fun trackRegistration(method: String) {
		Bundle().also {
			it.putString("method", method)
		}.also {
			analytics.logEvent("sign_up", it)
		}
		trackEvent("registration")
	}

	/**
	 * Passing null as the class override leaves Firebase to use the activity's own class name
	 * alongside the given screen name.
	 */
	private fun trackScreen(activity: Activity, screeName: String) {
		analytics.setCurrentScreen(activity, screeName, null)
	}

	// The bundle is assembled but not sent anywhere.
	private fun trackPayment(paymentData: PaymentData) {
		val itemBundle = Bundle().also {
			it.putDouble("price", priceInCurrency(paymentData.price, paymentData.currency))
			it.putString("currency", paymentData.currency)
			it.putString("item_name", paymentData.productID)
			it.putString("item_id", paymentData.productID)
			it.putString("transaction_id", paymentData.transactionId)
			it.putInt("quantity", paymentData.quantity)
			it.putString("affiliation", paymentData.transactionAffiliation.name)
		}
	}

	/**
	 * Treats the amount as minor units of the ISO currency, e.g. 499 with "EUR" becomes 4.99 and
	 * 499 with "JPY" stays 499.0; an unknown currency code makes CurrencyUnit.of throw.
	 */
	private fun priceInCurrency(priceInCents: Int, currency: String): Double {
		return Money.ofMinor(CurrencyUnit.of(currency), priceInCents.toLong()).amount.toDouble()
	}

	private fun trackRegistrationEvent(step: RegisterEventStep) {
		// Used as an expression without else, so the compiler requires a branch for every step;
		// adding a RegisterEventStep means adding its name here.
		val eventString = when (step) {
			GoogleRegistrationStarted                   -> "Reg_GoogleRegistrationStarted"
			RegularRegistrationStarted                  -> "Reg_RegularRegistrationStarted"
			ProfileImageClicked                         -> "Reg_ProfileImageClicked"
			ProfileImageSelected                        -> "Reg_ProfileImageSelected"
			UsernameClicked                             -> "Reg_UsernameClicked"
			PasswordClicked                             -> "Reg_PasswordClicked"
			GenderClicked                               -> "Reg_GenderClicked"
			EmailClicked                                -> "Reg_EmailClicked"
			BirthdayClicked                             -> "Reg_BirthdayClicked"
			LocateMeClicked                             -> "Reg_LocateMeClicked"
			LocationClicked                             -> "Reg_LocationClicked"
			GTCClicked                                  -> "Reg_GTCClicked"
			NewsletterClicked                           -> "Reg_NewsletterClicked"
			SendClicked                                 -> "Reg_SendClicked"
			GTCLinkClicked                              -> "Reg_GTCLinkClicked"
			PrivacyLinkClicked                          -> "Reg_PrivacyLinkClicked"
			SponsorsLinkClicked                         -> "Reg_SponsorsLinkClicked"
			UsernameInput                               -> "Reg_UsernameInput"
			PasswordInput                               -> "Reg_PasswordInput"
			EmailInput                                  -> "Reg_EmailInput"
			LocationInput                               -> "Reg_LocationInput"
			AgeUnder18Input                             -> "Reg_AgeUnder18Input"
			ValidationGTCNotAccepted                    -> "Reg_ValidationGTCNotAccepted"
			ValidationUsernameEmpty                     -> "Reg_ValidationUsernameEmpty"
			ValidationUsernameContainsInvalidCharacters -> "Reg_ValidationUsernameContainsInvalidCharacters"
			ValidationUsernameTooShort                  -> "Reg_ValidationUsernameTooShort"
			ValidationPasswordEmpty                     -> "Reg_ValidationPasswordEmpty"
			ValidationPasswordTooShort                  -> "Reg_ValidationPasswordTooShort"
			ValidationNoGenderSelected                  -> "Reg_ValidationNoGenderSelected"
			ValidationEmailEmpty                        -> "Reg_ValidationEmailEmpty"
			ValidationEmailContainsInvalidCharacters    -> "Reg_ValidationEmailContainsInvalidCharacters"
			ValidationEmptyBirthday                     -> "Reg_ValidationEmptyBirthday"
			ValidationUnder18                           -> "Reg_ValidationUnder18"
			ValidationUsernameTaken                     -> "Reg_ValidationUsernameTaken"
			ValidationEmailTaken                        -> "Reg_ValidationEmailTaken"
			ValidationEmailInvalid                      -> "Reg_ValidationEmailInvalid"
			WelcomeLoginClicked                         -> "Reg_WelcomeLoginClicked"
			WelcomeRegisterClicked                      -> "Reg_WelcomeRegisterClicked"
			WelcomeGoogleClicked                        -> "Reg_WelcomeGoogleClicked"
		}
		// Each step produces exactly one event with no parameters.
		trackEvent(eventString)
	}
}
