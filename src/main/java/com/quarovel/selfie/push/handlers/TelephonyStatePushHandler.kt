package com.quarovel.selfie.push.handlers

import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager

import com.quarovel.selfie.data.CallService
import com.quarovel.selfie.push.PushHandler

/**
 * Takes the phone-state broadcast and passes the new state with the incoming number to CallService,
 * which follows a call from the operator's numbers through ringing, off-hook and idle.
 */
class TelephonyStatePushHandler : PushHandler {
	override fun handlePush(context: Context, intent: Intent): Boolean {
		if (intent.action != TelephonyManager.ACTION_PHONE_STATE_CHANGED)
			return false
		val state = when (intent.getStringExtra(TelephonyManager.EXTRA_STATE)) {
			TelephonyManager.EXTRA_STATE_RINGING -> TelephonyManager.CALL_STATE_RINGING
			TelephonyManager.EXTRA_STATE_OFFHOOK -> TelephonyManager.CALL_STATE_OFFHOOK
			else -> TelephonyManager.CALL_STATE_IDLE
		}
		@Suppress("DEPRECATION")
		CallService.get().onCallStateChanged(state, intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER))
		return true
	}
}
