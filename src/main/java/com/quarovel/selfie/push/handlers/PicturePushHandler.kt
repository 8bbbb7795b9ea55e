/*
 * Handles pushes whose URI host is "picture" and routes them by path prefix: "/sender" goes to the
 * unlock handling and "/deleted" to the delete handling. Both branches first send a local
 * broadcast built from the URI and payload. They fall back to a system notification only when no
 * in-app receiver matched that broadcast. The unlock branch also counts foreign activity, tracks
 * the star-earned analytics event and honours the unlock push preference. The delete branch
 * notifies whenever the broadcast went unheard, with no preference check.
 */
package com.quarovel.selfie.push.handlers

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.quarovel.selfie.R
import com.quarovel.selfie.analytics.AnalyticsEvent
import com.quarovel.selfie.model.Event
import com.quarovel.selfie.push.NotificationHelper
import com.quarovel.selfie.push.ParsePushHandler
import com.quarovel.selfie.push.PushReceiver
import com.quarovel.selfie.push.getImageTitle
import com.quarovel.selfie.push.getUserName
import com.quarovel.selfie.ui.MainActivity
import com.quarovel.selfie.ui.deeplinks.DeeplinkUtils
import com.quarovel.selfie.util.PushUtil
import com.quarovel.system.notificationManager
import org.json.JSONObject

class PicturePushHandler : ParsePushHandler() {

	override fun handleParsePush(context: Context, uri: Uri, data: JSONObject): Boolean {

		if (uri.host != "picture") {
			return false
		}

		if (uri.path.orEmpty().startsWith("/sender")) {
			handlePictureUnlocked(context, uri, data)
		} else if (uri.path.orEmpty().startsWith("/deleted")) {
			handlePictureDeleted(context, uri, data)
		}
		// Every picture URI is claimed, even one whose path matches neither prefix, in which case
		// nothing else happens.
		return true
	}

	private fun handlePictureUnlocked(context: Context, uri: Uri, data: JSONObject) {
		PushUtil.increaseForeignActivity(context)
		val pushEnabled = PushUtil.getPushEnabled(context, PushUtil.PREF_UNLOCK)
		val local = NotificationHelper.createLocalBroadcastIntent(uri, data).putExtra("activity_category", Event.Type.IMAGEBOUGHT)
		val sent = LocalBroadcastManager.getInstance(context).sendBroadcast(local)

		// The analytics event is tracked before the fallback check, so it fires whether or not a
		// notification follows.
		AnalyticsEvent.StarEarnedEvent.track()

		if (!sent && pushEnabled) {
			val name = data.getUserName(context)
			val title = context.getString(R.string.new_activities)
			val message = context.getString(R.string.image_bought, name)
			val intent = DeeplinkUtils.createActivitiesIntent(context).putExtra("com.parse.Data", data.toString())
			// Sharing the general request code and notification id with the other general
			// notifications makes this one replace an earlier general notification.
			// FLAG_UPDATE_CURRENT swaps in the new payload extras.
			val pending = PendingIntent.getActivity(context, PushReceiver.GENERAL_NOTIFICATIONID.hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
			val builder = NotificationHelper.inboxStyleNotification(context, title, message, "general")
				.setContentIntent(pending)
			context.notificationManager?.notify(PushReceiver.GENERAL_NOTIFICATIONID.hashCode(), builder.build())
		}
	}

	private fun handlePictureDeleted(context: Context, uri: Uri, data: JSONObject) {
		val local = NotificationHelper.createLocalBroadcastIntent(uri, data)
		val sent = LocalBroadcastManager.getInstance(context).sendBroadcast(local)

		if (!sent) {
			val title = context.getString(R.string.app_label)
			val imageTitle = data.getImageTitle()
			// The format string is chosen by whether the payload carried an image title.
			val message = when {
				TextUtils.isEmpty(imageTitle) -> String.format(context.getString(R.string.image_deleted), imageTitle)
				else -> String.format(context.getString(R.string.image_deleted_title), imageTitle.orEmpty())
			}

			val mIntent = Intent(context, MainActivity::class.java)
					.putExtra("com.parse.Data", data.toString())
			val mPendingIntent = PendingIntent.getActivity(context, IMAGE_DELETED_NOTIFICATIONID.hashCode(), mIntent,
				PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
			val builder = NotificationHelper.prepareDefaultNotificationBuilder(context, title, message)
				.setContentTitle(context.getString(R.string.app_label))
				.setContentIntent(mPendingIntent)
			context.notificationManager?.notify(IMAGE_DELETED_NOTIFICATIONID.hashCode(), builder.build())
		}
	}

	companion object {
		private const val IMAGE_DELETED_NOTIFICATIONID = "image_deleted"
	}
}
