/*
 * Sets up Airship at app start. createAirshipConfigOptions supplies credentials, notification
 * styling and analytics settings. Once the SDK is ready, onAirshipReady turns on user
 * notifications and registers a notification channel.
 */
package com.quarovel.selfie.push.airship

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.quarovel.selfie.R
import com.urbanairship.AirshipConfigOptions
import com.urbanairship.Autopilot
import com.urbanairship.UAirship

class UAirshipAutopilot : Autopilot() {

	override fun onAirshipReady(airship: UAirship?) {
		// When the SDK passes null, notifications are not enabled, but the channel is still
		// created.
		airship?.let { it.pushManager.userNotificationsEnabled = true }

		// Notification channels exist only from Android 8.0 (API 26); older versions skip this
		// block.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			val context = UAirship.getApplicationContext()
			val notificationManager = context.getSystemService(
				Context.NOTIFICATION_SERVICE
			) as? NotificationManager

			// Registering a channel whose id already exists does not create a duplicate, so this
			// is harmless on every launch.
			val channel = NotificationChannel(
				"customChanel",
				context.getString(R.string.custom_airship_chanel_name),
				NotificationManager.IMPORTANCE_DEFAULT
			)

			if (notificationManager != null) {
				notificationManager.createNotificationChannel(channel)
			}
		}
	}

	/**
	 * Because setInProduction is true, the production key and secret are the ones in effect.
	 */
	override fun createAirshipConfigOptions(context: Context): AirshipConfigOptions {
		return AirshipConfigOptions.Builder()
			.setDevelopmentAppKey("YOUR_AIRSHIP_APP_KEY")
			.setDevelopmentAppSecret("YOUR_AIRSHIP_APP_SECRET")
			.setProductionAppKey("YOUR_AIRSHIP_APP_KEY")
			.setProductionAppSecret("YOUR_AIRSHIP_APP_SECRET")
			.setInProduction(true)
			.setFcmSenderId("YOUR_FCM_SENDER_ID")
			.setNotificationIcon(R.drawable.ic_notification)
			.setNotificationAccentColor(context.resources.getColor(R.color.textcolor_primary))
			.setNotificationChannel(context.resources.getString(R.string.custom_airship_chanel_name))
			.setAnalyticsEnabled(true)
			.build()
	}
}
