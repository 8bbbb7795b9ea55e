/*
 * Gson target for the create-call reply. Its fields are package-private, and only the Result text
 * has a getter.
 */
package com.quarovel.selfie.backendservice.calls;

import com.google.gson.annotations.SerializedName;

public class InitCallResponse {

	@SerializedName( "Result" )
	String result;

	@SerializedName( "ResultCode" )
	int resultCode;

	@SerializedName( "sessionID" )
	int sessionId;

	@SerializedName( "error" )
	String error;

	public String getResult() {
		return this.result;
	}
}
