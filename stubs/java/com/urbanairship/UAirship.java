// Stand-in for Urban Airship's com.urbanairship.UAirship (urbanairship-core), which can't be had.
// Plain stand-in: push delivery is not rebuilt.
package com.urbanairship;

import android.content.Context;

import com.urbanairship.push.PushManager;

public class UAirship {

	private static Context applicationContext;

	private final PushManager pushManager = new PushManager();

	/**
	 * @return the application context Airship took off with; null, as the stand-in never takes off
	 */
	public static Context getApplicationContext() {
		return applicationContext;
	}

	public PushManager getPushManager() {
		return pushManager;
	}
}
