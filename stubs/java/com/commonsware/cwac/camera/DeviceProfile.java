// Stand-in for CommonsWare CWAC camera (com.commonsware.cwac.camera), which can't be had. Plain stand-in: no
// camera device is driven.
package com.commonsware.cwac.camera;

/**
 * Limits of the device's camera; the stand-in puts no limit on picture heights.
 */
public class DeviceProfile {

	public int getMinPictureHeight() {
		return 0;
	}

	public int getMaxPictureHeight() {
		return Integer.MAX_VALUE;
	}
}
