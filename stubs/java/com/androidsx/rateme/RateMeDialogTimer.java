// Stand-in for androidsx rate-me (com.androidsx.rateme.RateMeDialogTimer), which can't be had.
package com.androidsx.rateme;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts app starts and remembers the first one, to decide when to ask for a rating.
 */
public class RateMeDialogTimer {

	private static final String PREFS_NAME = "androidsx_rate_me";
	private static final String KEY_INSTALL_DATE = "rta_install_date";
	private static final String KEY_LAUNCH_TIMES = "rta_launch_times";
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/**
	 * Call on every app start: stores the first start's time and counts the start.
	 */
	public static void onStart(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		if (prefs.getLong(KEY_INSTALL_DATE, 0) == 0) {
			editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
		}
		editor.putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1);
		editor.apply();
	}

	/**
	 * @return true once at least installDays days have passed since the first start and the app
	 * was started at least launchTimes times
	 */
	public static boolean shouldShowRateDialog(Context context, int installDays, int launchTimes) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		long installDate = prefs.getLong(KEY_INSTALL_DATE, System.currentTimeMillis());
		int launches = prefs.getInt(KEY_LAUNCH_TIMES, 0);
		return launches >= launchTimes
				&& System.currentTimeMillis() - installDate >= installDays * DAY_MILLIS;
	}
}
