/*
 * Handles pushes whose URI host is "subscribed". It bumps the foreign-activity counter and asks
 * the subscriptions manager to refresh the current user's subscribers. It then offers the event to
 * in-app receivers through a local broadcast. Only when no receiver matched and the
 * new-subscription push preference is on does it post a system notification that opens the
 * activities screen. The follower analytics event is tracked whenever the URI carries a user id,
 * whether or not a notification was shown.
 */
package com.quarovel.selfie.push.handlers

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.quarovel.selfie.R
import com.quarovel.selfie.analytics.AnalyticsEvent
import com.quarovel.selfie.app.SelfieApp
import com.quarovel.selfie.model.Event
import com.quarovel.selfie.model.SelfieUser
import com.quarovel.selfie.push.NotificationHelper
import com.quarovel.selfie.push.ParsePushHandler
import com.quarovel.selfie.push.PushReceiver
import com.quarovel.selfie.push.getUserName
import com.quarovel.selfie.ui.deeplinks.DeeplinkUtils
import com.quarovel.selfie.util.PushUtil
import com.quarovel.system.notificationManager
import org.json.JSONObject

class NewFanSubscriptionPushHandler : ParsePushHandler() {

	override fun handleParsePush(context: Context, uri: Uri, data: JSONObject): Boolean {

		if (uri.host != "subscribed") {
			return false
		}

		PushUtil.increaseForeignActivity(context)
		SelfieApp.component().subscriptionsManager()
				.requestSubscribersRefresh(SelfieUser.getCurrentSelfieUser())
		val userName = data.getUserName(context)
		val pushEnabled = PushUtil.getPushEnabled(context, PushUtil.PREF_NEWSUBSCRIPTION)
		val userId = uri.lastPathSegment

		return userId?.let {
			// The broadcast is always sent first; because of the && short-circuit, the preference
			// only decides the fallback notification and never stops the broadcast.
			if (!sendLocalNotification(context, uri, userName, it) && pushEnabled) {
				val title = context.getString(R.string.new_activities)
				val message = context.getString(R.string.new_subscription, userName)
				showNotification(context, title, message, it, data)
			}

			// track follower received event
			SelfieApp.component().analyticsFacade.trackEvent(AnalyticsEvent.FollowerReceivedEvent)
			true
		} ?: false
	}

	private fun showNotification(context: Context, title: String, message: String,
								 userId: String, originalJson: JSONObject) {
		val intent = DeeplinkUtils.createActivitiesIntent(context)
				.putExtra("userId", userId)
				.putExtra("activity_category", Event.Type.ABONNEMENT)
				.putExtra("com.parse.Data", originalJson.toString())
		val pending = PendingIntent.getActivity(context, PushReceiver.GENERAL_NOTIFICATIONID.hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
		val builder = NotificationHelper.inboxStyleNotification(context, title, message, "general")
				.setContentIntent(pending)
		context.notificationManager?.notify(PushReceiver.GENERAL_NOTIFICATIONID.hashCode(), builder.build())
	}

	private fun sendLocalNotification(context: Context, uri: Uri, name: String, userId: String): Boolean {
		val local = Intent(Intent.ACTION_VIEW, uri).putExtra("name", name).putExtra("userId", userId).putExtra("activity_category", Event.Type.ABONNEMENT)
		return LocalBroadcastManager.getInstance(context).sendBroadcast(local)
	}
}
