/*
 * A FrameLayout that builds two StateTintList helpers from its ColorStateFrameLayout styleable,
 * one from attribute index 1 and one from index 0. On each drawable state change it hands the
 * current state and the background drawable to the index-0 helper's setColorFilter. Every
 * constructor calls initTint only after the superclass constructor returns.
 */
package com.quarovel.selfie.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quarovel.selfie.R;

public class ColorStateFrameLayout extends FrameLayout {

    private StateTintList fgStateTintList;
    private StateTintList bgStateTintList;

    public ColorStateFrameLayout(Context context) {
        super(context);
        initTint(context, null, 0);
    }

    public ColorStateFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTint(context, attrs, 0);
    }

    public ColorStateFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTint(context, attrs, defStyleAttr);
    }

    private void initTint(Context context, AttributeSet attrs, int defStyleAttr) {
        // Foreground
        fgStateTintList = new StateTintList(this, context, attrs, R.styleable.ColorStateFrameLayout, defStyleAttr, 1);

        // Background
        bgStateTintList = new StateTintList(this, context, attrs, R.styleable.ColorStateFrameLayout, defStyleAttr, 0);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // A drawableStateChanged call made from inside a superclass constructor runs before
        // initTint has assigned this field, so the null check skips that call.
        if (bgStateTintList != null) bgStateTintList.setColorFilter(getDrawableState(), getBackground());
    }
}
