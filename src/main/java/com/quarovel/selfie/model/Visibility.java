/*
 * Maps picture visibility options to resource ids and back, looking them up by id or by
 * case-insensitive name and returning null when nothing matches. VisibilityHelper narrows the
 * allowed set to PUBLIC when the newest version read from ParseConfigUtil equals one exact string.
 */
package com.quarovel.selfie.model;

import com.quarovel.selfie.R;
import com.quarovel.selfie.util.ParseConfigUtil;

import java.util.EnumSet;
import java.util.Objects;

public enum Visibility {

	PUBLIC(R.id.vis_public),
	PRIVATE(R.id.vis_private),
	FSK18(R.id.vis_fsk18),
	/**
	 * Shares PUBLIC's id, so byId for that id returns PUBLIC, which is declared first.
	 */
	CHAT_ATTACHMENT(R.id.vis_public);

	public final int id;

	private Visibility(int id) { this.id = id; }

	public static Visibility byId(int id) {
		for(Visibility value : Visibility.values()) {
			if(value.id == id) {
				return value;
			}
		}
		return null;
	}

	public static Visibility byName(String name) {
		for(Visibility value : Visibility.values()) {
			if(value.name().equalsIgnoreCase(name)) {
				return value;
			}
		}
		return null;
	}

	public static class VisibilityHelper {

		public static boolean shouldDisablePrivateImages() {
			String version = ParseConfigUtil.searchCountryNewestVersion();
			return Objects.equals(version, "1.9.76");
		}

		/**
		 * Returns the given set itself when no narrowing applies.
		 */
		public static EnumSet<Visibility> filterVisibilitiesByVersion(EnumSet<Visibility> visibilities) {
			return shouldDisablePrivateImages() ? EnumSet.of(PUBLIC) : visibilities;
		}
	}
}
