/*
 * Registers broadcast receivers at runtime as Context extensions: each function builds a fresh
 * receiver and an action filter, then registers it not exported, so every call adds another
 * registration.
 */
package com.quarovel.selfie.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter

import androidx.core.content.ContextCompat

import com.google.android.gms.analytics.AnalyticsReceiver
import com.quarovel.selfie.DownloadBroadcastReceiver

fun Context.registerDownloadReceiver() {
    val receiver: BroadcastReceiver = DownloadBroadcastReceiver()

    // Both download actions reach the same receiver instance.
    val filter = IntentFilter().apply {
        addAction("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED")
        addAction("android.intent.action.DOWNLOAD_COMPLETE")
    }

    // The not-exported flag keeps other apps from sending these actions to the receiver.
    ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
}

fun Context.registerAnalyticsReceiver() {
    val receiver: BroadcastReceiver = AnalyticsReceiver()

    val filter = IntentFilter().apply {
        addAction("com.google.android.gms.analytics.ANALYTICS_DISPATCH")
    }

    ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
}
