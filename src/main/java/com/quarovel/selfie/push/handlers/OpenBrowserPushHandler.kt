/*
 * Turns pushes with an http or https URI into a notification that opens the link through whichever
 * activity handles ACTION_VIEW for it. The payload must carry both a title and a message;
 * otherwise the push is declined by returning false.
 */
package com.quarovel.selfie.push.handlers

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.quarovel.selfie.push.NotificationHelper
import com.quarovel.selfie.push.ParsePushHandler
import com.quarovel.selfie.push.getMessage
import com.quarovel.selfie.push.getTitle
import com.quarovel.system.notificationManager
import org.json.JSONObject

class OpenBrowserPushHandler : ParsePushHandler() {

	override fun handleParsePush(context: Context, uri: Uri, data: JSONObject): Boolean {

		if (uri.scheme != "http" && uri.scheme != "https") {
			return false
		}

		val message = data.getMessage()
		val title = data.getTitle()

		// A push lacking either text field is rejected without showing anything.
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(message)) {
			return false
		}

		showNotification(context, title, message, uri)
		return true
	}

	private fun showNotification(context: Context, title: String, message: String,
								 uri: Uri) {
		val intent = Intent(Intent.ACTION_VIEW, uri)
		val pendingIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
		val builder = NotificationHelper.prepareDefaultNotificationBuilder(context, title, message)
				.setStyle(NotificationCompat.BigTextStyle().bigText(message))
				.setContentIntent(pendingIntent)
		// The current time truncated to Int gives each push its own notification id, so several
		// link notifications stay side by side instead of replacing one another.
		context.notificationManager?.notify(System.currentTimeMillis().toInt(), builder.build())
	}
}
