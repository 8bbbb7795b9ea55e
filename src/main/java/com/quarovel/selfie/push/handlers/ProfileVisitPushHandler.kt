/*
 * Turns a profile-visit push into either an in-app local broadcast or, when no local receiver
 * takes it, a system notification that opens the visits screen. Any push matching the visit
 * pattern returns true, whether or not a notification was shown, so later handlers never see it.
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
import com.quarovel.selfie.push.getUserName
import com.quarovel.selfie.ui.MainActivity
import com.quarovel.selfie.util.PushUtil
import com.quarovel.system.notificationManager

import org.json.JSONObject

class ProfileVisitPushHandler : ParsePushHandler() {

    override fun handleParsePush(context: Context, uri: Uri, data: JSONObject): Boolean {
        // matches needs the whole URI string to fit the pattern, so any other URI is declined with
        // false and left for other handlers.
        if (!uri.toString().matches("selfie://profile/visit/.*".toRegex())) {
            return false
        }

        // The preference is read before broadcasting, but it only matters on the notification
        // fallback path.
        val pushEnabled = PushUtil.getPushEnabled(context, PushUtil.PREF_NEWPROFILEVISIT)

        val intent = NotificationHelper.createLocalBroadcastIntent(uri, data)
        // sendBroadcast returns false when no registered receiver matches, meaning no open screen
        // handled it; only then is a notification posted, and only if visit pushes are enabled.
        if (!LocalBroadcastManager.getInstance(context).sendBroadcast(intent)) {
            if (pushEnabled) {
                val title = context.getString(R.string.new_visit_title)
                val text = context.getString(R.string.new_visit, data.getUserName(context))

                val resultIntent = Intent(context, MainActivity::class.java)
                resultIntent.action = "show_visits"
                resultIntent.putExtra("reset", VISIT_NOTIFICATIONID)
                resultIntent.putExtra("com.parse.Data", data.toString())
                // The request code and the notification id both come from the same constant's
                // hash, so each new visit updates the one pending intent's extras and replaces the
                // earlier notification instead of stacking another.
                val resultPendingIntent = PendingIntent.getActivity(
                    context,
                    VISIT_NOTIFICATIONID.hashCode(),
                    resultIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )

                val mBuilder = NotificationHelper.inboxStyleNotification(context, title, text, VISIT_NOTIFICATIONID)
                    .setContentIntent(resultPendingIntent)

                val mNotifyMgr = context.notificationManager
                mNotifyMgr?.notify(VISIT_NOTIFICATIONID.hashCode(), mBuilder.build())
            }
        }

        return true
    }

    companion object {
        private const val VISIT_NOTIFICATIONID = "visit"
    }
}
