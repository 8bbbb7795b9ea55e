// Stand-in for CommonsWare CWAC camera (com.commonsware.cwac.camera), which can't be had. Plain stand-in: no
// camera device is driven.
package com.commonsware.cwac.camera;

import android.hardware.Camera;

import java.util.List;

public class CameraUtils {

	/**
	 * @return the first of the desired flash modes the camera supports, or null if none is
	 */
	public static String findBestFlashModeMatch(Camera.Parameters params, String... modes) {
		List<String> supported = params.getSupportedFlashModes();
		if (supported != null) {
			for (String mode : modes) {
				if (supported.contains(mode)) {
					return mode;
				}
			}
		}
		return null;
	}
}
