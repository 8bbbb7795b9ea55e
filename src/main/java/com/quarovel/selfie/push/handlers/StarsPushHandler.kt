/*
 * Routes star-related pushes by URI pattern to one of three handlers: stars received from an admin
 * or another user, stars removed, and email or daily rewards. Each handler first tries a local
 * broadcast so an open screen can react, and posts a notification only when no receiver took it.
 * Every notification uses the same star account id, so a newer star notification replaces the
 * previous one. handleParsePush returns true for any recognized pattern, even when the handler
 * later stops on a bad amount.
 */
package com.quarovel.selfie.push.handlers

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.quarovel.selfie.R
import com.quarovel.selfie.analytics.AnalyticsEvent
import com.quarovel.selfie.analytics.checkLocKeyValue
import com.quarovel.selfie.analytics.getLocKeyValue
import com.quarovel.selfie.analytics.locKeyPresent
import com.quarovel.selfie.model.Event
import com.quarovel.selfie.push.NotificationHelper
import com.quarovel.selfie.push.ParsePushHandler
import com.quarovel.selfie.push.PushReceiver
import com.quarovel.selfie.push.getAmount
import com.quarovel.selfie.push.getUserName
import com.quarovel.selfie.ui.MainActivity
import com.quarovel.selfie.util.PushUtil
import com.quarovel.selfie.util.extensions.contains
import com.quarovel.system.notificationManager

import org.json.JSONObject

class StarsPushHandler : ParsePushHandler() {

    override fun handleParsePush(context: Context, uri: Uri, data: JSONObject): Boolean {
        val url = uri.toString()

        // Patterns are tried in order and the first hit wins; an unrecognized URI returns false so
        // other handlers can try it.
        if ("selfie://stars/admin.*".toRegex().contains(url)) {
            handleReceivedStars(context, uri, data, true)
        } else if ("selfie://stars/sender/.*".toRegex().contains(url)) {
            handleReceivedStars(context, uri, data, false)
        } else if ("selfie://starsremoved/.*".toRegex().contains(url)) {
            handleStarsRemoved(context, uri, data)
        } else if ("selfie://emailreward.*".toRegex().contains(url)) {
            handleStarReward(context, uri, data, RewardType.EMAIL)
        } else if ("selfie://dailybonus.*".toRegex().contains(url)) {
            handleStarReward(context, uri, data, RewardType.DAILY)
        } else {
            return false
        }

        return true
    }

    private fun handleReceivedStars(
        context: Context,
        uri: Uri,
        data: JSONObject,
        fromAdmin: Boolean
    ) {
        // This runs before the amount is validated, so it still happens for a push whose amount
        // fails to parse, even though nothing is then broadcast or shown.
        PushUtil.increaseForeignActivity(context)

        val senderName = data.getUserName(context)
        val amount = data.getAmount()
        // A missing or non-integer amount ends handling here; for example, "25" gives 25, while
        // "2.5" returns.
        val intAmount = amount.toIntOrNull() ?: return
        val pushEnabled = PushUtil.getPushEnabled(context, PushUtil.PREF_NEWGIFTS)

        // The earned-star event is tracked only when both helper checks pass, independent of the
        // broadcast outcome.
        if (locKeyPresent(data)) {
            val locKeyValue = getLocKeyValue(data)
            if (checkLocKeyValue(locKeyValue)) {
                AnalyticsEvent.StarEarnedEvent.track()
            }
        }

        val intent = NotificationHelper.createLocalBroadcastIntent(uri, data)
        // The category extra lets the receiver tell admin grants apart from user gifts.
        if (fromAdmin) {
            intent.putExtra("activity_category", Event.Type.ADMIN_ADDED_STARS)
        } else {
            intent.putExtra("activity_category", Event.Type.GIFTMADE)
        }
        if (!LocalBroadcastManager.getInstance(context).sendBroadcast(intent)) {
            if (pushEnabled) {
                val title = context.getString(R.string.star_account)

                // The count is passed twice, once to choose the plural form and once to fill the
                // format placeholder, so 1 and 5 can select different plural strings.
                val starsText =
                    context.resources.getQuantityString(R.plurals.stars_amount, intAmount, intAmount)

                // Admin grants name the app as the giver; user gifts name the sender read from the
                // payload.
                val returnMessage: String = if (fromAdmin) {
                    String.format(
                        context.getString(R.string.admin_stars_gifted),
                        context.getString(R.string.app_label),
                        starsText
                    )
                } else {
                    String.format(context.getString(R.string.stars_gifted), senderName, starsText)
                }

                // No content intent is set here, unlike the reward and Sofort notifications.
                val mBuilder =
                    NotificationHelper.inboxStyleNotification(context, title, returnMessage, "star_account")
                val mNotifyMgr = context.notificationManager
                mNotifyMgr?.notify(PushReceiver.STAR_ACCOUNT_NOTIFICATIONID.hashCode(), mBuilder.build())
            }
        }
    }

