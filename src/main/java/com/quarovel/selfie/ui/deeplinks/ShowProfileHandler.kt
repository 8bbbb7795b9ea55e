/*
 * Opens the current user's own profile for the paths "/profile" or "/app/me", only for a logged-in
 * user.
 */
package com.quarovel.selfie.ui.deeplinks

import android.app.Activity
import android.content.Intent

class ShowProfileHandler : DeeplinkHandler(userSessionAware = true) {

    override fun handleDeeplink(activity: Activity, intent: Intent): Boolean {
        val url = intent.data?.path ?: ""

        // Both paths lead to the same "show_profile" action. Another user's profile goes through
        // UserProfileHandler instead.
        return if (url == "/profile" || url == "/app/me") {
            activity.startActivity(DeeplinkUtils.createMainActivityIntent(activity, "show_profile"))

            true
        } else {
            false
        }
    }
}
