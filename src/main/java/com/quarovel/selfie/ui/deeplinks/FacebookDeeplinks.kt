package com.quarovel.selfie.ui.deeplinks

import android.content.Context
import android.content.Intent
import com.facebook.applinks.AppLinkData
import timber.log.Timber

/**
 * Stuff for dealing with deferred deeplinks delivered via Facebook.
 */
object FacebookDeeplinks {
    
    /**
     * Checks for any deferred Facebook deeplinks and opens them. This call will open new Activity
     * if deeplink is present so it's up to you to control when this method is called.
     */
    @JvmStatic
    fun openDeferredDeepLink(context: Context) {
        AppLinkData.fetchDeferredAppLinkData(context, object : AppLinkData.CompletionHandler{
            // A null result or a link without a target URI means nothing was deferred, so no
            // activity is started.
            override fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?) {
                //no deferred data was found
                val deferredData = appLinkData?.targetUri ?: return
                Timber.d("Facebook deferred deeplink: $deferredData")
                val intent = Intent(Intent.ACTION_VIEW).setData(deferredData)
                // The intent sets no new-task flag, so the context passed in should be an
                // Activity.
                context.startActivity(intent)
            }
        })
    }
    
}
