// Stand-in for Urban Airship's com.urbanairship.UAirship (urbanairship-core), which can't be had.
// Takes off with the application context; push delivery is not rebuilt, so nothing reads the options.
package com.urbanairship;

import android.content.Context;

import com.urbanairship.push.PushManager;

public class UAirship {

	private static Context applicationContext;

	private final PushManager pushManager = new PushManager();

	/**
	 * Keeps the application context and returns the ready instance.
	 */
	public static UAirship takeOff(Context context, AirshipConfigOptions options) {
		applicationContext = context.getApplicationContext();
		return new UAirship();
	}

	/**
	 * @return the application context Airship took off with; null before take-off
	 */
	public static Context getApplicationContext() {
		return applicationContext;
	}

	public PushManager getPushManager() {
		return pushManager;
	}
}
