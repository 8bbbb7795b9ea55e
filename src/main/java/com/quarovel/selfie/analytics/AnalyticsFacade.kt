/*
 * Singleton Analytics that forwards every event to Firebase, Google Analytics and Kochava
 * delegates, which it builds once at construction.
 */
package com.quarovel.selfie.analytics

import android.content.Context
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AnalyticsFacade @Inject constructor(
		context: Context,
		kochavaPreferences: KochavaPreferences,
) : Analytics {

	private val delegates = listOf<Analytics>(
			FirebaseAnalytics(context),
			GoogleAnalyticsAnalytics(context),
			KochavaAnalytics(kochavaPreferences),
	)

	override fun trackEvent(event: AnalyticsEvent) {
		// Delegates run in list order, so one that throws keeps later ones from receiving the
		// event.
		delegates.forEach { it.trackEvent(event) }
	}

}
