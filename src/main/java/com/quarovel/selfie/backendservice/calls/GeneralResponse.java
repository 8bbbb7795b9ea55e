/*
 * Holds the Result and ResultCode pair Gson reads from call API replies. Subclasses read both
 * protected fields.
 */
package com.quarovel.selfie.backendservice.calls;

import com.google.gson.annotations.SerializedName;

public class GeneralResponse {

	@SerializedName( "Result" )
	protected String result;

	@SerializedName( "ResultCode" )
	protected int resultCode;

	/**
	 * A reply without ResultCode leaves the int at 0, which never matches 4.
	 */
	public boolean isNotEnoughStarsResult() {
		return resultCode == SelfieCallBackendInterface.Constants.RESULT_CODE_NOT_ENOUGH_STARS;
	}
}
