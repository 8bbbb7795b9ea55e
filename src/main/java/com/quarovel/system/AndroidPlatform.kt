/*
 * Extension properties that fetch the notification and telephony system services, yielding null
 * when the returned object is not of the expected type.
 */
@file:JvmName("AndroidPlatform")

package com.quarovel.system

import android.app.NotificationManager
import android.content.Context
import android.telephony.TelephonyManager

val Context.notificationManager get() = getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
val Context.telephonyManager get() = getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
