package de.brisaro.setup

import android.app.Activity
import android.app.Application

import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.crashes.Crashes
import com.microsoft.appcenter.distribute.Distribute
import com.microsoft.appcenter.distribute.DistributeListener
import com.microsoft.appcenter.distribute.ReleaseDetails

object SmfAppCenter {

	/**
	 * @param showUpdateOn an update found by Distribute is offered only on an activity it accepts
	 * @param enabledForDebuggableBuild whether Distribute also checks for updates in a debuggable build
	 */
	class DistributionConfig(
		val showUpdateOn: (Activity) -> Boolean,
		val enabledForDebuggableBuild: Boolean,
	)

	/**
	 * Starts App Center with crash reporting and in-app update distribution.
	 */
	fun setup(application: Application, appSecret: String, distributionConfig: DistributionConfig) {
		Distribute.setEnabledForDebuggableBuild(distributionConfig.enabledForDebuggableBuild)
		Distribute.setListener(object : DistributeListener {
			// Returning true keeps the SDK's own update dialog away from activities that are not
			// accepted; the release is offered again on the next accepted one.
			override fun onReleaseAvailable(activity: Activity, releaseDetails: ReleaseDetails): Boolean =
				!distributionConfig.showUpdateOn(activity)

			override fun onNoReleaseAvailable(activity: Activity) = Unit
		})
		AppCenter.start(application, appSecret, Crashes::class.java, Distribute::class.java)
	}
}
