// Stand-in for the Supersonic mediation SDK's com.supersonic.mediationsdk.logger.SupersonicError, which can't
// be had.
package com.supersonic.mediationsdk.logger;

public class SupersonicError {

	private final int errorCode;
	private final String errorMessage;

	public SupersonicError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return "errorCode:" + errorCode + ", errorMessage:" + errorMessage;
	}
}
