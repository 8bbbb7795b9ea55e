/*
 * Holds the resolved background and dark text colors for one package row.
 */
package com.quarovel.selfie.ui.payment.packages

import androidx.annotation.ColorInt

data class ColorScheme(
    @ColorInt val background: Int,
    @ColorInt val textDark: Int
)
