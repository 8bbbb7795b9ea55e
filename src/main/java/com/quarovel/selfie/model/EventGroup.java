/*
 * Read-only view of a stored EventGroup, which holds a type, an acting user, an actor flag and
 * lists of events, images and users. Its type uses the same Event.Type ordinals as Event.
 */
package com.quarovel.selfie.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.util.List;

@ParseClassName("EventGroup")
public class EventGroup extends ParseObject {

	private static final String KEY_TYPE = "type";
	private static final String KEY_USER = "user";
	private static final String IS_ACTOR = "isActor";
	private static final String KEY_EVENTS = "events";
	private static final String KEY_IMAGES = "images";
	private static final String KEY_USERS = "users";

	/**
	 * Same decoding as Event.getType, so both depend on the enum's constant order.
	 */
	public Event.Type getType() {
		int typePos = getInt(KEY_TYPE);
		if (typePos > Event.Type.values().length - 1) {
			throw new IllegalArgumentException("unknown event group type");
		}
		return Event.Type.values()[typePos];
	}

	/**
	 * The actor is read from the user key, not actor as in Event.
	 */
	public SelfieUser getActor() {
		return (SelfieUser) getParseUser(KEY_USER);
	}

	public boolean isActor() {
		return getBoolean(IS_ACTOR);
	}

	public List<ImageUpload> getImages() {
		return getList(KEY_IMAGES);
	}

	public List<SelfieUser> getUsers() {
		return getList(KEY_USERS);
	}

	public List<Event> getEvents() {
		return getList(KEY_EVENTS);
	}

}
