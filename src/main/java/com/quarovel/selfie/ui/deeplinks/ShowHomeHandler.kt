/*
 * Opens the main screen with the "show_feed" action for the exact path "/home", only for a
 * logged-in user.
 */
package com.quarovel.selfie.ui.deeplinks

import android.app.Activity
import android.content.Intent

class ShowHomeHandler : DeeplinkHandler(userSessionAware = true) {

    override fun handleDeeplink(activity: Activity, intent: Intent): Boolean {
        val url = intent.data?.path ?: ""
        return if (url == "/home") {
            // Unlike createHomeFeedIntent, no "userId" or "imageId" extras and no task-clearing
            // flags are set here.
            activity.startActivity(DeeplinkUtils.createMainActivityIntent(activity, "show_feed"))

            true
        } else {
            false
        }
    }
}
