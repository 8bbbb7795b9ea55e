/*
 * Pairs each content type constant with a fixed string label held in type.
 */
package com.quarovel.selfie.util

enum class ContentType(val type: String) {
    AVAILABLE("AvailableStars"),
    EXCHANGE("ExchangeStars")
}
