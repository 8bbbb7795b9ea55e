/*
 * Opens the chat list for the paths "/chat_list" or "/app/chatlist", only for a logged-in user.
 */
package com.quarovel.selfie.ui.deeplinks

import android.app.Activity
import android.content.Intent

class ShowChatListHandler : DeeplinkHandler(userSessionAware = true) {

    override fun handleDeeplink(activity: Activity, intent: Intent): Boolean {
        val url = intent.data?.path ?: ""

        return if (url == "/chat_list" || url == "/app/chatlist") {
            // This uses the same "showChat" action as createChatIntent, but without a user id
            // extra, so the main activity gets no specific chat to open.
            activity.startActivity(DeeplinkUtils.createMainActivityIntent(activity, "showChat"))

            true
        } else {
            false
        }
    }
}
