/*
 * Declares the cloud calls the app makes: sending chats, reporting users, account, time, version
 * and message maintenance, and user lookups. Each method returns nothing and passes its outcome,
 * either a result or a ParseException, to the FunctionCallback it is given.
 */
package com.quarovel.selfie.backendservice;

import com.parse.FunctionCallback;
import com.quarovel.selfie.model.SelfieUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface ParseCloudFunctionInterface {

	void sendChat(SelfieUser partner, String text, String attachment, FunctionCallback<HashMap> callback);

	void reportUser(SelfieUser user, String reason, FunctionCallback<String> callback);

	void deleteMe(FunctionCallback callback);

	void getServerTime(FunctionCallback callback);

	void checkVersion(FunctionCallback callback);

	void deleteMessages(List<String> expiringIds, FunctionCallback<String> callback);

	/**
	 * params reaches the backend as given, so its keys must match what the server function
	 * expects.
	 */
	void loadUsers(Map<String, Object> params, FunctionCallback<List<Map<String, Object>>> callback);

	void getUsersByUsernames(List<String> usernames, FunctionCallback<List<Map<String, Object>>> callback);
}
