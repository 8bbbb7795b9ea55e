// Stand-in for the Kochava SDK v3 tracker (com.kochava.base:tracker), which can't be had.
// Plain stand-in: events and push tokens are accepted and sent nowhere.
package com.kochava.base;

import android.content.Context;
import android.os.Bundle;

public final class Tracker {

	private Tracker() {
	}

	public static void configure(Configuration configuration) {
		// nothing is started
	}

	public static void sendEvent(Event event) {
		// nothing is sent
	}

	public static void addPushToken(String token) {
		// nothing is registered
	}

	public static final class Configuration {

		public Configuration(Context context) {
		}

		public Configuration setAppGuid(String appGuid) {
			return this;
		}
	}

	public static final class Event {

		public Event(String eventName) {
		}

		/**
		 * @param standardEventType a Kochava standard event type id
		 */
		public Event(int standardEventType) {
		}

		public Event addCustom(String key, String value) {
			return this;
		}

		public Event addCustom(String key, double value) {
			return this;
		}

		public Event setName(String name) {
			return this;
		}

		public Event setPrice(double price) {
			return this;
		}

		public Event setCurrency(String currency) {
			return this;
		}

		public Event setPayload(Bundle payload) {
			return this;
		}
	}
}
