/*
 * Content kinds for CreditsSpentEvent, each paired with a fixed text label.
 */
package com.quarovel.selfie.analytics

enum class ContentType(val type: String) {
	AVAILABLE("AvailableStars"),
	EXCHANGE("ExchangeStars")
}
