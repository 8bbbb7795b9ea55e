package com.quarovel.selfie.util;

import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time as the server sees it and the date texts the screens show. The server time reported by
 * the version check sets the offset between the server clock and this device's clock;
 * currentTimeMillis() and the relative texts ("5 minutes ago") use the corrected time.
 */
public class DateUtil {

	/** Server time minus local time in milliseconds, 0 until the server time is known. */
	private static volatile long serverToLocalDifference = 0;

	public static void setServerToLocalDifference(long serverTimeMillis) {
		serverToLocalDifference = serverTimeMillis - System.currentTimeMillis();
	}

	/**
	 * The current time in milliseconds on the server's clock.
	 */
	public static long currentTimeMillis() {
		return System.currentTimeMillis() + serverToLocalDifference;
	}

	/**
	 * The date alone in the device's medium style, for example "Mar 4, 1990".
	 */
	public static String formatDate(Date date) {
		return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
	}

	/**
	 * Date and time in local time, for example "2019-03-04 17:05:09".
	 */
	public static String formatDateTime(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
	}

	/**
	 * Date and time in UTC, for example "2019-03-04T16:05:09.123Z".
	 */
	public static String formatDateUTC(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}

	/**
	 * Time relative to now for list rows, for example "5 minutes ago"; older than a week gives the
	 * date.
	 */
	public static CharSequence formatDateLists(Date date) {
		return DateUtils.getRelativeTimeSpanString(date.getTime(), currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
	}

	/**
	 * Short time relative to now, for example "5 min. ago".
	 */
	public static CharSequence formatTimeSpan(Date date) {
		return DateUtils.getRelativeTimeSpanString(date.getTime(), currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS,
				DateUtils.FORMAT_ABBREV_RELATIVE);
	}

	/**
	 * The day relative to today, for example "Yesterday" or "3 days ago"; older than a week gives
	 * the date.
	 */
	public static String formatDaySpan(Date date) {
		return DateUtils.getRelativeTimeSpanString(date.getTime(), currentTimeMillis(), DateUtils.DAY_IN_MILLIS).toString();
	}

	/**
	 * Full years from the birthday until today.
	 */
	public static int getAge(Date birthday) {
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthday);
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(currentTimeMillis());
		int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
				&& today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age;
	}

	/**
	 * A duration in seconds as "m:ss", or "h:mm:ss" from one hour on: 65 gives "1:05".
	 */
	public static String getDurationString(int seconds) {
		int hours = seconds / 3600;
		int minutes = (seconds % 3600) / 60;
		int secs = seconds % 60;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
		}
		return String.format(Locale.US, "%d:%02d", minutes, secs);
	}

	/**
	 * The same for a number of seconds given as text, as in push payloads.
	 */
	public static String getDurationString(String seconds) {
		return getDurationString(Integer.parseInt(seconds.trim()));
	}
}
