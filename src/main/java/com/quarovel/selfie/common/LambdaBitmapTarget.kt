/*
 * Glide target that decodes a bitmap at its original size, unless a width and height are given,
 * and hands it to an optional callback.
 */
package com.quarovel.selfie.common

import android.graphics.Bitmap

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

class LambdaBitmapTarget @JvmOverloads constructor(
	private val action: Functions.Consumer<Bitmap>? = null,
	width: Int = Target.SIZE_ORIGINAL,
	height: Int = Target.SIZE_ORIGINAL,
) : SimpleTarget<Bitmap>(width, height) {

	override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
		// Without a callback, the loaded bitmap is dropped.
		action?.invoke(resource)
	}

}
