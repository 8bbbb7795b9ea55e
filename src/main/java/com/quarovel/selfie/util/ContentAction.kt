/*
 * Pairs each content action constant with a fixed descriptive string held in action.
 */
package com.quarovel.selfie.util

enum class ContentAction(val action: String) {
    BUY("bought image"),
    EXCHANGE("two to one")
}
