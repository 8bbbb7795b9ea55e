/*
 * Firebase messaging service that lets the Parse base class handle each message and token first,
 * then passes messages to KochavaPushHandler and tokens to the Kochava tracker.
 */
package com.quarovel.selfie.push

import com.google.firebase.messaging.RemoteMessage
import com.kochava.base.Tracker
import com.parse.fcm.ParseFirebaseMessagingService

class MessageReceiverService : ParseFirebaseMessagingService() {
	override fun onMessageReceived(message: RemoteMessage) {
		super.onMessageReceived(message)
		KochavaPushHandler.handleKochavaPush(message, this)
	}

	override fun onNewToken(token: String) {
		super.onNewToken(token)
		Tracker.addPushToken(token)
	}
}
