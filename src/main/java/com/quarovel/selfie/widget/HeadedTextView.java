package com.quarovel.selfie.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quarovel.selfie.R;

/**
 * A Text View that shows a Header line above its text, with optional header length and text size limits
 */
public class HeadedTextView extends ColorStateTextView {

	private CharSequence headerText;
	private int headerSize;
	private int headerLengthLimit;
	private int textSize;
	private int textSizeLimit;

	/**
	 * Built from code, this view reads no attributes, so headerText stays null and text is shown
	 * unchanged.
	 */
	public HeadedTextView(Context context) {
		super(context);
	}

	public HeadedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(context, attrs, android.R.attr.textViewStyle);
	}

	public HeadedTextView(Context context, AttributeSet pAttrs, int defStyle) {
		super(context, pAttrs, defStyle);
		applyAttributes(context, pAttrs, defStyle);
	}

	private void applyAttributes(Context context, AttributeSet attrs, int defStyle) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeadedTextView, defStyle, 0);
		try {
			headerText = a.getText(2);
			headerSize = a.getDimensionPixelSize(1, 0);
			headerLengthLimit = a.getInt(0, 0);
			textSize = a.getDimensionPixelSize(3, 0);
			// -1 means no length limit. These indices must match the positions in
			// R.styleable.HeadedTextView.
			textSizeLimit = a.getInt(4, -1);
		} finally {
			a.recycle();
		}
		
		// TextView's constructor already called setText before these fields were read. This
		// applies the header to that text again.
		CharSequence text = getText();
		setTextWithHeader(text);
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		if (text == null)
			text = "";
		if(!setTextWithHeader(text))
			super.setText(text, type);
	}
	
	private boolean setTextWithHeader(CharSequence text) {
		// without header text or header size, the text is left to the default handling
		if (headerText == null || headerSize == 0) {
			return false;
		}
		
		// check if the text length reaches the limit
		boolean isLong = textSizeLimit != -1 && text.length() >= textSizeLimit;

		SpannableStringBuilder str = new SpannableStringBuilder();
		
		// shorten header text if it is too long
		if (headerLengthLimit > 0 && headerText.length() > headerLengthLimit) {
			// This keeps limit minus 2 characters plus three dots, so a limit of 10 gives 11
			// characters. The limit must be at least 2. headerText is overwritten, so the cut
			// persists.
			headerText = headerText.subSequence(0, headerLengthLimit-2) + "...";
		}
		str.append(headerText);
		int length = str.length();
		
		// set header size
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(headerSize);
		str.setSpan(sizeSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// append new line
		str.append("\n");
		
		// append text
		int textStart = str.length();
		str.append(text);
		int textEnd = str.length();
		
		// set text size
		if (isLong) {
			sizeSpan = new AbsoluteSizeSpan(textSize);
			str.setSpan(sizeSpan, textStart, textEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			sizeSpan = new AbsoluteSizeSpan(headerSize);
			str.setSpan(sizeSpan, textStart, textEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
			
		super.setText(str, TextView.BufferType.SPANNABLE);
		return true;
	}
	
	/**
	 * With headerSize 0, this only stores the header and leaves the shown text unchanged.
	 */
	public void setText(CharSequence name, CharSequence value) {
		headerText = name;
		setTextWithHeader(value);
	}
}
