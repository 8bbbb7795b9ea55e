/*
 * Stand-in for Google Analytics' dispatch receiver (see GoogleAnalytics): a dispatch request sends
 * the local hits, which here means dropping them.
 */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class AnalyticsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		GoogleAnalytics.getInstance(context).dispatchLocalHits();
	}
}
