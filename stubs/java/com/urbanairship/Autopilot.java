// Stand-in for Urban Airship's com.urbanairship.Autopilot (urbanairship-core), which can't be had.
// Takes off at process start with the app's autopilot, named in the manifest's application meta-data.
package com.urbanairship;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public abstract class Autopilot {

	static final String AUTOPILOT_MANIFEST_KEY = "com.urbanairship.autopilot";

	/**
	 * Builds the autopilot the manifest names, takes off with the options it creates and hands it
	 * the ready instance. Without that meta-data nothing takes off.
	 */
	public static void automaticTakeOff(Context context) {
		Context applicationContext = context.getApplicationContext();
		try {
			ApplicationInfo info = applicationContext.getPackageManager().getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
			String className = info.metaData == null ? null : info.metaData.getString(AUTOPILOT_MANIFEST_KEY);
			if (className == null) {
				return;
			}
			Autopilot autopilot = (Autopilot) Class.forName(className).getDeclaredConstructor().newInstance();
			autopilot.onAirshipReady(UAirship.takeOff(applicationContext, autopilot.createAirshipConfigOptions(applicationContext)));
		} catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
			throw new IllegalStateException("Unable to take off with the autopilot", e);
		}
	}

	public void onAirshipReady(UAirship airship) {
	}

	public AirshipConfigOptions createAirshipConfigOptions(Context context) {
		return null;
	}
}
