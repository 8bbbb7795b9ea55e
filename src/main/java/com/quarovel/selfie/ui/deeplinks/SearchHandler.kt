/*
 * Opens the main screen with the "show_search" action for the exact path "/search", only when a
 * user is logged in.
 */
package com.quarovel.selfie.ui.deeplinks

import android.app.Activity
import android.content.Intent

class SearchHandler : DeeplinkHandler(userSessionAware = true) {

    override fun handleDeeplink(activity: Activity, intent: Intent): Boolean {
        val url = intent.data?.path ?: ""

        // No flags are added, so the main activity is started on the task of the deep-link
        // activity.
        return if (url == "/search") {
            activity.startActivity(DeeplinkUtils.createMainActivityIntent(activity, "show_search"))

            true
        } else {
            false
        }
    }
}
