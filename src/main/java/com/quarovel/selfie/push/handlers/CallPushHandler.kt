/*
 * Routes call pushes, meaning those whose URI host starts with "call", into CallService, and then
 * to an in-app listener or a system notification. Every such host goes to CallService first, but
 * only "callended" and "callinc" go on to build any UI. Each branch first tries a local
 * ACTION_VIEW broadcast of the push URI and posts a notification only when no registered receiver
 * took it. Both notifications use the id "general".hashCode(), which the comment and like handlers
 * also post under, so the newest one replaces whichever is shown.
 */
package com.quarovel.selfie.push.handlers

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.quarovel.selfie.R
import com.quarovel.selfie.data.CallService
import com.quarovel.selfie.push.NotificationHelper
import com.quarovel.selfie.push.ParsePushHandler
import com.quarovel.selfie.push.getDuration
import com.quarovel.selfie.push.getReceiver
import com.quarovel.selfie.push.getUserName
import com.quarovel.selfie.push.getObjectId
import com.quarovel.selfie.ui.MainActivity
import com.quarovel.selfie.util.DateUtil
import com.quarovel.system.notificationManager

import org.json.JSONObject

class CallPushHandler : ParsePushHandler() {

	companion object {
		/**
		 * Used as the notification key passed to the helper and also as the "reset" extra of the
		 * launch intent.
		 */
		private const val INCOMING_CALL_NOTIFICATIONID = "incoming_call"
		private const val ENDED_CALL_NOTIFICATIONID = "ended_call"
	}

	override fun handleParsePush(context: Context, uri: Uri, data: JSONObject): Boolean {

		val host = uri.host

		if (host == null || !host.startsWith("call")) return false

		// This call comes before the host checks below, so a host such as "callfoo" still reaches
		// CallService and returns true without any notification.
		CallService.get().handleCallEvents(host, uri.path)

		if (host == "callended") {
			handleCallEnded(context, uri, data)
		} else if (host == "callinc") {
			handleCallIncoming(context, uri, data)
		}

		return true

	}

	private fun handleCallEnded(context: Context, uri: Uri, data: JSONObject) {
		val duration = data.getDuration()
		val receiver = data.getReceiver()

		val message: String
		// A null, empty or "0" duration means there was no talk time, so the stored duration is
		// cleared and the message leaves it out.
		if (!TextUtils.isEmpty(duration) && duration != "0") {
			CallService.get().setCallDuration(DateUtil.getDurationString(duration!!))
			message = String.format(context.getString(R.string.call_ended_notification_duration), receiver, DateUtil.getDurationString(duration))
		} else {
			message = String.format(context.getString(R.string.call_ended_notification, receiver))
			CallService.get().setCallDuration(null)
		}

		// sendBroadcast returns true when at least one registered local receiver matched; in that
		// case the running screen gets the event and no notification is posted.
		if (!LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(Intent.ACTION_VIEW, uri))) {
			val title = context.getString(R.string.calling_status_ended)
			val intent = Intent(context, MainActivity::class.java)
			intent.action = "show_transactions"
			intent.putExtra("reset", ENDED_CALL_NOTIFICATIONID)
			intent.putExtra("com.parse.Data", data.toString())
			val contentIntent = PendingIntent.getActivity(context, "general".hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

			val messageBuilder = NotificationHelper.inboxStyleNotification(context, title, message, ENDED_CALL_NOTIFICATIONID).setContentIntent(contentIntent)
			val notificationManager = context.notificationManager
			notificationManager?.notify("general".hashCode(), messageBuilder.build())
		}
	}

	private fun handleCallIncoming(context: Context, uri: Uri, data: JSONObject) {
		if (!LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(Intent.ACTION_VIEW, uri))) {
			val name = data.getUserName(context)
			val title = context.getString(R.string.new_call)
			val message = context.getString(R.string.call_incoming, name)

			val intent = Intent(context, MainActivity::class.java)
			intent.putExtra("reset", INCOMING_CALL_NOTIFICATIONID)
			intent.action = "show_foreign_profile"
			intent.putExtra("com.parse.Data", data.toString())
			intent.putExtra("userId", data.getObjectId())

			val contentIntent = PendingIntent.getActivity(context, "general".hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

			val messageBuilder = NotificationHelper.inboxStyleNotification(context, title, message, INCOMING_CALL_NOTIFICATIONID).setContentIntent(contentIntent)
			val notificationManager = context.notificationManager
			notificationManager?.notify("general".hashCode(), messageBuilder.build())


		}
	}
}
