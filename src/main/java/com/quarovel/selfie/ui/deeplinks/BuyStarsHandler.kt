/*
 * Opens the star purchase screen for the paths "/stars" and "/app/stars", only for a logged-in
 * user. The main activity is placed beneath it in the back stack.
 */
package com.quarovel.selfie.ui.deeplinks

import android.app.Activity
import android.content.Intent
import androidx.core.app.TaskStackBuilder

class BuyStarsHandler : DeeplinkHandler(userSessionAware = true) {

    override fun handleDeeplink(activity: Activity, intent: Intent): Boolean {

        val url = intent.data?.path ?: ""
        // Only these two exact paths match. "/stars/extra" returns false and the next handler in
        // the list is tried. The main activity is added first so Back from the payment screen
        // returns to it.
        return if (url == "/stars" || url == "/app/stars") {
            TaskStackBuilder.create(activity)
                    .addNextIntent(DeeplinkUtils.createMainActivityIntent(activity))
                    .addNextIntent(DeeplinkUtils.createBuyStarIntent(activity))
                    .startActivities()

            return true
        } else {
            false
        }
    }
}
