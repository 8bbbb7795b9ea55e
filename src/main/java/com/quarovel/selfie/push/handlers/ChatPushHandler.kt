/*
 * Handles chat message pushes by updating the per-sender chat count, offering the push to in-app
 * receivers, and posting a per-sender notification only when nothing in the app took it. The same
 * intent is broadcast up to twice with different actions, first ACTION_GET_CONTENT and then
 * ACTION_VIEW. The badge is refreshed when the first broadcast goes unreceived.
 */
package com.quarovel.selfie.push.handlers

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.quarovel.selfie.R
import com.quarovel.selfie.push.NotificationHelper
import com.quarovel.selfie.push.ParsePushHandler
import com.quarovel.selfie.push.getMessage
import com.quarovel.selfie.push.getUserName
import com.quarovel.selfie.ui.deeplinks.DeeplinkUtils
import com.quarovel.selfie.util.PushUtil
import com.quarovel.system.notificationManager

import org.json.JSONObject

import timber.log.Timber

class ChatPushHandler : ParsePushHandler() {

	override fun handleParsePush(context: Context, uri: Uri, data: JSONObject): Boolean {

		if (!Regex("selfie://chat/sender/.*").matches(uri.toString())) return false

		val message = data.getMessage()
		val name = data.getUserName(context)

		val intent = Intent(Intent.ACTION_GET_CONTENT, uri).apply {
			putExtra("message", message)
			putExtra("name", name)
			addFlags(Intent.FLAG_DEBUG_LOG_RESOLUTION)
		}

		val userId = intent.data?.lastPathSegment.orEmpty()

		PushUtil.updateChatCount(userId, context)

		val displayed = LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
		Timber.d("processChatPush: displayed = %s", displayed.toString())
		if (!displayed)
			PushUtil.updateChatBadge(context)

		intent.action = Intent.ACTION_VIEW

		//Gather Data for Push Notification
		val messageBuilder = StringBuilder()
		messageBuilder.append(context.getString(R.string.mssage_new_short))
		if (!TextUtils.isEmpty(name)) {
			messageBuilder.append(' ').append(context.getString(R.string.sender_from)).append(' ').append(name)
		}

		// PREF_CHAT is the chat push setting
		val pushEnabled = PushUtil.getPushEnabled(context, PushUtil.PREF_CHAT)

		// Short-circuit evaluation means the second broadcast is sent only when the first was not
		// received. A notification needs both broadcasts unreceived, chat pushes enabled and a
		// non-empty sender id.
		if (!displayed && !LocalBroadcastManager.getInstance(context).sendBroadcast(intent) && pushEnabled && userId.isNotEmpty()) {
			showNotification(context, messageBuilder.toString(), message, userId, data)
		}

		return true

	}

	private fun showNotification(context: Context, title: String, message: String, userId: String, originalJson: JSONObject) {
		val pushIntent = DeeplinkUtils.createChatIntent(context, userId)
			.putExtra("com.parse.Data", originalJson.toString())

		val messageBuilder = NotificationHelper.inboxStyleNotification(context, title, message, userId).setContentIntent(
			PendingIntent.getActivity(context, userId.hashCode(), pushIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
		)
		val nm = context.notificationManager
		// Keying the id on the sender keeps one notification per sender, and each new message
		// replaces that sender's previous one.
		nm?.notify(userId.hashCode(), messageBuilder.build())
	}
}
