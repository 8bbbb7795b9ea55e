/*
 * Base for handlers of Parse pushes. handlePush is final: it returns false without Parse JSON or
 * URI, otherwise delegates to handleParsePush.
 */
package com.quarovel.selfie.push

import android.content.Context
import android.content.Intent
import android.net.Uri
import org.json.JSONObject

abstract class ParsePushHandler : PushHandler {
	final override fun handlePush(context: Context, intent: Intent): Boolean {
		val data = intent.getJsonData() ?: return false

		val uri = data.getUri() ?: return false

		return handleParsePush(context, uri, data)
	}

	abstract fun handleParsePush(context: Context, uri: Uri, data: JSONObject): Boolean

}