    private fun handleStarsRemoved(context: Context, uri: Uri, data: JSONObject) {
        PushUtil.increaseForeignActivity(context)

        val amount = data.getAmount()
        // Unlike the other handlers, a bad amount does not stop processing; -1 is substituted and
        // still reaches the broadcast and the plural lookup.
        val intAmount = amount.toIntOrNull() ?: -1
        val intent = NotificationHelper.createLocalBroadcastIntent(uri, data)
            .putExtra("activity_category", Event.Type.ADMIN_REMOVED_STARS)
        // No push preference is consulted here, so a removal is always notified when no receiver
        // handles the broadcast.
        if (!LocalBroadcastManager.getInstance(context).sendBroadcast(intent)) {
            val title = context.getString(R.string.star_account)
            val starsText = context.resources.getQuantityString(R.plurals.stars_amount, intAmount, intAmount)

            val returnMessage: String = String.format(context.getString(R.string.stars_removed), starsText)

            val mBuilder =
                NotificationHelper.inboxStyleNotification(context, title, returnMessage, "star_account")
            val mNotifyMgr = context.notificationManager
            mNotifyMgr?.notify(PushReceiver.STAR_ACCOUNT_NOTIFICATIONID.hashCode(), mBuilder.build())
        }
    }

    private fun handleStarReward(
        context: Context,
        uri: Uri,
        data: JSONObject,
        type: RewardType
    ) {
        val text = data.getAmount()
        // Rewards with a non-integer amount are dropped before any broadcast.
        val intAmount = text.toIntOrNull() ?: return
        val intent = NotificationHelper.createLocalBroadcastIntent(uri, data)
        if (!LocalBroadcastManager.getInstance(context).sendBroadcast(intent)) {
            val title = context.getString(R.string.star_account)

            val starsText = context.resources.getQuantityString(R.plurals.stars_amount, intAmount, intAmount)
            // The when is exhaustive over RewardType, so adding a constant forces a new message
            // choice here.
            val id = when (type) {
                RewardType.EMAIL -> R.string.email_bonus_credited
                RewardType.DAILY -> R.string.daily_bonus_credited
            }
            val returnMessage: String = String.format(context.getString(id), starsText)

            val resultIntent = Intent(context, MainActivity::class.java)
            resultIntent.action = "show_transactions"
            resultIntent.putExtra("reset", "star_account")
            resultIntent.putExtra("com.parse.Data", data.toString())

            // This uses the same request code as the Sofort handler, so FLAG_UPDATE_CURRENT
            // overwrites that pending intent's extras with this payload.
            val resultPendingIntent = PendingIntent.getActivity(
                context,
                PushReceiver.STAR_ACCOUNT_NOTIFICATIONID.hashCode(),
                resultIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )

            val mBuilder =
                NotificationHelper.inboxStyleNotification(context, title, returnMessage, "star_account")
                    .setContentIntent(resultPendingIntent)

            val mNotifyMgr = context.notificationManager
            mNotifyMgr?.notify(PushReceiver.STAR_ACCOUNT_NOTIFICATIONID.hashCode(), mBuilder.build())
        }
    }
}
