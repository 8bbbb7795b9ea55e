/*
 * Declares an immutable card value with five string properties, a factory method, and a method
 * that hands Gson the matching JSON adapter.
 */
package com.quarovel.selfie.backendservice;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class CardData {

	/**
	 * The id is read from and written to JSON under the key card.
	 */
	@SerializedName("card")
	public abstract String id();
	@SerializedName("last4")
	public abstract String last4();
	@SerializedName("expYear")
	public abstract String expYear();
	@SerializedName("expMonth")
	public abstract String expMonth();
	@SerializedName("brand")
	public abstract String brand();

	public static CardData create(final String id, final String last4, final String expYear, final String expMonth, final String brand) {
		return new AutoValue_CardData(id, last4, expYear, expMonth, brand);
	}

	/**
	 * Each call returns a new adapter bound to the given Gson.
	 */
	public static TypeAdapter<CardData> typeAdapter(final Gson gson) {
		return new AutoValue_CardData.GsonTypeAdapter(gson);
	}
}
