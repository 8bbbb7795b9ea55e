/*
 * Static helpers: one builds a NotificationChannel, one calls registerReceiver with flags on a
 * MainActivity and returns the resulting Intent, and the no-argument one does nothing.
 */
package com.quarovel.selfie.ui;

import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

public final class BaseActivity$$ExternalSyntheticApiModelOutline0 {
    public static NotificationChannel m(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    public static Intent m(MainActivity activity, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return activity.registerReceiver(receiver, filter, flags);
    }

    public static void m() {
    }
}
