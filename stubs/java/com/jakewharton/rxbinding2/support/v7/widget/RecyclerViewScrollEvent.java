// Stand-in for RxBinding 2's com.jakewharton.rxbinding2.support.v7.widget.RecyclerViewScrollEvent
// (rxbinding-recyclerview-v7), for the androidx RecyclerView.
package com.jakewharton.rxbinding2.support.v7.widget;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Unlike RxBinding's event, this one has no equals or hashCode, so events with the same values are
 * not equal.
 */
public final class RecyclerViewScrollEvent {

	private final RecyclerView view;
	private final int dx;
	private final int dy;

	RecyclerViewScrollEvent(RecyclerView view, int dx, int dy) {
		this.view = view;
		this.dx = dx;
		this.dy = dy;
	}

	public RecyclerView view() {
		return view;
	}

	public int dx() {
		return dx;
	}

	public int dy() {
		return dy;
	}
}
