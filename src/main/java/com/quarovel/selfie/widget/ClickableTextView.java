/*
 * TextView that can show a header before its text, with the header drawn at its own pixel size.
 * Header text and size come from the HeadedTextView styleable, or from setText(header, text) for
 * the text only. Every setText call goes through setTextWithHeader. When there is both a header
 * and a non-zero size, that builds a spanned string; otherwise the plain text is set.
 */
package com.quarovel.selfie.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quarovel.selfie.R;

public class ClickableTextView extends ColorStateTextView {

	private CharSequence headerText;
	private int headerSize;

	/**
	 * Reads no attributes, so headerSize stays 0 and text shows plain unless a size is given
	 * elsewhere.
	 */
	public ClickableTextView(Context context) {
		super(context);
	}

	public ClickableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(context, attrs, android.R.attr.textViewStyle);
	}

	public ClickableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyAttributes(context, attrs, defStyle);
	}

	private void applyAttributes(Context context, AttributeSet attrs, int defStyle) {
		TypedArray a =
				context.obtainStyledAttributes(
						attrs,
						R.styleable.HeadedTextView, defStyle, 0);

		try {
			// indices into R.styleable.HeadedTextView: 2 = header text, 1 = header size
			headerText = a.getText(2);
			headerSize = a.getDimensionPixelSize(1, 0);

		} finally {
			a.recycle();
		}
		// The superclass constructor may set text before the header fields are loaded, so the
		// current text is reapplied with the header.
		setTextWithHeader(getText());
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		boolean didSet = setTextWithHeader(text);
		if (!didSet) {
			super.setText(text, type);
		}
	}

	private boolean setTextWithHeader(CharSequence text) {
		if (this.headerText != null && headerSize != 0) {
			// For example, header "Re" and text "Hi" give "Re   Hi", and the span from 0 to 3
			// sizes "Re" plus one space at headerSize pixels.
			CharSequence finalText = this.headerText + "   " +
					text;
			SpannableString headedText = new SpannableString(finalText);
			headedText.setSpan(new AbsoluteSizeSpan(this.headerSize), 0,
					this.headerText.length()+1, 0);
			super.setText(headedText, TextView.BufferType.SPANNABLE);
			return true;
		}
		return false;
	}

	/**
	 * Sets a new header only; if headerSize is 0, the displayed text does not change.
	 */
	public void setText(CharSequence headerText, CharSequence text) {
		this.headerText = headerText;
		setTextWithHeader(text);
	}
}
