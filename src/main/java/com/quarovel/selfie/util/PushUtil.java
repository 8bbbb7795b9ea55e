/*
 * Keeps chat and activity badge counters in the app's default shared preferences and reads or
 * writes per-type push notification settings on the current SelfieUser. Counters use
 * KEY_MESSAGE_RECEIVED for the overall chat badge, KEY_MESSAGE_RECEIVED plus "_" plus a
 * conversation id for per-contact counts, and KEY_FOREIGN_ACTIVITY for other users' activities.
 * Push settings come from the user's accepted-push list; when that list is missing, older
 * shared-preference flags answer the call and are copied onto the user.
 */
package com.quarovel.selfie.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.parse.SaveCallback;
import com.quarovel.GenericGlobalsApplication;
import com.quarovel.selfie.BuildConfig;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.model.SelfieUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public class PushUtil {

	public static final String KEY_MESSAGE_RECEIVED = "msg_received";
	public static final String KEY_FOREIGN_ACTIVITY = "foreign_activity";
	private static final String KEY_SETTINGS_PUSH = "settings_push";

	public static final Uri URI_REQUEST_CLEAR = Uri.parse("selfie://chat/request/clear");

	/**
	 * Push type codes. migratePushSettingsToParse walks them as the contiguous range PREF_CHAT to
	 * PREF_NEWIMAGE, so a new type placed past PREF_NEWIMAGE is skipped there unless that bound
	 * changes.
	 */
	public static final int PREF_CHAT = 0;
	public static final int PREF_NEWLIKE = 1;
	public static final int PREF_NEWCOMMENTS = 2;
	public static final int PREF_NEWREQUESTS = 3;
	public static final int PREF_UNLOCK = 4;
	public static final int PREF_NEWGIFTS = 5;
	public static final int PREF_NEWSUBSCRIPTION = 6;
	public static final int PREF_NEWPROFILEVISIT = 7;
	public static final int PREF_NEWMENTION = 8;
	public static final int PREF_NEWIMAGE = 9;

	private static Context getContext() {
		return SelfieApp.INSTANCE;
	}

	/**
	 * Resolves any context to the application one so every caller reads the same default
	 * preferences file; a null context falls back to GenericGlobalsApplication.INSTANCE.
	 */
	public static SharedPreferences getPrefs(Context c) {

		Context context = null;

		if (c == null) {
			context = GenericGlobalsApplication.INSTANCE;
		} else if (!(c instanceof Application)) {
			context = c.getApplicationContext();
		} else {
			context = c;
		}

		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void updateChatBadge(Context c) {

		SharedPreferences prefs = getPrefs(c);

		// A missing counter reads as 0, so the first message stores 1.
		int count = prefs.getInt(KEY_MESSAGE_RECEIVED, 0);
		count += 1;
		prefs.edit().putInt(KEY_MESSAGE_RECEIVED, count).apply();

	}

	public static void updateChatCount(String id, Context c) {
		SharedPreferences prefs = getPrefs(c);

		int count = prefs.getInt(KEY_MESSAGE_RECEIVED + "_" + id, 0);
		count += 1;

		prefs.edit().putInt(KEY_MESSAGE_RECEIVED + "_" + id, count).apply();
	}

	/**
	 * Stores 0 rather than removing the key, so the badge key stays present.
	 */
	public static void clearChatCount(Context c) {
		getPrefs(c).edit().putInt(KEY_MESSAGE_RECEIVED, 0).apply();
	}

	public static void clearMessageCountForId(String id, Context c) {
		getPrefs(c).edit().putInt(KEY_MESSAGE_RECEIVED + "_" + id, 0).apply();
	}

	public static int getMessageCountForId(String id, Context c) {
		return getPrefs(c).getInt(KEY_MESSAGE_RECEIVED + "_" + id, 0);
	}

	public static boolean hadContact(String id, Context c) {
		// True once the key exists, even with a stored count of 0, which is how
		// createCountIfNotPresent marks a contact without touching a count that is already there.
		return getPrefs(c).contains(KEY_MESSAGE_RECEIVED + "_" + id);
	}

	public static void createCountIfNotPresent(String id, Context c) {
		if (!hadContact(id, c)) {
			clearMessageCountForId(id, c);
		}
	}

	/**
	 * Returns early without counting unless the current user is a moderator or the build shows
	 * other users' activities.
	 */
	public static void increaseForeignActivity(Context c) {

		// only count activities of others if they are shown to this user
		if (!SelfieUser.getCurrentSelfieUser().isModerator() && !BuildConfig.USER_SHOW_OTHER_ACTIVITIES) {
			return;
		}

		SharedPreferences prefs = getPrefs(c);

		int count = prefs.getInt(KEY_FOREIGN_ACTIVITY, 0);
		count += 1;
		prefs.edit().putInt(KEY_FOREIGN_ACTIVITY, count).apply();
	}

	public static void clearForeignActivity(Context c) {
		Timber.d("clearForeignActivity");
		getPrefs(c).edit().putInt(KEY_FOREIGN_ACTIVITY, 0).apply();
	}

	public static int getChatMessagesCount(Context c) {
		return getPrefs(c).getInt(KEY_MESSAGE_RECEIVED, 0);
	}

	public static int getForeignActivityCount(Context c) {
		return getPrefs(c).getInt(KEY_FOREIGN_ACTIVITY, 0);
	}

	public static boolean getPushEnabled(Context context, int which) {
		List<Integer> list = SelfieUser.getCurrentSelfieUser().getAcceptedPushes();

		// no push settings available in parse, try to migrate from shared prefs
		if (list == null) {
			// Migration runs only while the user has no list; this call still answers from the
			// stored flag.
			migratePushSettingsToParse(context);
			return getPushEnabledFromSharedPrefs(context, which);
		}

		// get push settings from parse
		return list.contains(which);
	}

	private static void migratePushSettingsToParse(Context context) {
		List<Integer> migratedAcceptedPushes = new ArrayList<>();

		// Visits the ten codes 0 to 9. A code with no stored flag counts as enabled, so a user who
		// never changed settings ends up accepting all ten.
		for (int i = PushUtil.PREF_CHAT; i <= PushUtil.PREF_NEWIMAGE; i++) {
			if (getPushEnabledFromSharedPrefs(context, i)) {
				migratedAcceptedPushes.add(i);
			}
		}

		SelfieUser.getCurrentSelfieUser().setAcceptedPushes(migratedAcceptedPushes);
		// Saved with saveEventually and no callback, so the caller is not told when or whether the
		// save completes.
		SelfieUser.getCurrentSelfieUser().saveEventually();
	}

	public static boolean getPushEnabledFromSharedPrefs(Context c, int which) {
		// Flags default to true, so a type that was never set counts as enabled.
		return getPrefs(c).getBoolean(KEY_SETTINGS_PUSH + "_" + which, true);
	}

	public static void setPushEnabled(int prefs, boolean enabled, SaveCallback saveCallback) {
		SelfieUser user = SelfieUser.getCurrentSelfieUser();

		if (enabled) {
			user.setAcceptedPush(prefs);
		} else {
			user.unsetAcceptedPush(prefs);
		}

		// The local user object is changed before the save starts; the callback receives the save
		// result.
		user.saveInBackground(saveCallback);
	}

	public static int getChatMessagesCountCumulative(Context c) {
		int msgCount = 0;
		SharedPreferences prefs = getPrefs(c);
		Set<? extends Map.Entry<String, ?>> entries = prefs.getAll().entrySet();

		for (Map.Entry<String, ?> entry : entries) {
			String key = entry.getKey();
			// The underscore keeps the global badge key out of the sum: with msg_received_a = 2,
			// msg_received_b = 3 and msg_received = 7 the result is 5.
			if (key.startsWith(KEY_MESSAGE_RECEIVED + "_")) {
				int count = prefs.getInt(key, 0);
				msgCount += count;
			}
		}

		return msgCount;
	}

	public static void clearAllMessageCounts(Context c) {
		SharedPreferences prefs = getPrefs(c);
		Set<? extends Map.Entry<String, ?>> entries = prefs.getAll().entrySet();

		for (Map.Entry<String, ?> entry : entries) {
			String key = entry.getKey();
			if (key.startsWith(KEY_MESSAGE_RECEIVED + "_")) {
				// Counts are set to 0 rather than removed so hadContact keeps returning true; the
				// global badge counter is left as it is, and each key is written with its own
				// apply.
				prefs.edit().putInt(key, 0).apply();
			}
		}
	}
}
