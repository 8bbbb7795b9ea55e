package com.quarovel.selfie.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RemoteViews;

/**
 * {@link android.widget.ImageButton}-like view with colorStateList support for drawable tinting.
 */
@RemoteViews.RemoteView
public class ColorStateImageButton extends ColorStateImageView {

    public ColorStateImageButton(Context context) {
        super(context);
        setFocusable(true);
    }

    public ColorStateImageButton(Context context, AttributeSet attrs) {
        // The platform image button style is the default, so inflated buttons look like image
        // buttons unless a style is given.
        super(context, attrs, android.R.attr.imageButtonStyle);
        setFocusable(true);
    }

    public ColorStateImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(true);
    }

    @Override
    protected boolean onSetAlpha(int alpha) {
        return false;
    }
}
