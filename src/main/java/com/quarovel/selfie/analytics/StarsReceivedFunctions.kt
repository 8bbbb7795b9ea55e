package com.quarovel.selfie.analytics

import org.json.JSONObject

private const val APSOBJECT = "aps"
private const val ALERTOBJECT = "alert"
private const val LOCKEY = "loc-key"

//check if the push payload's alert contains a loc-key
fun locKeyPresent(data: JSONObject): Boolean {
    // A missing "aps" or "alert" reads as null, so false also means no alert at all.
    val jsonObject = data.optJSONObject(APSOBJECT)?.optJSONObject(ALERTOBJECT)
    return jsonObject?.has(LOCKEY) ?: false
}

//accepted loc-key values
private val LocKeyValues =
    arrayOf("stars_gifted", "image_bought")

//After check if key is present return its loc-key first to set for Function below
fun getLocKeyValue(data: JSONObject): String {
    // Throws when loc-key is absent; check locKeyPresent first.
    return data.getJSONObject(APSOBJECT).getJSONObject(ALERTOBJECT).getString(LOCKEY)
}

//check if loc-key value matches
fun checkLocKeyValue(locKeyValue: String): Boolean {
    // Exact, case-sensitive match.
    return LocKeyValues.contains(locKeyValue)
}
