/*
 * Opens the main screen's search for the exact path "/app/search/user", only for a logged-in user.
 */
package com.quarovel.selfie.ui.deeplinks

import android.app.Activity
import android.content.Intent

class UserSearchHandler : DeeplinkHandler(userSessionAware = true) {

    override fun handleDeeplink(activity: Activity, intent: Intent): Boolean {
        val url = intent.data?.path ?: ""

        // This ends in the same "show_search" intent that SearchHandler starts for "/search".
        return if (url == "/app/search/user") {
            activity.startActivity(DeeplinkUtils.createMainActivityIntent(activity, "show_search"))

            true
        } else {
            false
        }
    }
}
