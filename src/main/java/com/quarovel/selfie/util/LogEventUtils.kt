/*
 * Builds a compact JSON string holding a quantity and an action string, serialized with Gson; Java
 * callers reach it through LogEventUtils.
 */
@file:JvmName("LogEventUtils")

package com.quarovel.selfie.util

import com.google.gson.Gson
import com.google.gson.JsonObject

private const val ACTION = "action"
private const val QUANTITY = "quantity"

/**
 * Keys appear in insertion order, quantity before action, so quantity 2.0 with action "x" gives
 * {"quantity":2.0,"action":"x"}.
 */
fun getContentType(action: String, quantity: Double) : String {
    val contentObject = JsonObject()
    contentObject.addProperty(QUANTITY, quantity)
    contentObject.addProperty(ACTION, action)
    return Gson().toJson(contentObject)
}
