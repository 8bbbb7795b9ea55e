package com.quarovel.selfie.analytics

import android.content.Context
import android.os.Bundle
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import com.quarovel.selfie.util.getContentType

/**
 * Analytics helper for Facebook.
 */
class FacebookAnalytics(private val context: Context) : Analytics {

    override fun trackEvent(event: AnalyticsEvent) {
        // Each event subtype is forwarded with only the fields its Facebook event needs.
        when (event) {
            is AnalyticsEvent.AccountCreatedEvent -> trackAccountCreated(event.method)
            is AnalyticsEvent.CreditsSpentEvent -> trackCreditsSpent(event.action, event.contentType, event.totalValue)
            else -> Unit
        }
    }

    /**
     * Logs "account has been created" event to Facebook.
     *
     * @param registrationMethod method used to register
     */
    private fun trackAccountCreated(registrationMethod: String) {
        val fbLogger = AppEventsLogger.newLogger(context)

        val params = Bundle()
        params.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, registrationMethod)

        fbLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, params)
    }

    /**
     * Logs "spent credits" event to Facebook.
     *
     * @param action action the credits were spent on
     * @param contentType type of the content
     * @param totalValue amount of credits spent
     */
    @Suppress("DEPRECATION")
    private fun trackCreditsSpent(action: ContentAction, contentType: ContentType, totalValue: Double) {
        val fbLogger = AppEventsLogger.newLogger(context)
        val params = Bundle()

        // The content value is derived from both the action and the amount, so the same action
        // with different amounts logs different content.
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, getContentType(action.action, totalValue))
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType.type)

        // totalValue is used twice: inside the content description and as the event's value to
        // sum.
        fbLogger.logEvent(AppEventsConstants.EVENT_NAME_SPENT_CREDITS, totalValue, params)
    }

}
