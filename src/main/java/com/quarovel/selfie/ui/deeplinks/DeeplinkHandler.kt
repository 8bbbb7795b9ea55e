/*
 * Base for all deep-link handlers: the public handle entry point adds a login check before the
 * subclass-specific path matching.
 */
package com.quarovel.selfie.ui.deeplinks

import android.app.Activity
import android.content.Intent
import com.quarovel.selfie.model.SelfieUser

abstract class DeeplinkHandler(private val userSessionAware: Boolean) {

    protected abstract fun handleDeeplink(activity: Activity, intent: Intent): Boolean

    /**
     * A session-aware handler reports false while no user is logged in, so the link falls through
     * to later handlers or the default main screen.
     */
    fun handle(activity: Activity, intent: Intent): Boolean {
        return if (userSessionAware && !SelfieUser.isLoggedIn())
            false
        else
            handleDeeplink(activity, intent)
    }

}
