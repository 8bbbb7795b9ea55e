/*
 * Routes incoming Parse push broadcasts and notification-dismiss broadcasts to the first handler
 * that accepts them. onReceive ignores everything while no user is logged in. It also ignores
 * pushes whose targetedUserId names a different user. It then tries the handlers in list order and
 * stops at the first that returns true. The companion holds the intent keys, actions and
 * notification ids the handlers share, plus a static bridge to NotificationHelper's counter reset.
 */
package com.quarovel.selfie.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.quarovel.selfie.model.SelfieUser
import com.quarovel.selfie.push.handlers.AccountDeletedPushHandler
import com.quarovel.selfie.push.handlers.CallPushHandler
import com.quarovel.selfie.push.handlers.ChatPushHandler
import com.quarovel.selfie.push.handlers.CommentPushHandler
import com.quarovel.selfie.push.handlers.Fsk18PushHandler
import com.quarovel.selfie.push.handlers.LikePushHandler
import com.quarovel.selfie.push.handlers.NewFanSubscriptionPushHandler
import com.quarovel.selfie.push.handlers.OpenBrowserPushHandler
import com.quarovel.selfie.push.handlers.PicturePushHandler
import com.quarovel.selfie.push.handlers.PictureRequestResponsePushHandler
import com.quarovel.selfie.push.handlers.PictureUploadPushHandler
import com.quarovel.selfie.push.handlers.ProfileVisitPushHandler
import com.quarovel.selfie.push.handlers.SofortPaymentPushHandler
import com.quarovel.selfie.push.handlers.StarsPushHandler
import com.quarovel.selfie.push.handlers.TelephonyStatePushHandler
import org.json.JSONObject
import timber.log.Timber

class PushReceiver : BroadcastReceiver() {

	// tried in order; the first handler that accepts the push handles it
	private val pushHandlers by lazy {
		// The list is built on the first onReceive of this instance; moving a handler earlier lets
		// it claim pushes before the ones after it.
		listOf(
			TelephonyStatePushHandler(),
			ClearNotificationHandler(),
			OpenBrowserPushHandler(),
			AccountDeletedPushHandler(),
			PictureRequestResponsePushHandler(),
			ChatPushHandler(),
			LikePushHandler(),
			CommentPushHandler(),
			PicturePushHandler(),
			StarsPushHandler(),
			Fsk18PushHandler(),
			NewFanSubscriptionPushHandler(),
			ProfileVisitPushHandler(),
			CallPushHandler(),
			SofortPaymentPushHandler(),
			PictureUploadPushHandler()
		)
	}

	override fun onReceive(context: Context, intent: Intent) {
		// While logged out, dismiss broadcasts are dropped as well, so notification counters are
		// not reset.
		if (!SelfieUser.isLoggedIn()) return

		// ensure that the receiver id of the push intent matches the current user; intents without
		// Parse data (a dismissed notification's delete intent) are meant for any user.
		val data = intent.getJsonData() ?: JSONObject()
		val receiverId = data.getTargetUserId()
		// An empty target id means the push is for any user.
		if (!TextUtils.isEmpty(receiverId) && SelfieUser.getCurrentUser().objectId != receiverId) {
			return
		}
		// The URI is only used in the logs; the intent's own data is preferred over the payload's
		// "u".
		val uri = intent.data ?: data.getUri()

		Timber.d("onReceive push notification: ${intent.action}/$uri")
		for (handler in pushHandlers) {
			if (handler.handlePush(context, intent)) {
				Timber.d("push notification handled by: %s", handler.javaClass.simpleName)
				return
			}
		}
		// An unhandled push is only logged, with nothing shown to the user.
		Timber.w("unhandled push notification: ${intent.action}/$uri")
	}

	companion object {
		const val DEBUG_BROADCAST = true
		const val KEY_SHOW = "show"
		const val KEY_MESSAGE = "message"
		const val KEY_USERID = "userId"
		const val KEY_NAME = "name"
		const val KEY_REFRESH_CONTENT = "refresh_content"
		/**
		 * This is the same extra that getJsonData reads.
		 */
		const val PARSE_DATA_KEY = "com.parse.Data"
		const val STAR_ACCOUNT_NOTIFICATIONID = "star_account"
		const val GENERAL_NOTIFICATIONID = "general"

		const val PATH_SENDER = "/sender"
		const val KEY_IMAGEID = "imageId"
		/**
		 * This has the same value as NotificationHelper.KEY_RESETCOUNTER, which the delete intent
		 * uses, so the two must stay equal.
		 */
		const val KEY_RESETCOUNTER = "reset"
		const val KEY_ACTIVITY_CATEGORY = "activity_category"

		const val ACTION_SHOW_FEED = "show_feed"
		const val ACTION_SHOW_CHAT = "showChat"
		const val ACTION_SHOW_TRANSACTIONS = "show_transactions"
		const val ACTION_SHOW_PROFILEVISITS = "show_visits"
		const val ACTION_SHOW_ACTIVITIES = "show_activities"
		const val ACTION_SHOW_FOREIGN_PROFILE = "show_foreign_profile"
		const val ACTION_SHOW_FOREIGN_IMAGE = "show_foreign_image"

		const val TYPE_CHAT = "chat"
		const val TYPE_DELETE = "deleted"

		@JvmStatic
		fun resetNotificationCounter(id: String) {
			NotificationHelper.resetNotificationCounter(id)
		}
	}
}
