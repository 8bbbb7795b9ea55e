/*
 * Handles pushes with host "fsk18" that report a granted or rejected fsk18 result. Other paths
 * return false before anything is done. Matching pushes refresh the current user, notify the app
 * through a local broadcast, and fall back to a system notification that opens MainActivity.
 */
package com.quarovel.selfie.push.handlers

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.quarovel.selfie.R
import com.quarovel.selfie.model.SelfieUser
import com.quarovel.selfie.push.NotificationHelper
import com.quarovel.selfie.push.ParsePushHandler
import com.quarovel.selfie.ui.MainActivity
import com.quarovel.system.notificationManager

import org.json.JSONObject

class Fsk18PushHandler : ParsePushHandler() {

	companion object {
		const val FSK_NOTIFICATIONID = "fsk"
	}

	override fun handleParsePush(context: Context, uri: Uri, data: JSONObject): Boolean {

		if (uri.host != "fsk18") return false

		val title = context.getString(R.string.fsk18_activity)
		val message: String

		// An unknown path makes the else branch return from the whole function, so the user
		// refresh and broadcast below are skipped.
		message = if (uri.path.orEmpty().startsWith("/granted")) {
			context.getString(R.string.fsk18_granted)
		} else if (uri.path.orEmpty().startsWith("/rejected")) {
			context.getString(R.string.fsk18_rejected)
		} else {
			return false
		}

		SelfieUser.getCurrentSelfieUser().refreshUserForCheck()

		val pushIntent = NotificationHelper.createLocalBroadcastIntent(uri, data)
		if (!LocalBroadcastManager.getInstance(context).sendBroadcast(pushIntent)) {
			showNotification(context, title, message, data)
		}

		return true
	}

	private fun showNotification(context: Context, title: String, message: String, originalJson: JSONObject) {
		val intent = Intent(context, MainActivity::class.java).putExtra("com.parse.Data", originalJson.toString())
		// This uses its own id rather than the "general" id shared by the call, comment and like
		// handlers, so this notification never replaces those.
		val contentIntent = PendingIntent.getActivity(context, FSK_NOTIFICATIONID.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
		val messageBuilder = NotificationHelper.prepareDefaultNotificationBuilder(context, title, message).apply {
			setContentIntent(contentIntent)
		}
		val nm = context.notificationManager
		nm?.notify(FSK_NOTIFICATIONID.hashCode(), messageBuilder.build())
	}
}
