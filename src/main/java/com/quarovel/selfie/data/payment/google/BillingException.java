package com.quarovel.selfie.data.payment.google;

/**
 * A failed billing step. The code is the Play billing response code, or one of the negative codes
 * below for what the helper itself detects.
 */
public class BillingException extends Exception {

	public static final int VERIFICATION_FAILED = -1003;
	// Same as GooglePaymentManager.IABHELPER_USER_CANCELLED, which the screens compare against.
	public static final int USER_CANCELLED = -1005;

	private final int code;

	public BillingException(int code, String message) {
		super(message + " (code " + code + ")");
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
