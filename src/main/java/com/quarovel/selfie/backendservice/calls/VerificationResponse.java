/*
 * Gson target for the number-verification reply. Its private fields have no getters.
 */
package com.quarovel.selfie.backendservice.calls;

import com.google.gson.annotations.SerializedName;

public class VerificationResponse {

	@SerializedName( "Result" )
	private String result;

	@SerializedName( "ResultCode" )
	private int resultCode;
}
