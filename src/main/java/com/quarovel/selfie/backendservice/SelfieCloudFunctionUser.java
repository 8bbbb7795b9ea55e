/*
 * Wraps one user record returned by a cloud function as a raw key-value map, with constants naming
 * the keys the map may hold. get returns values as plain Objects, so callers cast them to the type
 * they expect.
 */
package com.quarovel.selfie.backendservice;

import java.util.Map;

public class SelfieCloudFunctionUser {

	private Map<String, Object> userData;

	public static final String KEY_ID = "objectId";
	public static final String KEY_USERNAME = "username";
	public static final String KEY_LANGUAGE = "language";
	public static final String KEY_GENDER = "gender";
	public static final String KEY_LOCATION = "location";
	public static final String KEY_IMAGE = "image";
	public static final String KEY_CALLS_ACCEPTED = "callsAccepted";
	public static final String KEY_HASCONTENT = "hasContent";
	public static final String KEY_LASTTIMEONLINE = "lastTimeOnline";
	public static final String KEY_NUMBER_IS_VERIFIED = "numberIsVerified";
	public static final String KEY_COUNTRY = "country";
	public static final String KEY_IMAGE_THUMBNAIL = "imageThird";
	public static final String KEY_IMAGE_MODIFIED = "imageModified";


	/**
	 * Keeps the given map itself, so later changes to that map show through get.
	 */
	public SelfieCloudFunctionUser(Map<String, Object> userData) {
		this.userData = userData;
	}

	/**
	 * Returns null for a key the map lacks. A null map throws NullPointerException.
	 */
	public Object get(String key) {
		return userData.get(key);
	}

	/**
	 * Returns the map's text form rather than the map, for example for logging.
	 */
	public String getUserData() {
		return userData.toString();
	}


}
