/*
 * An AppCompatRadioButton that tints by state through one StateTintList, built from attribute
 * index ATTR_INDEX of its ColorStateRadioButton styleable. On each drawable state change it passes
 * the current state to that helper twice: first with the compound drawables, then with the button
 * drawable last given to setButtonDrawable. The setButtonDrawable override keeps that drawable in
 * a private field.
 */
package com.quarovel.selfie.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.quarovel.selfie.R;

/**
 * {@link android.widget.RadioButton} with colorStateList support for drawable tinting.
 */
public class ColorStateRadioButton extends AppCompatRadioButton {

    public static final int[] ATTRIBUTES = R.styleable.ColorStateRadioButton;
    /**
     * The index within ATTRIBUTES that every constructor hands to StateTintList.
     */
    private static final int ATTR_INDEX = 0;
    private StateTintList stateTintList;
    /**
     * Set only by the setButtonDrawable override. The field has no initializer, so a value stored
     * while the superclass constructor runs is kept.
     */
    private Drawable buttonDrawable;

    public ColorStateRadioButton(Context context) {
        super(context);
        stateTintList = new StateTintList(this, context, null, ATTRIBUTES, 0, ATTR_INDEX);
    }

    public ColorStateRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        stateTintList = new StateTintList(this, context, attrs, ATTRIBUTES, 0, ATTR_INDEX);
    }

    public ColorStateRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        stateTintList = new StateTintList(this, context, attrs, ATTRIBUTES, defStyleAttr, ATTR_INDEX);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // This is null during any call from a superclass constructor, since the field is assigned
        // only after super(...) returns.
        if (stateTintList != null) {
            stateTintList.setColorFilter(getDrawableState(), getCompoundDrawables());
            stateTintList.setColorFilter(getDrawableState(), buttonDrawable);
        }
    }

    public void setStatefulTint(Context context, int tintRes) {
        stateTintList.setStatefulTint(context, tintRes);
    }

    @Override
    public void setButtonDrawable(Drawable drawable) {
        super.setButtonDrawable(drawable);
        // Stored after the superclass call so that drawableStateChanged passes this same drawable
        // to the helper.
        this.buttonDrawable = drawable;
    }
}
