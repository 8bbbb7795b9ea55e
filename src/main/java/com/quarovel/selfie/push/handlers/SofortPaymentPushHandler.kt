/*
 * Handles pushes whose URI host is sofort.received. The payload goes out as a local broadcast, and
 * if nothing in the app receives it, a notification reporting the credited amount is posted, which
 * opens the transactions screen. Unlike the visit handler, no user preference is checked, so this
 * fallback notification is always posted.
 */
package com.quarovel.selfie.push.handlers

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.quarovel.selfie.R
import com.quarovel.selfie.push.NotificationHelper
import com.quarovel.selfie.push.ParsePushHandler
import com.quarovel.selfie.push.PushReceiver
import com.quarovel.selfie.push.getAmount
import com.quarovel.selfie.ui.MainActivity
import com.quarovel.system.notificationManager

import org.json.JSONObject

class SofortPaymentPushHandler : ParsePushHandler() {

    override fun handleParsePush(context: Context, uri: Uri, data: JSONObject): Boolean {
        val host = uri.host
        if (host != "sofort.received") {
            return false
        }

        // The amount is inserted into the message as given, without being parsed as a number.
        val text = data.getAmount()
        val intent = NotificationHelper.createLocalBroadcastIntent(uri, data)
        if (!LocalBroadcastManager.getInstance(context).sendBroadcast(intent)) {
            val title = context.getString(R.string.star_account)

            val returnMessage = context.getString(R.string.sofort_stars_credited, text)

            val resultIntent = Intent(context, MainActivity::class.java)
            resultIntent.action = "show_transactions"
            resultIntent.putExtra("reset", "star_account")
            resultIntent.putExtra("com.parse.Data", data.toString())

            // This shares the star account id with StarsPushHandler, so this notification and its
            // pending intent replace any earlier star-account ones.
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

        return true
    }

}
