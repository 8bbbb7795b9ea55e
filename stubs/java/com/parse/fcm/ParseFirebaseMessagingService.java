// Stand-in for the Parse FCM module's com.parse.fcm.ParseFirebaseMessagingService, which can't be had.
// A Parse push comes as FCM data (push id, time, channel and the push's JSON under "data") and is handed to
// Parse's own PushRouter, which broadcasts com.parse.push.intent.RECEIVE with com.parse.Data to the app.
// Other messages (no push id or time) are left to the subclass. Token registration with Parse is not rebuilt.
package com.parse.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.parse.PushRouter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class ParseFirebaseMessagingService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		super.onMessageReceived(remoteMessage);
		Map<String, String> fields = remoteMessage.getData();
		JSONObject data = null;
		try {
			if (fields.get("data") != null) {
				data = new JSONObject(fields.get("data"));
			}
		} catch (JSONException e) {
			return;
		}
		PushRouter.getInstance().handlePush(fields.get("push_id"), fields.get("time"), fields.get("channel"), data);
	}

	@Override
	public void onNewToken(String token) {
		super.onNewToken(token);
	}
}
