/*
 * Builds the intents that the deep-link handlers start. Most target the main activity with an
 * action string naming the screen to show, plus extras. The rest target the settings, premium,
 * payment or web view screens.
 */
package com.quarovel.selfie.ui.deeplinks

import android.content.Context
import android.content.Intent
import com.quarovel.selfie.ui.MainActivity
import com.quarovel.selfie.ui.WebViewActivity
import com.quarovel.selfie.ui.payment.UserPaymentActivity
import com.quarovel.selfie.ui.settings.BecomePremiumUserActivity
import com.quarovel.selfie.ui.settings.SettingsActivity

object DeeplinkUtils {

    @JvmStatic
    fun createUserProfileIntent(context: Context, userId: String) = createMainActivityIntent(context, "show_foreign_profile")
            .putExtra("userId", userId)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)

    @JvmStatic
    fun createChatIntent(context: Context, userId: String) = createMainActivityIntent(context, "showChat")
            .putExtra("showChat", userId)
            .putExtra("userId", userId)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)

    /**
     * "reset" is set to "general" and "refresh_content" to true alongside the "show_activities"
     * action. It uses the task-clearing flags like the other main-activity builders.
     */
    fun createActivitiesIntent(context: Context) = createMainActivityIntent(context, "show_activities")
            .putExtra("reset", "general")
            .putExtra("refresh_content", true)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)

    /**
     * With the default null action the intent carries no action, which is how handlers and the
     * activity's fallback open the plain main screen. Callers that need clearing flags add them
     * themselves.
     */
    fun createMainActivityIntent(context: Context, action: String? = null) = Intent(context, MainActivity::class.java)
            .setAction(action)

    /**
     * "Fragment" is passed as an Int extra that SettingsActivity reads. No flags are added, so it
     * relies on the caller's task stack.
     */
    fun createNotificationSettingsIntent(context: Context): Intent = Intent(context, SettingsActivity::class.java)
            .putExtra("Fragment", 3)

    /**
     * Carries both "userId" and "imageId" with the "show_feed" action, clearing the current task.
     */
    fun createHomeFeedIntent(context: Context, userId: String, imageId: String) = createMainActivityIntent(context, "show_feed")
            .putExtra("userId", userId)
            .putExtra("imageId", imageId)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)

    /**
     * No extras or flags: the premium and payment screens are plain explicit intents stacked by
     * the caller.
     */
    fun createBecomePremiumIntent(context: Context) = Intent(context, BecomePremiumUserActivity::class.java)

    fun createBuyStarIntent(context: Context) = Intent(context, UserPaymentActivity::class.java)

    /**
     * Delegates to WebViewActivity's own intent factory with the given URL string.
     */
    fun createWebViewIntent(context: Context, url: String) = WebViewActivity.createIntent(context, url)

}
