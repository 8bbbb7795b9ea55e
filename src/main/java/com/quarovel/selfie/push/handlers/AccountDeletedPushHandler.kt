/*
 * Handles pushes whose URI host is "deleted" by re-broadcasting the push URI locally as an
 * ACTION_VIEW intent and returning true; any other host returns false and does nothing else.
 */
package com.quarovel.selfie.push.handlers

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.quarovel.selfie.push.ParsePushHandler

import org.json.JSONObject

class AccountDeletedPushHandler : ParsePushHandler() {
	override fun handleParsePush(context: Context, uri: Uri, data: JSONObject): Boolean {
		if (uri.host != "deleted")
			return false
		LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(Intent.ACTION_VIEW, uri))
		return true
	}
}
