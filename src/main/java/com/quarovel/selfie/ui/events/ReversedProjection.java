package com.quarovel.selfie.ui.events;

import android.support.v4.widget.GenericAdapter;

/**
 * Shows a list in reverse order: the first item is at the last position. The chat keeps its newest
 * message first, so the newest one is shown at the bottom.
 */
public class ReversedProjection implements GenericAdapter.Projection {

	@Override
	public int project(int position, int count) {
		return count - 1 - position;
	}
}
