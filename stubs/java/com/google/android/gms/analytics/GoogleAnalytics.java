/*
 * Stand-in for Google Analytics (com.google.android.gms:play-services-analytics): the old monolithic
 * 8.4.0 library can't run beside play-services-basement 17.x, and the analytics service isn't rebuilt.
 * Trackers keep their hits until dispatchLocalHits drops them; nothing leaves the device.
 */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class GoogleAnalytics {

	private static GoogleAnalytics instance;

	final List<Map<String, String>> localHits = new ArrayList<>();

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker newTracker(int configResId) {
		return new Tracker(this);
	}

	public void dispatchLocalHits() {
		synchronized (localHits) {
			localHits.clear();
		}
	}
}
