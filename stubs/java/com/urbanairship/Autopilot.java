// Stand-in for Urban Airship's com.urbanairship.Autopilot (urbanairship-core), which can't be had.
// Plain stand-in: nothing takes off, so no Airship instance is ever handed to onAirshipReady.
package com.urbanairship;

import android.content.Context;

public abstract class Autopilot {

	public void onAirshipReady(UAirship airship) {
	}

	public AirshipConfigOptions createAirshipConfigOptions(Context context) {
		return null;
	}
}
