package com.quarovel.selfie.push.handlers

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.quarovel.selfie.R
import com.quarovel.selfie.model.Event
import com.quarovel.selfie.push.NotificationHelper
import com.quarovel.selfie.push.ParsePushHandler
import com.quarovel.selfie.push.getUserName
import com.quarovel.selfie.ui.deeplinks.DeeplinkUtils
import com.quarovel.selfie.util.PushUtil
import com.quarovel.system.notificationManager

import org.json.JSONObject

class LikePushHandler : ParsePushHandler() {

	override fun handleParsePush(context: Context, uri: Uri, data: JSONObject): Boolean {

		if (!Regex("selfie://like/new/.*").matches(uri.toString())) return false

		// This runs before the user id check, so the counter rises even when the method later
		// returns false.
		PushUtil.increaseForeignActivity(context)

		val name = data.getUserName(context)
		// PREF_NEWLIKE covers likes; comments use PREF_NEWCOMMENTS and chat uses PREF_CHAT.
		val notify = PushUtil.getPushEnabled(context, PushUtil.PREF_NEWLIKE)
		val userId = uri.lastPathSegment

		if (userId != null) {
			// The broadcast is always attempted first; the setting only decides whether the
			// fallback notification is posted.
			if (! sendLocalNotification(context, uri, name, userId) && notify) {
				val title = context.getString(R.string.new_activities)
				val message = context.getString(R.string.new_like, name)

				showNotification(context, title, message, userId, data)

			}
		} else {
			return false
		}

		return true
	}

	private fun showNotification(context: Context, title: String, message: String, userId: String, originalJson: JSONObject) {
		val intent = DeeplinkUtils.createActivitiesIntent(context).apply {
			putExtra("userId", userId)
			putExtra("activity_category", Event.Type.LIKE)
			putExtra("com.parse.Data", originalJson.toString())
		}

		// Shares the request code and notification id "general".hashCode() with the comment and
		// call handlers, so a newer one of these replaces the shown notification.
		val contentIntent = PendingIntent.getActivity(context, "general".hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

		val messageBuilder = NotificationHelper.inboxStyleNotification(context, title, message, "general").setContentIntent(contentIntent)
		val nm = context.notificationManager
		nm?.notify("general".hashCode(), messageBuilder.build())
	}

	/**
	 * Sends a local notification and returns true if the broadcast was received
	 */
	private fun sendLocalNotification(context: Context, uri: Uri, name: String, userId: String): Boolean {
		// Mirrors the comment handler's local broadcast, with the event type fixed to LIKE.
		val pushIntent = Intent(Intent.ACTION_VIEW, uri).apply {
			putExtra("name", name)
			putExtra("userId", userId)
			putExtra("activity_category", Event.Type.LIKE)
		}
		return LocalBroadcastManager.getInstance(context).sendBroadcast(pushIntent)
	}
}
