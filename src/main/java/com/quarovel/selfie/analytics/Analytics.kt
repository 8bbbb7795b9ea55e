/*
 * Contract each analytics backend implements, letting AnalyticsFacade forward events uniformly.
 */
package com.quarovel.selfie.analytics

interface Analytics {

	fun trackEvent(event: AnalyticsEvent)

}
