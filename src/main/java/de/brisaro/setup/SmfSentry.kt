/*
 * Initialises Sentry for the app. Each outgoing event is tagged with the build type and a
 * versionName-versionCode release. A Timber tree is also planted that forwards logged messages to
 * Sentry as breadcrumbs.
 */
package de.brisaro.setup

import android.app.Application
import android.util.Log

import io.sentry.Breadcrumb
import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.SentryLevel
import io.sentry.android.core.SentryAndroid

import timber.log.Timber

object SmfSentry {

	fun setup(application: Application, sentryDSN: String, buildType: String) {
		SentryAndroid.init(application) { options ->
			options.dsn = sentryDSN
			options.setBeforeSend { event: SentryEvent, any: Any? ->
				val packageInfo = application.packageManager.getPackageInfo(application.packageName, 0)
				event.environment = buildType
				event.release = packageInfo.versionName + "-" + packageInfo.versionCode
				event
			}
		}
		Timber.plant(SentryLogTree())
	}

	@JvmStatic
	fun capture(e: Throwable) {
		Sentry.captureException(e)
	}

	fun setTag(tagKey: String, value: String) {
		Sentry.setTag(tagKey, value)
	}

	private class SentryLogTree : Timber.DebugTree() {
		override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
			// VERBOSE folds into DEBUG, and any priority not listed becomes INFO.
			val level: SentryLevel = when (priority) {
				Log.ASSERT -> SentryLevel.FATAL
				Log.DEBUG -> SentryLevel.DEBUG
				Log.ERROR -> SentryLevel.ERROR
				Log.INFO -> SentryLevel.INFO
				Log.VERBOSE -> SentryLevel.DEBUG
				Log.WARN -> SentryLevel.WARNING
				else -> SentryLevel.INFO
			}

			val breadcrumb = Breadcrumb()
			breadcrumb.message = "$tag: $message"
			breadcrumb.level = level

			// Breadcrumbs are kept and travel with later captured events rather than being sent on
			// their own.
			Sentry.addBreadcrumb(breadcrumb)
		}
	}
}
