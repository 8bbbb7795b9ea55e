/*
 * Carries the price Gson reads from the JSON key price. A negative price marks a failed lookup,
 * and invalid() uses -1 for that.
 */
package com.quarovel.selfie.backendservice.calls;

public class PricingResponse {

	private int price;

	public int getPrice() {
		return price;
	}

	public boolean isInvalid() {
		return price < 0;
	}

	public static PricingResponse invalid() {
		PricingResponse response = new PricingResponse();
		response.price = -1;

		return response;
	}
}
