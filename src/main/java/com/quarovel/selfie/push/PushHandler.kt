/*
 * A handler returns true if it consumed the push, otherwise false.
 */
package com.quarovel.selfie.push

import android.content.Context
import android.content.Intent

interface PushHandler {
	fun handlePush(context: Context, intent: Intent): Boolean
}
