package com.quarovel.selfie.util;

import android.view.View;
import android.text.style.ClickableSpan;

/**
 * ClickableSpan that calls a listener which can be removed, so text still holding the span does
 * not keep the listener's owner.
 */
public class ClickSpan extends ClickableSpan {

	public interface OnClickListener {
		void onClick();
	}

	private OnClickListener listener;

	public ClickSpan(OnClickListener listener) {
		this.listener = listener;
	}

	public void setListener(OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View widget) {
		if (listener != null) {
			listener.onClick();
		}
	}
}
