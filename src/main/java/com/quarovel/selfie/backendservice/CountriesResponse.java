package com.quarovel.selfie.backendservice;

import java.util.List;

@SuppressWarnings("unused")
public class CountriesResponse {

	/**
	 * A list of all countries.
	 *
	 * @see #getCountries()
	 */
	private List<Country> countries;

	/**
	 * @return the list of all countries.
	 */
	public List<Country> getCountries() {
		// Returns the field itself, which is null when the JSON had no "countries" key.
		return countries;
	}
}
