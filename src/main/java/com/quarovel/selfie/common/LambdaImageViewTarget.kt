/*
 * Glide ImageView target that shows each loaded bitmap, then passes it on to an optional callback.
 */
package com.quarovel.selfie.common

import android.graphics.Bitmap
import android.widget.ImageView

import com.bumptech.glide.request.target.ImageViewTarget

class LambdaImageViewTarget @JvmOverloads constructor(
    imageView: ImageView? = null,
    private val action: Functions.Consumer<Bitmap>? = null,
) : ImageViewTarget<Bitmap>(imageView) {

    override fun setResource(resource: Bitmap?) {

        view.setImageBitmap(resource)

        // A null resource still reaches the view but skips the callback.
        resource?.let {
            action?.invoke(it)
        }
    }

}
