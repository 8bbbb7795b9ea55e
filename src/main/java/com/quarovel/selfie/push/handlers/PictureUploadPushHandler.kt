package com.quarovel.selfie.push.handlers

import android.app.PendingIntent
import android.content.Context
import android.net.Uri
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.quarovel.selfie.R
import com.quarovel.selfie.push.NotificationHelper
import com.quarovel.selfie.push.ParsePushHandler
import com.quarovel.selfie.push.getUploader
import com.quarovel.selfie.ui.deeplinks.DeeplinkUtils
import com.quarovel.selfie.util.PushUtil
import com.quarovel.selfie.util.extensions.contains
import com.quarovel.selfie.util.extensions.firstPathSegment
import com.quarovel.system.notificationManager
import org.json.JSONObject

class PictureUploadPushHandler : ParsePushHandler() {

	override fun handleParsePush(context: Context, uri: Uri, data: JSONObject): Boolean {

		return when {
			// deeplink starting with /subscription/<userid>/newimage/
			Regex("selfie://subscription/.+/newimage/.+").contains(uri.toString()) -> {
				handlePictureUploaded(context, uri, data)
				true
			}
			else -> false
		}
	}

	private fun handlePictureUploaded(context: Context, uri: Uri, data : JSONObject) {
		val userName = data.getUploader()
		val userId = uri.firstPathSegment
		val imageId = uri.lastPathSegment.orEmpty()

		val pushEnabled = PushUtil.getPushEnabled(context, PushUtil.PREF_NEWIMAGE)

		val local = NotificationHelper.createLocalBroadcastIntent(uri, data)
		val sent = LocalBroadcastManager.getInstance(context).sendBroadcast(local)
		if (!sent && pushEnabled) {
			if (imageId.isNotEmpty()) {
				val title = context.getString(R.string.new_activities)
				val message = context.getString(R.string.image_new, userName)
				val intent = DeeplinkUtils.createHomeFeedIntent(context, userId, imageId)

				// The same fixed number serves as both request code and notification id, so each
				// new-image notification replaces the previous one. FLAG_UPDATE_CURRENT refreshes
				// the extras of its target intent.
				val pending = PendingIntent.getActivity(context, -262472196, intent,
					PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
				val builder = NotificationHelper.inboxStyleNotification(context, title, message, NEW_IMAGE_NOTIFICATIONID)
						.setContentIntent(pending)
				context.notificationManager?.notify(-262472196, builder.build())
			}
		}
	}

	companion object {
		private const val NEW_IMAGE_NOTIFICATIONID = "new_image"
	}
}
