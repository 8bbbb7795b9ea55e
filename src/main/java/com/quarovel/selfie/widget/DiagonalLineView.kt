/*
 * Draws a single straight line with a round-capped stroke from near the top-left corner to near
 * the bottom-right corner, inset by PADDING on each side. lineColor reads and writes the colour of
 * the shared paint.
 */
package com.quarovel.selfie.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View

import androidx.annotation.ColorInt

class DiagonalLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
  companion object {
    private const val PADDING : Float = 5f
    private const val STROKE : Float = 5f
  }

  private val begin = PointF(PADDING, PADDING)
  private val end = PointF(0f, 0f)

  private val paint = Paint().apply {
    strokeWidth = STROKE
    style = Paint.Style.STROKE
    strokeCap = Paint.Cap.ROUND
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    // A 100 by 40 view gives an end point of (95, 35). Before the first size change, end stays at
    // the origin.
    end.set(w - PADDING, h - PADDING)
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    canvas.drawLine(begin.x, begin.y, end.x, end.y, paint)
  }

  var lineColor: Int
    @ColorInt get() = paint.color
    set(@ColorInt value) {
      paint.color = value
    }
}
