/*
 * Holds small extensions over Android types: regex membership, batched SharedPreferences edits and
 * Context-backed providers wrapped in the project's Functions interfaces.
 */
@file:JvmName("Extensions")

package com.quarovel.selfie.util.extensions

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.preference.PreferenceManager
import com.quarovel.selfie.common.Functions

/**
 * `text in regex` is true only when the whole text matches, not when the pattern merely occurs
 * inside it.
 */
inline operator fun Regex.contains(text: CharSequence): Boolean = matches(text)

inline fun SharedPreferences.edit(modify: SharedPreferences.Editor.() -> Unit) {
	// apply() commits the batched changes asynchronously.
	edit().apply(modify).apply()
}

inline val Context.prefsProvider: Functions.Provider<SharedPreferences>
	get() = Functions.Provider { PreferenceManager.getDefaultSharedPreferences(this) }

inline val Context.stringProvider: Functions.Function<Int, String>
	get() = Functions.Function { this.getString(it) }

/**
 * first() throws NoSuchElementException for a URI with no path segments.
 */
val Uri.firstPathSegment: String
	get() = this.pathSegments.first()
