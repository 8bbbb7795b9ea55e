/*
 * Defines two fixed display styles for a package item, each bundling offsets, elevation, best-buy
 * visibility and text size, and converts a style to and from an Int.
 */
package com.quarovel.selfie.ui.payment.packages

import android.graphics.Rect
import android.view.View

sealed class ViewType(val offsets: Rect, val elevation: Int = 0, val bestBuyVisibility: Int = View.VISIBLE, val textSize: Float = 30f) {
    object Normal : ViewType(Rect(10, 5, 10, 5), bestBuyVisibility = View.GONE)
    object Highlighted : ViewType(Rect(0, -6, 0, -6), 10, textSize = 34f)

    val intValue get() = hashCode()

    companion object {
        /**
         * Accepts only values produced by intValue, because both sides use the object's hashCode;
         * any other value throws.
         */
        fun fromInt(value: Int): ViewType {
            return when (value) {
                Highlighted.hashCode() -> Highlighted
                Normal.hashCode() -> Normal
                else -> throw IllegalArgumentException("Wrong value")
            }
        }
    }
}
