/*
 * Opens a chat with the user whose id is taken from a "/app/user/<id>/chat" path. Only logged-in
 * users are handled.
 */
package com.quarovel.selfie.ui.deeplinks

import android.app.Activity
import android.content.Intent

class ChatHandler : DeeplinkHandler(userSessionAware = true) {

    override fun handleDeeplink(activity: Activity, intent: Intent): Boolean {
        val regex = """/app/user/([^/]*)/chat""".toRegex()

        val url = intent.data?.path ?: ""

        // matchEntire needs the whole path to match, so "/app/user/abc/chat" yields "abc".
        // "/app/user//chat" yields an empty, non-null id and is still handled.
        return regex.matchEntire(url)?.groups?.get(1)?.value
                ?.also {
                    activity.startActivity(DeeplinkUtils.createChatIntent(activity, it))
                } != null

    }

}
