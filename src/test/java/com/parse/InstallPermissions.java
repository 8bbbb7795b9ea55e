package com.parse;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.robolectric.RuntimeEnvironment;

/**
 * Test harness. A device grants the manifest's install-time permissions before the process starts;
 * Robolectric grants none. Parse.initialize (in SelfieApp.onCreate) builds its saveEventually queue
 * at once, and a queue built without ACCESS_NETWORK_STATE stays offline for good. This grants the
 * permission and lets Parse build the queue again, as it is built on a device. In package com.parse
 * for the queue.
 */
public final class InstallPermissions {

	private InstallPermissions() {
	}

	public static void grant() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		ParseEventuallyQueue builtAtStart = Parse.getEventuallyQueue();
		Parse.eventuallyQueue = null;
		builtAtStart.pause();
	}
}
