package com.quarovel.selfie.backendservice;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CardResponse {

	/**
	 * A list of all cards
	 *
	 * @see #getCards()
	 */
	@SerializedName("cards")
	private List<CardData> cards;

	/**
	 * @return the list of all cards
	 */
	public List<CardData> getCards() {
		// Returns the field itself, which is null when the JSON had no "cards" key.
		return cards;
	}
}
