/*
 * Opens another user's profile from a "/app/user/<id>" path, only for a logged-in user.
 */
package com.quarovel.selfie.ui.deeplinks

import android.app.Activity
import android.content.Intent

class UserProfileHandler : DeeplinkHandler(userSessionAware = true) {

    override fun handleDeeplink(activity: Activity, intent: Intent): Boolean {
        // The group excludes "/", so "/app/user/abc" yields "abc". "/app/user/abc/chat" does not
        // match here and stays with ChatHandler.
        val regex = """/app/user/([^/]*)""".toRegex()

        val url = intent.data?.path ?: ""

        return regex.matchEntire(url)?.groups?.get(1)?.value
                ?.also {
                    activity.startActivity(DeeplinkUtils.createUserProfileIntent(activity, it))
                } != null

    }
}
