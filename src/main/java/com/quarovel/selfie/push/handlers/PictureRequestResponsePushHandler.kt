/*
 * Dispatches chat request pushes by matching the full URI string against three patterns: request
 * created, granted and rejected. Created and granted each try a local broadcast first. When no
 * in-app receiver matched and the new-requests push preference is on, they post a notification:
 * created opens the private request screen with a back stack, and granted opens the activities
 * screen. Granted and rejected both ask the private picture requests manager to refresh, and
 * rejected does nothing else. A URI matching none of the patterns returns false.
 */
package com.quarovel.selfie.push.handlers

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.TaskStackBuilder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.quarovel.selfie.R
import com.quarovel.selfie.app.SelfieApp
import com.quarovel.selfie.model.Event
import com.quarovel.selfie.push.NotificationHelper
import com.quarovel.selfie.push.ParsePushHandler
import com.quarovel.selfie.push.PushReceiver
import com.quarovel.selfie.push.getUserName
import com.quarovel.selfie.ui.deeplinks.DeeplinkUtils
import com.quarovel.selfie.ui.settings.PrivateRequestActivity
import com.quarovel.selfie.util.PushUtil
import com.quarovel.selfie.util.extensions.contains
import com.quarovel.system.notificationManager
import org.json.JSONObject

class PictureRequestResponsePushHandler : ParsePushHandler() {

	override fun handleParsePush(context: Context, uri: Uri, data: JSONObject): Boolean {

		val uriString = uri.toString()
		when {
			Regex("selfie://chat/requestcreated/.*").contains(uriString) -> {
				handleRequestCreated(context, uri, data)
			}
			Regex("selfie://chat/requestgranted/.*").contains(uriString) -> {
				handleRequestGranted(context, uri, data)
			}
			Regex("selfie://chat/requestrejected/.*").contains(uriString) -> {
				handleRequestRejected()
			}
			else -> return false
		}
		return true
	}

	private fun handleRequestCreated(context: Context, uri: Uri, data: JSONObject) {
		val pushEnabled = PushUtil.getPushEnabled(context, PushUtil.PREF_NEWREQUESTS)
		val local = NotificationHelper.createLocalBroadcastIntent(uri, data)
		val sent = LocalBroadcastManager.getInstance(context).sendBroadcast(local)
		if (!sent && pushEnabled) {
			val name = data.getUserName(context)
			val title = context.getString(R.string.new_requests_title)
			val message = context.getString(R.string.new_request, name)
			val intent = Intent(context, PrivateRequestActivity::class.java)
			intent.putExtra("reset", "request")
			intent.putExtra("com.parse.Data", data.toString())
			// addNextIntentWithParentStack places the request screen's declared parent activities
			// beneath it, so pressing back from the notification's target leads into the app
			// rather than out of it.
			val stackBuilder = TaskStackBuilder.create(context).addNextIntentWithParentStack(intent)
			val pending = stackBuilder.getPendingIntent(REQUEST_NOTIFICATIONID.hashCode(),
				PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
			// Keying this notification on "request" rather than on the general id means a new
			// request replaces only an earlier request notification, not the general activities
			// one.
			val builder = NotificationHelper.inboxStyleNotification(context, title, message, REQUEST_NOTIFICATIONID)
					.setContentTitle(context.getString(R.string.new_requests_title))
					.setContentIntent(pending)
			context.notificationManager?.notify(REQUEST_NOTIFICATIONID.hashCode(), builder.build())
		}
	}

	private fun handleRequestGranted(context: Context, uri: Uri, data: JSONObject) {
		// Unlike the created case, a granted request counts as foreign activity and triggers a
		// refresh before any broadcast is sent.
		PushUtil.increaseForeignActivity(context)
		SelfieApp.component().privatePictureRequestsManager().requestRefresh()
		val pushEnabled = PushUtil.getPushEnabled(context, PushUtil.PREF_NEWREQUESTS)
		val local = NotificationHelper.createLocalBroadcastIntent(uri, data).putExtra("activity_category", Event.Type.REQUESTACCEPTED)
		val sent = LocalBroadcastManager.getInstance(context).sendBroadcast(local)
		if (!sent && pushEnabled) {
			val name = data.getUserName(context)
			val title = context.getString(R.string.new_activities)
			val message = context.getString(R.string.accepted_request, name)
			val intent = DeeplinkUtils.createActivitiesIntent(context).putExtra("com.parse.Data", data.toString())
			val pending = PendingIntent.getActivity(context, PushReceiver.GENERAL_NOTIFICATIONID.hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
			val builder = NotificationHelper.inboxStyleNotification(context, title, message, "general")
				.setContentIntent(pending)
			context.notificationManager?.notify(PushReceiver.GENERAL_NOTIFICATIONID.hashCode(), builder.build())
		}
	}

	private fun handleRequestRejected() {
		SelfieApp.component().privatePictureRequestsManager().requestRefresh()
	}

	companion object {
		private const val REQUEST_NOTIFICATIONID = "request"
	}
}
