/*
 * Stand-in for Google Analytics' Tracker (see GoogleAnalytics): hits get the tracker's fields and
 * wait in the instance's local store.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

	private final GoogleAnalytics analytics;
	private final Map<String, String> fields = new HashMap<>();

	Tracker(GoogleAnalytics analytics) {
		this.analytics = analytics;
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
	}

	public void enableAutoActivityTracking(boolean enabled) {
	}

	public void set(String key, String value) {
		fields.put(key, value);
	}

	public void setScreenName(String screenName) {
		set("&cd", screenName);
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<>(fields);
		hit.putAll(params);
		synchronized (analytics.localHits) {
			analytics.localHits.add(hit);
		}
	}
}
