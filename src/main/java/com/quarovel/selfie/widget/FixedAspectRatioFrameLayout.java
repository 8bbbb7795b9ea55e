/*
 * A FrameLayout that keeps a width-to-height ratio read from the first FixedAspectRatioFrameLayout
 * attribute, defaulting to 1.3333 when that attribute is absent. onMeasure derives the other
 * dimension from whichever one is EXACTLY and marks it EXACTLY as well. The superclass then
 * measures with the rewritten specs. When neither dimension is exact, measuring is left unchanged.
 */
package com.quarovel.selfie.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.quarovel.selfie.R;

public class FixedAspectRatioFrameLayout extends FrameLayout {
    /**
     * Width divided by height. It is set once in init and read only in onMeasure.
     */
    private float aspectRatio;

    public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.FixedAspectRatioFrameLayout);
        int index = 0;
        aspectRatio = typedArray.getFloat(index, 1.3333f);
        // Recycling returns the TypedArray for reuse, so it must not be read after this line.
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int widthPx = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightPx = View.MeasureSpec.getSize(heightMeasureSpec);

        if (heightMode == View.MeasureSpec.EXACTLY) {
            // When both dimensions are exact, width wins and the given height is replaced, unless
            // width is 0, in which case height drives width. Example: width 400 with ratio 1.3333
            // gives 400/1.3333 = 300.007, which is truncated to 300.
            if (widthMode == View.MeasureSpec.EXACTLY && widthPx != 0) {
                heightPx = (int) (widthPx/aspectRatio);
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(heightPx, View.MeasureSpec.EXACTLY);
            } else {
                // Example: height 300 with ratio 1.3333 gives 399.99, which the int cast truncates
                // to 399.
                widthPx = (int) (heightPx*aspectRatio);
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthPx, View.MeasureSpec.EXACTLY);
            }
        } else if (widthMode == View.MeasureSpec.EXACTLY) {
            heightPx = (int) (widthPx/aspectRatio);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(heightPx, View.MeasureSpec.EXACTLY);
        } else {
            // When neither dimension is EXACTLY (both AT_MOST or UNSPECIFIED), the ratio is not
            // applied and the original specs pass through.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
