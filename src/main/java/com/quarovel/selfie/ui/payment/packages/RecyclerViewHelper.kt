/*
 * Styles package list rows by ViewType and offsets them through a RecyclerView item decoration.
 * applyViewType sets text size, badge visibility and elevation and stores the ViewType in the root
 * tag; the decorator reads that tag back to pick offsets. Values are in dp and converted to pixels
 * with the screen density.
 */
package com.quarovel.selfie.ui.payment.packages

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.quarovel.selfie.databinding.ListitemPackageBinding

private const val DEFAULT_TEXT_SIZE = 30f
private const val TEXT_SIZE_HIGHLIGHTED = 34f

private const val DEFAULT_ELEVATION = 0
private const val ELEVATION_HIGHLIGHTED = 10

private const val OFFSET_HORIZONTAL_NORMAL = 10
private const val OFFSET_HORIZONTAL_HIGHLIGHTED = 0
private const val OFFSET_VERTICAL_NORMAL = 5
/**
 * Evaluates to -6, one dp beyond the normal vertical offset in the opposite direction.
 */
private const val OFFSET_VERTICAL_HIGHLIGHTED = -OFFSET_VERTICAL_NORMAL - 1


internal fun ListitemPackageBinding.applyViewType(viewType: ViewType) = apply {
	textViewBestBuy.visibility = viewType.bestBuyVisibility
	textViewPrice.textSize = viewType.textSize
	ViewCompat.setElevation(root, viewType.elevation.toPixels(root.context))
	// The tag must be set here before layout, because the decorator finds the type only through
	// it.
	root.tag = viewType
}

fun createOverlapItemDecorator(): RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {
	override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
		super.getItemOffsets(outRect, view, parent, state)

		(view.tag as? ViewType)?.offsets
				?.let { it.toPixelsRect(view.context) }
				?.let { outRect.set(it) }
	}
}

/**
 * Converts dp to pixels, adding 0.5 so later toInt rounds rather than truncates: density 1.5 and 5
 * give 8.0, so 8.
 */
private fun Int.toPixels(context: Context) = context.resources.displayMetrics.density * this + 0.5f
private fun Rect.toPixelsRect(context: Context) = Rect(
		left.toPixels(context).toInt(),
		top.toPixels(context).toInt(),
		right.toPixels(context).toInt(),
		bottom.toPixels(context).toInt()
)
