package com.quarovel.selfie.util;

import com.quarovel.selfie.backendservice.calls.InitCallResponse;
import com.quarovel.selfie.backendservice.calls.SelfieCallClient;
import com.quarovel.selfie.model.SelfieUser;

import retrofit2.Callback;

/**
 * Requests of the call operator.
 */
public class CallUtil {

	/** The client id this app sends to the calls API. */
	private static final String CLIENT_ID = "1";

	/**
	 * Asks the call operator to connect caller and partner by phone; the answer goes to callback.
	 */
	public static void initCall(SelfieUser caller, SelfieUser partner, Callback<InitCallResponse> callback) {
		SelfieCallClient.getService()
				.initiateCall(caller.getObjectId(), partner.getObjectId(), CLIENT_ID)
				.enqueue(callback);
	}
}
