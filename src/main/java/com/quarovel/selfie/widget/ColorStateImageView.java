/*
 * An AppCompatImageView that keeps one StateTintList, built from index 0 of its
 * ColorStateImageView styleable. On every drawable state change it passes the view's current
 * drawable state and the view itself to that helper. setStatefulTint forwards a tint resource to
 * the same helper afterwards.
 */
package com.quarovel.selfie.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.quarovel.selfie.R;

/**
 * {@link android.widget.ImageView} with colorStateList support for drawable tinting.
 */
public class ColorStateImageView extends AppCompatImageView {

    private StateTintList stateTintList;

    public ColorStateImageView(Context context) {
        super(context);
        initTint(context, null, 0);
    }

    public ColorStateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTint(context, attrs, 0);
    }

    public ColorStateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTint(context, attrs, defStyleAttr);
    }

    private void initTint(Context context, AttributeSet attrs, int defStyleAttr) {
        stateTintList = new StateTintList(this, context, attrs, R.styleable.ColorStateImageView, defStyleAttr, 0);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // The field is still null if this runs from a superclass constructor, because initTint is
        // only called once super(...) has returned.
        if (stateTintList != null) {
            stateTintList.setColorFilter(getDrawableState(), this);
        }
    }

    /**
     * Every constructor assigns stateTintList, so it is non-null for any call made after
     * construction.
     */
    public void setStatefulTint(Context context, int tintRes) {
        stateTintList.setStatefulTint(context, tintRes);
    }
}
