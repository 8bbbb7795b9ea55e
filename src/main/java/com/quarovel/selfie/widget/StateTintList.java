package com.quarovel.selfie.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

/**
 * A tint colour list read from one attribute of a view's styleable (by index) that colours
 * drawables according to the view's drawable state. Without a tint the drawables stay as they
 * are.
 */
public class StateTintList {

    private final View view;
    private ColorStateList tint;

    public StateTintList(View view, Context context, AttributeSet attrs, int[] styleable, int defStyleAttr, int index) {
        this.view = view;
        TypedArray a = context.obtainStyledAttributes(attrs, styleable, defStyleAttr, 0);
        try {
            tint = a.getColorStateList(index);
        } finally {
            a.recycle();
        }
    }

    /**
     * Replaces the tint with the colour (list) resource tintRes and re-tints the view.
     */
    public void setStatefulTint(Context context, int tintRes) {
        tint = ContextCompat.getColorStateList(context, tintRes);
        view.refreshDrawableState();
    }

    public void setColorFilter(int[] state, Drawable drawable) {
        if (tint == null || drawable == null) {
            return;
        }
        drawable.mutate().setColorFilter(colorFor(state), PorterDuff.Mode.SRC_IN);
    }

    public void setColorFilter(int[] state, Drawable[] drawables) {
        if (drawables == null) {
            return;
        }
        for (Drawable drawable : drawables) {
            setColorFilter(state, drawable);
        }
    }

    public void setColorFilter(int[] state, ImageView imageView) {
        if (tint == null) {
            return;
        }
        imageView.setColorFilter(colorFor(state), PorterDuff.Mode.SRC_IN);
    }

    private int colorFor(int[] state) {
        return tint.getColorForState(state, tint.getDefaultColor());
    }
}
