/*
 * Holds a PayPal account email. The class never assigns the field itself, so the field is null
 * unless something outside the class fills it.
 */
package com.quarovel.selfie.backendservice;

public class PayPalAccountInfo {

	private String paypalEmail;

	public String getPayPalEmail() {
		return paypalEmail;
	}
}
