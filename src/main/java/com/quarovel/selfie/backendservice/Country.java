package com.quarovel.selfie.backendservice;

import android.content.Context;

import com.quarovel.selfie.ui.home.MultiSelectionItem;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

@SuppressWarnings("unused")
public class Country extends MultiSelectionItem {

	/**
	 * The calling code. e.g., {@code "+1"}
	 *
	 * @see #getCallingCode()
	 * @see #setCallingCode(String)
	 */
	private String callingCode;

	/**
	 * The current locale name. e.g. {@code "Switzerland"}.
	 *
	 * @see #getCurrentLocaleName()
	 * @see #setCurrentLocaleName(String)
	 */
	private String currentLocaleName;

	/**
	 * The English name. e.g., {@code "Switzerland"}
	 */
	private String englishName;

	/**
	 * The local name. e.g., {@code "Schweiz"}.
	 *
	 * @see #getName()
	 */
	private String localName;

	/**
	 * The ISO country code. e.g., {@code "CH"}. {@link #getIdentifier()} returns {@link #iso}.
	 *
	 * @see #getIdentifier()
	 */
	private String iso;

	/**
	 * The currency. e.g., {@code "CHF"}
	 */
	private String currency;

	/**
	 * All fields stay null until they are set.
	 */
	public Country() {
	}

	/**
	 * @param iso the ISO country code
	 * @param localName the local name
	 */
	public Country(final String iso, final String localName) {
		this.iso = iso;
		this.localName = localName;
	}

	/**
	 * Only the ISO code is known here. The name is an empty string, so getTitle() and toString()
	 * return "".
	 */
	public static Country fromIso(final String iso) {
		return new Country(iso, "");
	}

	public static Country fromIsoWithCallingCode(final String iso, final Context context) {
		final Country country = new Country(iso, "");
		// Builds a new PhoneNumberUtil on every call. For example, "CH" gives "+41", while an
		// unknown region gives "+0" because the library returns 0.
		country.callingCode = "+" + PhoneNumberUtil.createInstance(context).getCountryCodeForRegion(iso);
		return country;
	}

	/**
	 * Same as {@link #getTitle()}
	 *
	 * @return same as {@link #getTitle()}
	 */
	public String getName() {
		// Returns localName, not currentLocaleName or englishName.
		return localName;
	}

	/**
	 * @return the calling code. e.g. {@code "+1"}
	 */
	public String getCallingCode() {
		return callingCode;
	}

	/**
	 * @param callingCode the calling code, e.g. {@code "+1"}
	 */
	public void setCallingCode(String callingCode) {
		this.callingCode = callingCode;
	}

	/**
	 * @return the current locale name. e.g. "Switzerland"
	 */
	public String getCurrentLocaleName() {
		return currentLocaleName;
	}

	/**
	 * @param currentLocaleName e.g. "Switzerland"
	 */
	public void setCurrentLocaleName(String currentLocaleName) {
		this.currentLocaleName = currentLocaleName;
	}

	@Override
	public String toString() {
		// Can be null for an instance built with the no-argument constructor.
		return localName;
	}

	@Override
	public String getIdentifier() {
		// The identifier is the ISO code, for example "CH".
		return iso;
	}

	@Override
	public String getTitle() {
		return localName;
	}
}
