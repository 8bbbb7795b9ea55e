/*
 * Shows a notification for Firebase data messages that carry a "kochava" key, and reports opens of
 * such notifications to the Kochava tracker. handleKochavaPush skips silent pushes and passes the
 * kochava value, title, message and optional link to sendNotification. sendNotification posts a
 * notification that opens AppDeeplinkActivity with those values as extras. handlePushOpen takes
 * the extras of an opened intent and sends an event only when the same key is present.
 */
package com.quarovel.selfie.push

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.kochava.base.Tracker
import com.quarovel.selfie.ui.deeplinks.AppDeeplinkActivity
import com.quarovel.system.notificationManager

object KochavaPushHandler {

	fun handleKochavaPush(message: RemoteMessage, context: Context) {
		val payload: Map<String, String> = message.data

		val kochava = payload["kochava"]
		val silent = payload["silent"]

		// Do not show notification on "silent" pushes
		if (kochava != null && silent == null) {
			// Only the kochava value goes into the extras; handlePushOpen checks for this same key
			// when the notification is opened.
			val extras = Bundle()
			extras.putString("kochava", kochava)
			sendNotification(
					bundle = extras,
					title = payload["title"].orEmpty(),
					message = payload["message"].orEmpty(),
					deepLinkUrl = payload["link"],
					context = context
			)
		}
	}

	private fun sendNotification(bundle: Bundle, title: String, message: String, deepLinkUrl: String?, context: Context) {
		val intent = Intent(context, AppDeeplinkActivity::class.java)

		// With no link the intent has no data, so AppDeeplinkActivity starts without a URI.
		deepLinkUrl?.let { url ->
			intent.data = Uri.parse(url)
		}

		val flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP

		with(intent) {
			addFlags(flags)
			putExtras(bundle)
		}

		// The request code is fixed at 0, and FLAG_CANCEL_CURRENT replaces any matching
		// PendingIntent so the newest extras are used.
		val pendingIntent = PendingIntent.getActivity(
				context,
				0 /* Request code */, intent,
				PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
		)

		val builder = NotificationHelper.prepareDefaultNotificationBuilder(context, title, message)
				.setContentIntent(pendingIntent)

		// The notification id is fixed at 0, so each new Kochava notification replaces the one
		// shown before; a null manager posts nothing.
		context.notificationManager
				?.notify(0, builder.build())
	}

	/**
	 * Null extras, or extras without "kochava", send nothing; otherwise the whole bundle is sent
	 * as the event payload.
	 */
	fun handlePushOpen(extras: Bundle?) {
		extras?.let {
			if (it.containsKey("kochava")) {
				Tracker.sendEvent(Tracker.Event(14).setPayload(it))
			}
		}
	}
}
