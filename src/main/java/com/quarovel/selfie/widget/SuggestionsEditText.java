package com.quarovel.selfie.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * Text field with a drop-down of suggestions that its owner supplies (the adapter's items, for
 * example addresses found for the typed text). The typed text does not filter them, and the
 * drop-down may open whatever the text's length.
 */
public class SuggestionsEditText extends AppCompatAutoCompleteTextView {

    public SuggestionsEditText(Context context) {
        super(context);
    }

    public SuggestionsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuggestionsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        // the suggestions are not filtered by the typed text
    }
}
