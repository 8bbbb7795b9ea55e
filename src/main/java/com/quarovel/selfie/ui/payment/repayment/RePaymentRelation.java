/*
 * Lists the exchange options of the repayment flow, each with the string that travels in fragment
 * arguments and is sent to the server as the amount.
 */
package com.quarovel.selfie.ui.payment.repayment;

public enum RePaymentRelation {
	STARS_250("250"),
	STARS_500("500"),
	STARS_1000("1000"),
	TWO_TO_ONE("2to1");

	private final String exchangeValue;

	RePaymentRelation(String exchangeValue) {
		this.exchangeValue = exchangeValue;
	}

	/**
	 * Scans the values in order. It returns null for an unknown or null value, so callers check
	 * the result before use.
	 */
	public static RePaymentRelation byExchangeValue(String value) {
		final RePaymentRelation[] values = RePaymentRelation.values();
		for (RePaymentRelation relation : values) {
			if (relation.getExchangeValue().equals(value)) {
				return relation;
			}
		}

		return null;
	}

	public String getExchangeValue() {
		return exchangeValue;
	}
}
