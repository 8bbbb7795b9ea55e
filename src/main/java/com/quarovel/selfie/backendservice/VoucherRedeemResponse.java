/*
 * Holds a voucher-redemption reply: the granted currency units, read from the JSON key
 * "currency_units", and a days value. Both are kept as strings, so callers must parse them.
 */
package com.quarovel.selfie.backendservice;

import com.google.gson.annotations.SerializedName;

public class VoucherRedeemResponse {

	@SerializedName("currency_units")
	private String currencyUnits;
	private String days;

	public String getCurrencyUnits() {
		return currencyUnits;
	}

	public void setCurrencyUnits(String currencyUnits) {
		this.currencyUnits = currencyUnits;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}
}
