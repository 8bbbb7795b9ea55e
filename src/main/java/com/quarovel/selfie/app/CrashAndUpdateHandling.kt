/*
 * Sets up two services for SelfieApp from build-time values: SmfAppCenter with its secret and a
 * predicate matching only MainActivity, then SmfSentry with a DSN and "release".
 */
package com.quarovel.selfie.app

import com.quarovel.selfie.BuildConfig
import com.quarovel.selfie.ui.MainActivity

import de.brisaro.setup.SmfAppCenter
import de.brisaro.setup.SmfSentry

fun SelfieApp.initServices() {
    SmfAppCenter.setup(
        this,
        BuildConfig.APP_CENTER_APP_SECRET, SmfAppCenter.DistributionConfig(
            { activity -> activity is MainActivity },
            false,
        )
    )

    SmfSentry.setup(this, BuildConfig.SENTRY_DSN, "release")
}
