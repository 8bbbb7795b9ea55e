/*
 * Extends the Parse installation of this device with the linked user, a readable device name and
 * the app's build number. The update methods only put values locally and none of them saves, so a
 * caller has to save the installation afterwards for changes to reach the server. versionCompare
 * is a standalone helper for dotted version strings.
 */
package com.quarovel.selfie.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.parse.ParseClassName;
import com.parse.ParseInstallation;

import java.util.Locale;

@ParseClassName("_Installation")
public class SelfieInstallation extends ParseInstallation {

	private static final String
			KEY_USER = "user",
			KEY_DEVICE = "device",
			KEY_BUILDNUMBER = "buildNumber";

	public static SelfieInstallation getCurrentSelfieInstallation() {
		return (SelfieInstallation) ParseInstallation.getCurrentInstallation();
	}

	/**
	 * Links the current user to this installation if it is not linked yet.
	 *
	 * @return Whether an update was performed.
	 */
	public boolean updateUser() {
		SelfieUser currentSelfieUser = SelfieUser.getCurrentSelfieUser();
		if (currentSelfieUser == null) {
			return false;
		} else {
			SelfieUser installationUser = (SelfieUser) getParseUser(KEY_USER);
			// Re-links when no user is stored or the stored user has another id, so a user switch
			// on the device is picked up.
			if (installationUser == null || !installationUser.hasSameId(currentSelfieUser)) {
				put(KEY_USER, currentSelfieUser);
				return true;
			} else {
				return false;
			}
		}
	}

	public void updateDevice() {
		String manufacturer = Build.MANUFACTURER;
		boolean manufacturerBlank = TextUtils.isEmpty(manufacturer);
		// Capitalises only the first letter, so "samsung" becomes "Samsung". A single-character
		// name is left as is.
		if (!manufacturerBlank && manufacturer.length() > 1) {
			manufacturer =
					manufacturer.substring(0, 1).toUpperCase(Locale.US) + manufacturer.substring(1).toLowerCase(Locale.US);

		}

		String device = Build.MODEL;
		if (!manufacturerBlank) {
			// With model "SM-G900F" this gives "SM-G900F (Samsung)". An empty manufacturer leaves
			// just the model.
			device += " (" + manufacturer + ")";
		}

		put(KEY_DEVICE, device);
	}

	/**
	 * Returns -1, 0 or 1. Equal leading parts are skipped, then the first differing part is
	 * compared numerically: "1.2.3" vs "1.10" stops at 2 vs 10 and gives -1. If one string is a
	 * prefix of the other, the longer wins, so "1.2" vs "1.2.0" gives -1. A differing part that is
	 * not an integer makes Integer.valueOf throw.
	 */
	public static Integer versionCompare(String version, String otherVersion) {
		String[] parts = version.split("\\.");
		String[] otherParts = otherVersion.split("\\.");

		int i = 0;
		while (i < parts.length && i < otherParts.length && parts[i].equals(otherParts[i])) {
			i++;
		}

		if (i < parts.length && i < otherParts.length) {
			int diff = Integer.valueOf(parts[i]).compareTo(Integer.valueOf(otherParts[i]));
			return Integer.signum(diff);
		}

		return Integer.signum(parts.length - otherParts.length);
	}

	public void updateBuildNumber(Context context) {
		int version;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Without package info, the stored build number stays unchanged.
			return;
		}
		put(KEY_BUILDNUMBER, version);
	}
}
