/*
 * Read-only Parse object for a moderator skill with plain and pretty descriptions. toString
 * returns the plain description, and equality is based only on the server objectId.
 */
package com.quarovel.selfie.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("ModeratorSkill")
public class ModeratorSkill extends ParseObject {

	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_PRETTY_DESCRIPTION = "prettyDescription";
	public static final String KEY_USAGES = "usages";

	public ModeratorSkill() {
		super();
	}

	public String getDescription() {
		return getString(KEY_DESCRIPTION);
	}

	public String getPrettyDescription() {
		return getString(KEY_PRETTY_DESCRIPTION);
	}

	@Override
	public String toString() {
		return getDescription();
	}

	@Override
	public boolean equals(final Object o) {
		// Two instances are equal only when both have the same non-null objectId. An unsaved
		// instance, whose objectId is null, is not equal to anything, not even itself.
		return o != null && o instanceof ModeratorSkill && getObjectId() != null && getObjectId().equals(((ModeratorSkill) o).getObjectId());
	}

	@Override
	public int hashCode() {
		return getObjectId().hashCode();
	}
}
