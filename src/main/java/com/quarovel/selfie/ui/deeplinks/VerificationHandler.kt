/*
 * Opens any link whose path starts with "/parse/apps" in the in-app web view. The main screen's
 * search sits beneath it in the back stack. It is the only handler that works without a logged-in
 * user.
 */
package com.quarovel.selfie.ui.deeplinks

import android.app.Activity
import android.content.Intent
import androidx.core.app.TaskStackBuilder

class VerificationHandler : DeeplinkHandler(userSessionAware = false) {

    override fun handleDeeplink(activity: Activity, intent: Intent): Boolean {
        val url = intent.data?.path ?: ""

        // The match is a prefix test, so "/parse/apps/x/verify" also matches. The full URI string,
        // not just the path, is handed to the web view.
        return if (url.startsWith("/parse/apps")) {
            TaskStackBuilder.create(activity)
                    .addNextIntent(DeeplinkUtils.createMainActivityIntent(activity, "show_search"))
                    .addNextIntent(DeeplinkUtils.createWebViewIntent(activity, intent.data.toString()))
                    .startActivities()

            true
        } else {
            false
        }
    }

}
