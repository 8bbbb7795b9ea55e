/*
 * Lets a TextView fire ClickableSpan links on touch while keeping arrow-key cursor movement,
 * through one lazily created shared instance.
 */
package com.quarovel.selfie.util;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class MyMovementMethod extends ArrowKeyMovementMethod {

	private static MyMovementMethod sInstance;

	public static MovementMethod getInstance() {
		if (sInstance == null)
			sInstance = new MyMovementMethod();

		return sInstance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer,
			MotionEvent event) {
		int action = event.getAction();

		if (action == MotionEvent.ACTION_UP ||
				action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Converts the touch point into layout coordinates: a touch at x 50 with 10 px of left
			// padding and no scroll gives 40.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

			// A touch on a link selects its span on down and clicks it on up, consuming the event;
			// only the first span at the offset is used.
			if (link.length != 0) {
				if (action == MotionEvent.ACTION_UP) {
					link[0].onClick(widget);
				} else if (action == MotionEvent.ACTION_DOWN) {
					Selection.setSelection(buffer,
							buffer.getSpanStart(link[0]),
							buffer.getSpanEnd(link[0]));
				}
				return true;
			}
		}

		// Touches away from any link, and other actions such as move, fall back to the arrow-key
		// behaviour.
		return super.onTouchEvent(widget, buffer, event);
	}
}
