/*
 * Receives an incoming deep-link intent and offers it to a fixed list of handlers, stopping at the
 * first one that reports it handled the link. When no handler accepts the link, the main screen is
 * started as the root of a fresh task instead. This also happens when a session-aware handler
 * declines because no user is logged in.
 */
package com.quarovel.selfie.ui.deeplinks

import android.content.Intent
import android.os.Bundle
import com.quarovel.selfie.ui.BaseActivity
import timber.log.Timber

class AppDeeplinkActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Timber.d("Deeplink: %s", intent.data.toString())

        // find stops at the first handler that returns true, and each handler starts its screens
        // only when it returns true, so at most one handler acts on a link.
        val handlers = listOf(
                ChatHandler(),
                UserProfileHandler(),
                PushSettingsHandler(),
                VerificationHandler(),
                UserSearchHandler(),
                SearchHandler(),
                ShowProfileHandler(),
                BuyStarsHandler(),
                ShowChatListHandler(),
                BuyPremiumHandler(),
                ShowHomeHandler()
        )

        handlers.find { it.handle(this, intent) }
                ?: startActivity(DeeplinkUtils.createMainActivityIntent(this).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }
}
