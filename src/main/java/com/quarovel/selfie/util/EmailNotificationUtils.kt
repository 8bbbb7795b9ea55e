/*
 * Reads and writes the current SelfieUser's email notification flag. The setter changes the flag
 * locally, then persists it with a background save that reports to the callback.
 */
@file:JvmName("EmailNotificationUtils")

package com.quarovel.selfie.util

import com.parse.SaveCallback
import com.quarovel.selfie.model.SelfieUser

val emailNotificationsEnabled: Boolean
	get() {
		val user = SelfieUser.getCurrentSelfieUser()
		return user.isEmailNotificationEnabled
	}

fun setEmailNotificationEnabled(enabled: Boolean, callback: SaveCallback) {
	val user = SelfieUser.getCurrentSelfieUser()
	user.isEmailNotificationEnabled = enabled
	user.saveInBackground(callback)
}
