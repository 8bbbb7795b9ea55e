/*
 * Parse-backed record that exposes a stored file's URL and an identifier string, returning null
 * when no file is set.
 */
package com.quarovel.selfie.model;

import android.text.TextUtils;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;

@ParseClassName("Asset")
public class Asset extends ParseObject {

	private static final String KEY_ASSET = "asset";

	public static final String KEY_IDENTIFIER = "identifier";

	public Asset() {
	}

	public String getFileUrl() {

		final ParseFile parseFile = getParseFile(KEY_ASSET);
		if (parseFile != null) {
			return parseFile.getUrl();
		}

		return null;
	}

	public String getIdentifier() {
		final String id = getString(KEY_IDENTIFIER);
		// A missing or empty identifier becomes "", so callers never receive null from this
		// getter.
		return (TextUtils.isEmpty(id) ? "" : id);
	}
}
