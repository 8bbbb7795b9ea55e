/*
 * Implements the cloud calls on top of Parse. Each live method packs its arguments into a map and
 * calls ParseCloud.callFunctionInBackground with a function name, and Parse later invokes the
 * callback. Callers reach the class through getService, which returns one static instance shared
 * across the app. deleteMe, getServerTime, checkVersion and deleteMessages make no call and answer
 * at once.
 */
package com.quarovel.selfie.backendservice;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.quarovel.selfie.model.SelfieUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class ParseCloudFunctions implements ParseCloudFunctionInterface {

	private static final String NOT_IMPLEMENTED = "Not implemented";

	/**
	 * Created when the class loads; getService hands out this same instance every time.
	 */
	private static ParseCloudFunctionInterface functionInterface = new ParseCloudFunctions();

	public static ParseCloudFunctionInterface getService() {
		return functionInterface;
	}

	@Override
	public void sendChat(SelfieUser partner, String text, String attachment, FunctionCallback<HashMap> callback) {
		Timber.d("sendChat() called with partner = [%s], text = [%s], callback = [%s]", partner, text, callback);

		HashMap<String, Object> params = new HashMap<>();
		// Only the partner's objectId is sent, so partner must not be null. text and attachment go
		// as given, including null.
		params.put("partner", partner.getObjectId());
		params.put("text", text);
		params.put("attachment", attachment);

		ParseCloud.callFunctionInBackground("sendChat", params, callback);
	}

	@Override
	public void reportUser(SelfieUser user, String reason, FunctionCallback<String> callback) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("reportedObjectId", user.getObjectId());
		params.put("reason", reason);

		ParseCloud.callFunctionInBackground("reportUser", params, callback);
	}

	@Override
	public void deleteMe(FunctionCallback callback) {
		// Invokes the callback at once on the calling thread with a null result and a
		// ParseException of code 42 carrying the "Not implemented" message. The three methods
		// below behave the same way.
		callback.done(null, new ParseException(42, NOT_IMPLEMENTED));
	}


	@Override
	public void getServerTime(FunctionCallback callback) {
		callback.done(null, new ParseException(42, NOT_IMPLEMENTED));
	}

	@Override
	public void checkVersion(FunctionCallback callback) {
		callback.done(null, new ParseException(42, NOT_IMPLEMENTED));
	}

	@Override
	public void deleteMessages(List<String> expiringIds, FunctionCallback<String> callback) {
		callback.done(null, new ParseException(42, NOT_IMPLEMENTED));
	}

	@Override
	public void loadUsers(Map<String, Object> params, FunctionCallback<List<Map<String, Object>>> callback) {
		Timber.d("loadUsers() called with params = [%s]", params);
		// The method is named loadUsers, but the server function it invokes is "getUsers"; params
		// goes over unchanged.
		ParseCloud.callFunctionInBackground("getUsers", params, callback);
	}

	@Override
	public void getUsersByUsernames(List<String> usernames, FunctionCallback<List<Map<String, Object>>> callback) {
		Timber.d("getUsersByUsernames() called with usernames = [%s]", usernames);

		HashMap<String, Object> map = new HashMap<>();
		// The whole list travels under the single key "usernames".
		map.put("usernames", usernames);
		ParseCloud.callFunctionInBackground("getUsersByUsernames", map, callback);
	}
}
