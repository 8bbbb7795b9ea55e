package com.quarovel.selfie.util

import android.os.Bundle
import android.os.Parcelable

/**
 * Arguments of a screen as one Parcelable, carried in a Bundle (fragment arguments or intent
 * extras) under a single key.
 */
interface Arguments : Parcelable {

	fun toBundle(): Bundle = Bundle().apply { putParcelable(KEY, this@Arguments) }

	companion object {
		private const val KEY = "com.quarovel.selfie.util.Arguments"

		/**
		 * The arguments stored by toBundle; fails if the bundle holds none.
		 */
		@Suppress("DEPRECATION")
		fun <T : Arguments> fromBundle(bundle: Bundle): T {
			bundle.classLoader = Arguments::class.java.classLoader
			return bundle.getParcelable<T>(KEY) ?: throw IllegalArgumentException("No arguments in $bundle")
		}
	}
}
