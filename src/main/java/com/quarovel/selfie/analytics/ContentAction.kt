/*
 * Credit-spending actions for CreditsSpentEvent, each paired with a fixed text label.
 */
package com.quarovel.selfie.analytics

enum class ContentAction(val action: String) {
	BUY("bought image"),
	EXCHANGE("two to one")
}
