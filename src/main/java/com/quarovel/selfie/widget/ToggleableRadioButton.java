/*
 * A click calls toggle, so toggle decides whether a tap checks or unchecks the button.
 */
package com.quarovel.selfie.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * RadioButton that a second tap unchecks again, so its RadioGroup can go back to no selection
 * (checked id -1).
 */
public class ToggleableRadioButton extends AppCompatRadioButton {

    public ToggleableRadioButton(Context context) {
        super(context);
    }

    public ToggleableRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleableRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void toggle() {
        if (isChecked()) {
            // Inside a RadioGroup the group clears its check, which unchecks this button and sets
            // the checked id to -1 for its listener.
            if (getParent() instanceof RadioGroup) {
                ((RadioGroup) getParent()).clearCheck();
            } else {
                setChecked(false);
            }
        } else {
            // An unchecked button checks as usual, and its group unchecks the others.
            super.toggle();
        }
    }
}
