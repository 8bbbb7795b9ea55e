package com.quarovel.selfie.testing;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Reads the card toast that ViewUtils.showCardToast puts over an activity's content.
 */
public final class CardToasts {

	private CardToasts() {
	}

	/** The text of the card toast shown on the activity, or null when none is shown. */
	public static String text(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		ViewGroup card = content == null ? null : content.findViewWithTag("ViewUtils.cardToast");
		return card == null ? null : ((TextView) card.getChildAt(0)).getText().toString();
	}

	/** Takes the card toast off the activity, as its timeout does, so that the next one can be told from it. */
	public static void dismiss(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		content.removeView(content.findViewWithTag("ViewUtils.cardToast"));
	}
}
