/*
 * An AppCompatTextView with two StateTintList helpers built from its ColorStateTextView styleable.
 * The helper from index 1 is applied to the compound drawables and the one from index 0 to the
 * background. On each drawable state change both receive the current state, after the superclass
 * has handled the change.
 */
package com.quarovel.selfie.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.quarovel.selfie.R;

/**
 * {@link android.widget.TextView} with colorStateList support for foreground and background drawable tinting.
 */
public class ColorStateTextView extends AppCompatTextView {

    private StateTintList fgStateTintList;
    private StateTintList bgStateTintList;

    public ColorStateTextView(Context context) {
        super(context);
        initTint(context, null, 0);
    }

    public ColorStateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTint(context, attrs, 0);
    }

    public ColorStateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTint(context, attrs, defStyleAttr);
    }

    private void initTint(Context context, AttributeSet attrs, int defStyleAttr) {
        // Foreground
        fgStateTintList = new StateTintList(this, context, attrs, R.styleable.ColorStateTextView, defStyleAttr, 1);

        // Background
        bgStateTintList = new StateTintList(this, context, attrs, R.styleable.ColorStateTextView, defStyleAttr, 0);
    }

    @Override
    protected void drawableStateChanged() {
        // The superclass runs first so the platform updates its own drawables before the helpers
        // receive them.
        super.drawableStateChanged();

        // Both fields are null if this runs from a superclass constructor, because initTint only
        // runs after super(...) returns.
        if (fgStateTintList != null) {
            fgStateTintList.setColorFilter(getDrawableState(), getCompoundDrawables());
        }
        if (bgStateTintList != null) {
            bgStateTintList.setColorFilter(getDrawableState(), getBackground());
        }
    }
}
