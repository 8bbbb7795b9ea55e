// Stand-in for the Parse FCM module's com.parse.fcm.ParseFirebaseMessagingService, which can't be had.
// Plain stand-in: the service is a FirebaseMessagingService; Parse's own push handling is not rebuilt.
package com.parse.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class ParseFirebaseMessagingService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		super.onMessageReceived(remoteMessage);
	}

	@Override
	public void onNewToken(String token) {
		super.onNewToken(token);
	}
}
