package com.quarovel.selfie.push

import android.content.Context
import android.content.Intent

/**
 * Takes the broadcast that a dismissed notification sends (NotificationHelper's delete intent) and
 * resets the counter and inbox lines kept for its id.
 */
class ClearNotificationHandler : PushHandler {
	override fun handlePush(context: Context, intent: Intent): Boolean {
		if (intent.action != NotificationHelper.ACTION_CLEAR_NOTIFICATION)
			return false
		intent.getStringExtra(NotificationHelper.KEY_RESETCOUNTER)?.let { NotificationHelper.resetNotificationCounter(it) }
		return true
	}
}
