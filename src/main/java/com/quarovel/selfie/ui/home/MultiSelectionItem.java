package com.quarovel.selfie.ui.home;

/**
 * An entry of a multi-selection pop-up: an identifier and a title to show. Two items are equal when
 * they are of the same class and have the same identifier, so a newly made item matches the one in
 * the list.
 */
public abstract class MultiSelectionItem {

	public abstract String getIdentifier();

	public abstract String getTitle();

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		String identifier = getIdentifier();
		String otherIdentifier = ((MultiSelectionItem) o).getIdentifier();
		return identifier == null ? otherIdentifier == null : identifier.equals(otherIdentifier);
	}

	@Override
	public int hashCode() {
		String identifier = getIdentifier();
		return identifier == null ? 0 : identifier.hashCode();
	}
}
