/*
 * Reads Parse push payloads. getJsonData parses the intent's com.parse.Data extra as JSON, and
 * small getters read single fields by short keys. The getters use optString, so an absent field
 * gives an empty string instead of throwing.
 */
package com.quarovel.selfie.push

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.quarovel.selfie.R
import org.json.JSONObject

private const val FIELD_URI = "u"
private const val FIELD_TARGET_USER = "targetedUserId"
private const val FIELD_DURATION = "duration"
private const val FIELD_RECEIVER = "receiver"
private const val FIELD_OBJECT_ID = "objectid"
private const val FIELD_MESSAGE = "m"
private const val FIELD_TITLE = "t"
private const val FIELD_IMAGE_TITLE = "imageTitle"
private const val FIELD_AMOUNT = "amount"
private const val FIELD_UPLOADER = "uploaderUsername"
private const val FIELD_NAME = "name"

/**
 * Any Throwable from parsing, such as malformed JSON, gives null instead of an exception.
 */
private fun String.asJsonObject(): JSONObject? {
	return try {
		JSONObject(this)
	}
	catch (e: Throwable) {
		null
	}
}

fun Intent.getJsonData(): JSONObject? {
	return getStringExtra("com.parse.Data")?.asJsonObject()
}
fun JSONObject.getUri(): Uri? {
	// A missing "u" field gives Uri.parse of an empty string, an empty Uri rather than null.
	return optString(FIELD_URI)?.let { Uri.parse(it) }
}
fun JSONObject.getTargetUserId(): String {
	return optString(FIELD_TARGET_USER)
}
fun JSONObject.getDuration(): String {
	return optString(FIELD_DURATION)
}
fun JSONObject.getReceiver(): String {
	return optString(FIELD_RECEIVER)
}
fun JSONObject.getObjectId(): String {
	return optString(FIELD_OBJECT_ID)
}
fun JSONObject.getMessage(): String {
	return optString(FIELD_MESSAGE)
}
fun JSONObject.getTitle(): String {
	return optString(FIELD_TITLE)
}
fun JSONObject.getImageTitle(): String {
	return optString(FIELD_IMAGE_TITLE)
}
fun JSONObject.getAmount(): String {
	return optString(FIELD_AMOUNT)
}
fun JSONObject.getUploader(): String {
	return optString(FIELD_UPLOADER)
}
/**
 * A blank name falls back to the R.string.unknown text when a context is given. With no context it
 * returns "", so for a name of "  " it gives "".
 */
fun JSONObject.getUserName(context: Context? = null): String {
	return optString(FIELD_NAME)?.takeIf { it.isNotBlank() } ?: context?.getString(R.string.unknown).orEmpty()
}
