/*
 * Turns a package item into concrete colors: highlighted items use the fifth entry of each
 * resource array and all others use the third. Both resource IDs are resolved through the given
 * Context. The two arrays are read at the same index, so they must keep the same length and order.
 */
@file:JvmName("ColorSchemeKt")

package com.quarovel.selfie.ui.payment.packages

import android.content.Context

import androidx.core.content.ContextCompat

import com.quarovel.selfie.R

/**
 * Both indexes must stay below five, the size of each array.
 */
private const val INDEX_HIGHLIGHTED = 4
private const val INDEX_NORMAL = 2

private val backgroundColors: Array<Int> = arrayOf(
    R.color.package_item_background1,
    R.color.package_item_background2,
    R.color.package_item_background3,
    R.color.package_item_background4,
    R.color.package_item_background5
)
private val textColors: Array<Int> = arrayOf(
    R.color.package_item_text1,
    R.color.package_item_text2,
    R.color.package_item_text3,
    R.color.package_item_text4,
    R.color.package_item_text5
)

fun PackagesListScreen.PackageItem.toColorScheme(context: Context): ColorScheme {
    val index = if (highlighted) {
        INDEX_HIGHLIGHTED
    } else {
        INDEX_NORMAL
    }
    return ColorScheme(
        ContextCompat.getColor(context, backgroundColors[index]),
        ContextCompat.getColor(context, textColors[index])
    )
}
