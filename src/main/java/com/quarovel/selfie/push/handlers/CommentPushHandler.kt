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

class CommentPushHandler : ParsePushHandler() {

	override fun handleParsePush(context: Context, uri: Uri, data: JSONObject): Boolean {

		if (!Regex("selfie://comment/.*").matches(uri.toString())) return false

		// This runs before the path is inspected, so unknown comment paths still count as
		// activity.
		PushUtil.increaseForeignActivity(context)

		if (uri.path.orEmpty().startsWith("/new")) {
			handleNewComment(context, uri, data)
		} else if (uri.path.orEmpty().startsWith("/mentioned")) {
			handleMention(context, uri, data)
		}

		return true
	}

	private fun handleNewComment(context: Context, uri: Uri, data: JSONObject) {
		val name = data.getUserName(context)
		// PREF_NEWCOMMENTS covers comments; likes use PREF_NEWLIKE and chat uses PREF_CHAT.
		val notify = PushUtil.getPushEnabled(context, PushUtil.PREF_NEWCOMMENTS)
		val userId = uri.lastPathSegment

		if (userId != null && ! sendLocalNotification(context, uri, name, userId, Event.Type.COMMENT) && notify) {
			val title = context.getString(R.string.new_activities)
			val message = context.getString(R.string.new_comment, name)

			showNotification(context, title, message, userId, Event.Type.COMMENT, data)
		}
	}

	private fun handleMention(context: Context, uri: Uri, data: JSONObject) {
		val name = data.getUserName(context)
		// Mentions follow the comments setting, not PREF_NEWMENTION.
		val notify = PushUtil.getPushEnabled(context, PushUtil.PREF_NEWCOMMENTS)
		val userId = uri.lastPathSegment

		if (userId != null && ! sendLocalNotification(context, uri, name, userId, Event.Type.MENTIONEDINCOMMENT) && notify) {
			val title = context.getString(R.string.new_activities)
			val message = context.getString(R.string.new_mention, name)

			showNotification(context, title, message, userId, Event.Type.MENTIONEDINCOMMENT, data)
		}
	}

	private fun showNotification(context: Context, title: String, message: String, userId: String, type: Event.Type, originalJson: JSONObject) {
		val intent = DeeplinkUtils.createActivitiesIntent(context).apply {
			putExtra("userId", userId)
			putExtra("activity_category", type)
			putExtra("com.parse.Data", originalJson.toString())
		}

		// The request code and notification id are both "general".hashCode(), the same values the
		// like handler uses, so a newer comment or like notification replaces the one shown.
		val contentIntent = PendingIntent.getActivity(context, "general".hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
		val messageBuilder = NotificationHelper.inboxStyleNotification(context, title, message, "general").setContentIntent(contentIntent)
		val nm = context.notificationManager
		nm?.notify("general".hashCode(), messageBuilder.build())
	}

	/**
	 * Sends a local notification and returns true if the broadcast was received
	 */
	private fun sendLocalNotification(context: Context, uri: Uri, name: String, userId: String, type: Event.Type): Boolean {
		// Carries the name, user id and event type but not the raw push JSON, which only the
		// notification intent receives.
		val pushIntent = Intent(Intent.ACTION_VIEW, uri).apply {
			putExtra("name", name)
			putExtra("userId", userId)
			putExtra("activity_category", type)
		}
		return LocalBroadcastManager.getInstance(context).sendBroadcast(pushIntent)
	}
}
