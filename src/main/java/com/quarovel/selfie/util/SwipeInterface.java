package com.quarovel.selfie.util;

import android.view.View;

/**
 * Gestures recognised by ActivitySwipeDetector on a view.
 */
public interface SwipeInterface {

	void onLeftToRight(View view);

	void onRightToLeft(View view);

	void onSingleTap(View view);

	void onDoubleTap(View view);
}
