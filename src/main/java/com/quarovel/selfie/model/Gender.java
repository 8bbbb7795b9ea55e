/*
 * Maps genders to view ids and names, giving UNDEFINED when nothing matches.
 */
package com.quarovel.selfie.model;

import com.quarovel.selfie.R;

public enum Gender {

	UNDEFINED(0),
	MALE(R.id.male),
	FEMALE(R.id.female);

	public final int id;

	private Gender(int id) {
		this.id = id;
	}

	public static Gender byId(int id) {
		for (Gender gender : values()) {
			if (gender.id == id) {
				return gender;
			}
		}
		return UNDEFINED;
	}

	/**
	 * Case-insensitive; a null name matches nothing and gives UNDEFINED.
	 */
	public static Gender byName(String name) {

		for (Gender g : values()) {
			if (g.name().equalsIgnoreCase(name)) {
				return g;
			}
		}
		return Gender.UNDEFINED;
	}

}
