/*
 * Starts the welcome activity through a TaskStackBuilder holding only that intent, so it opens as
 * the root of a new task rather than on top of the caller.
 */
@file:JvmName("NavigationUtils")

package com.quarovel.selfie.ui.navigation

import android.app.Activity
import android.content.Intent
import androidx.core.app.TaskStackBuilder
import com.quarovel.selfie.ui.WelcomeActivity

fun navigateToWelcomeScreen(activity: Activity) {
    TaskStackBuilder.create(activity).apply {
        addNextIntent(Intent(activity, WelcomeActivity::class.java))
        startActivities()
    }
}
