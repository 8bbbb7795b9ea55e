// Stand-in for Urban Airship's com.urbanairship.analytics.CustomEvent (urbanairship-core), which can't be had.
// Plain stand-in: tracked events are sent nowhere.
package com.urbanairship.analytics;

public class CustomEvent {

	private CustomEvent() {
	}

	public void track() {
		// nothing is sent
	}

	public static class Builder {

		public Builder(String eventName) {
		}

		public CustomEvent create() {
			return new CustomEvent();
		}
	}
}
