/*
 * Represents a language as a selectable item, keyed by its code and titled by its display name. It
 * also builds a sorted list of languages from the platform's available locales.
 */
package com.quarovel.selfie.backendservice;

import android.text.TextUtils;

import com.quarovel.selfie.ui.home.MultiSelectionItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class Language extends MultiSelectionItem {

	private String iso;
	private String localName;

	public Language(final String iso, final String localName) {
		this.iso = iso;
		this.localName = localName;
	}

	public static Language fromIso(final String iso) {
		return new Language(iso, "");
	}

	@Override
	public String getIdentifier() {
		return iso;
	}

	@Override
	public String getTitle() {
		return localName;
	}

	public static List<Language> getAvailableLanguages() {
		List<Language> languages = new ArrayList<>();
		final Locale[] LOCALES = Locale.getAvailableLocales();

		for (Locale locale : LOCALES) {
			// only plain language locales (without a country) are listed
			if(!TextUtils.isEmpty(locale.getCountry()) || languages.contains(Language.fromIso(locale.getLanguage()))) {
				Timber.d(locale.toString());
				continue;
			}

			// Codes are upper-cased with Locale.US so the result does not depend on the device's
			// case rules. Titles come from getDisplayLanguage in the default locale.
			languages.add(new Language(locale.getLanguage().toUpperCase(Locale.US), locale.getDisplayLanguage()));
		}

		// Sorts by display name with plain String comparison, which is case-sensitive and not
		// locale-aware.
		Collections.sort(languages, (language, language1) -> language.localName.compareTo(language1.localName));

		return languages;
	}
}
