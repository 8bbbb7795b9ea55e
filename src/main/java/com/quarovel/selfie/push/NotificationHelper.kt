/*
 * Builds notifications on one channel and stacks repeated pushes that share an id into an
 * inbox-style notification. For each id it keeps, in process memory, a queue of recent lines and a
 * running count; inboxStyleNotification updates both through prepareInboxStyle. It also attaches a
 * delete intent that sends the id to PushReceiver, and resetNotificationCounter clears both maps
 * for that id. The maps are plain HashMaps, and their contents are lost when the process ends.
 */
package com.quarovel.selfie.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.quarovel.selfie.R
import com.quarovel.selfie.ui.deeplinks.DeeplinkUtils
import com.quarovel.system.notificationManager
import java.util.LinkedList
import java.util.Queue
import org.json.JSONObject

object NotificationHelper {

	/**
	 * Recent lines per id, oldest first; prepareInboxStyle trims the head.
	 */
	private val notificationMessages = hashMapOf<String, Queue<String>>()
	/**
	 * Messages per id since the last reset; this can exceed the queue length.
	 */
	private val notificationCount = hashMapOf<String, Int>()

	private const val CHANNEL_ID = "SELFIE_CHANNEL"
	private const val ANDROID_O = 26

	/**
	 * The head is removed only when the size is above 4 before adding, so the queue holds at most
	 * 5 lines.
	 */
	private const val MAX_NOTIFICATION_AMOUNT = 4
	/**
	 * Above 5 messages, the summary shows the number not listed. For example, a count of 7 gives
	 * "+2".
	 */
	private const val MAX_NOTIFICATION_COUNT = 5

	const val ACTION_CLEAR_NOTIFICATION = "clear_notification"
	const val KEY_RESETCOUNTER = "reset"

	/**
	 * Broadcast that PushReceiver gets when the notification is dismissed, carrying the id whose
	 * counter should reset. The request code comes from the id, so each id keeps its own.
	 */
	private fun clearNotificationIntent(context: Context, id: String): PendingIntent {
		val intent = Intent(context, PushReceiver::class.java).apply {
			action = ACTION_CLEAR_NOTIFICATION
			putExtra(KEY_RESETCOUNTER, id)
		}

		return PendingIntent.getBroadcast(context, id.hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
	}

	/**
	 * This does nothing unless the id is non-empty and both maps hold it.
	 */
	fun resetNotificationCounter(id: String) {
		if (!TextUtils.isEmpty(id) && notificationMessages.containsKey(id) && notificationCount.containsKey(id)) {
			notificationCount.remove(id)
			notificationMessages.remove(id)
		}
	}

	/**
	 * An unknown id counts as 1. inboxStyleNotification calls this after prepareInboxStyle, so the
	 * count is then at least 1.
	 */
	fun getCount(id: String): Int {
		return notificationCount[id] ?: 1
	}

	private fun prepareInboxStyle(id: String, newMessage: String, context: Context): NotificationCompat.InboxStyle {

		// The first message for an id creates its queue and starts its count at zero.
		if (!notificationMessages.containsKey(id)) {
			notificationMessages[id] = LinkedList<String>()
			notificationCount[id] = 0
		}

		notificationCount[id] = (notificationCount[id] ?: 0) + 1

		notificationMessages[id]!!.run {
			// For example, a size of 5 drops the oldest line and the add restores it to 5, while a
			// size of 4 grows to 5.
			if (size > MAX_NOTIFICATION_AMOUNT) remove()

			add(newMessage)

			// The if/else inside run yields the InboxStyle from setSummaryText, and the function
			// returns that.
			return NotificationCompat.InboxStyle().run {
				forEach { addLine(it) }

				if (notificationCount[id]!! > MAX_NOTIFICATION_COUNT) {
					setSummaryText("+" + (notificationCount[id]!! - MAX_NOTIFICATION_COUNT) + " " + context.getString(R.string.notification_more))
				} else {
					setSummaryText("")
				}
			}
		}
	}

	/**
	 * Posting needs CHANNEL_ID to exist on API 26+, which createNotificationChannel ensures. From
	 * API 26 the channel's importance, not this priority, controls the alert.
	 */
	fun prepareDefaultNotificationBuilder(context: Context, title: String, message: String): NotificationCompat.Builder {
		val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
		//noinspection deprecation
		return NotificationCompat.Builder(context, CHANNEL_ID)
				.setContentTitle(title)
				.setContentText(message)
				.setTicker(message)
				.setAutoCancel(true)
				.setSound(soundUri)
				.setSmallIcon(R.drawable.ic_notification)
				.setPriority(NotificationCompat.PRIORITY_HIGH)
	}

	fun inboxStyleNotification(context: Context, title: String, message: String, id: String): NotificationCompat.Builder {
		val notificationIntent = DeeplinkUtils.createActivitiesIntent(context)
		// Using id.hashCode gives each id its own PendingIntent; FLAG_UPDATE_CURRENT keeps it and
		// refreshes its extras.
		val pendingIntent = PendingIntent.getActivity(context, id.hashCode(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

		return prepareDefaultNotificationBuilder(context, title, message)
				.setStyle(prepareInboxStyle(id, message, context))
				.setNumber(getCount(id))
				.setContentIntent(pendingIntent)
				.setDeleteIntent(clearNotificationIntent(context, id))
	}

	fun createLocalBroadcastIntent(uri: Uri, data: JSONObject): Intent {
		// No context is passed, so a blank name becomes an empty string.
		val name = data.getUserName()

		return Intent(Intent.ACTION_VIEW, uri)
				.apply {
					putExtra(PushReceiver.KEY_NAME, name)
					// For a path such as /sender/abc, this puts "abc" in the extra.
					putExtra(PushReceiver.KEY_USERID, uri.lastPathSegment)
					addFlags(Intent.FLAG_DEBUG_LOG_RESOLUTION)
				}
	}

	/**
	 * This must run before notifications are posted on API 26+. Calling it again with the same id
	 * does not reset a channel the user has changed.
	 */
	fun createNotificationChannel(context: Context) {
		// Create the NotificationChannel, but only on API 26+ because
		// the NotificationChannel class is new and not in the support library
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

		val name = context.getString(R.string.channel_name)
		val importance = NotificationManager.IMPORTANCE_DEFAULT
		val channel = NotificationChannel(CHANNEL_ID, name, importance)

		context.notificationManager
				?.createNotificationChannel(channel)
	}

}
