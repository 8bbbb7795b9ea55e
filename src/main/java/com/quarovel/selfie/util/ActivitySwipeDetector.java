/*
 * onTouch stores the touched view and feeds each event to a GestureDetector, whose listener
 * reports taps and qualifying flings to the SwipeInterface with that stored view. The view is
 * therefore the one from the latest touch.
 */
package com.quarovel.selfie.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports horizontal swipes, single taps and double taps to a SwipeInterface.
 * A swipe is a fling that moves at least 100 dp sideways and more sideways than up or down.
 */
public class ActivitySwipeDetector implements View.OnTouchListener {

	private static final int MIN_DISTANCE_DP = 100;

	private final SwipeInterface activity;
	private final GestureDetector gestureDetector;
	private final float minDistance;
	private View view;

	public ActivitySwipeDetector(Context context, SwipeInterface swipeInterface) {
		this.activity = swipeInterface;
		// Converted to pixels once: at a density of 2 a swipe must cover 200 px.
		this.minDistance = MIN_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
		this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event lets the detector follow the gesture and report taps and
				// flings.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				activity.onSingleTap(view);
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				activity.onDoubleTap(view);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
				if (down == null) {
					return false;
				}
				float deltaX = up.getX() - down.getX();
				float deltaY = up.getY() - down.getY();
				// With a 200 px minimum, deltaX -250 and deltaY 80 pass and report right-to-left;
				// deltaX 150 is too short, and deltaX 250 with deltaY 300 is too steep.
				if (Math.abs(deltaX) < minDistance || Math.abs(deltaX) <= Math.abs(deltaY)) {
					return false;
				}
				if (deltaX > 0) {
					activity.onLeftToRight(view);
				} else {
					activity.onRightToLeft(view);
				}
				return true;
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		view = v;
		return gestureDetector.onTouchEvent(event);
	}
}
