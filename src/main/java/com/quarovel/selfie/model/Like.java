/*
 * Stores a like as its own Parse object linking a SelfieUser to an ImageUpload. The static factory
 * builds a query for up to 1000 likes of one image, newest first, with each user loaded in the
 * same request.
 */
package com.quarovel.selfie.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

@ParseClassName("Like")
public class Like extends ParseObject {
	public static final String KEY_USER = "user";
	public static final String KEY_IMAGE = "image";

	public SelfieUser getUser() {
		return (SelfieUser) getParseObject(KEY_USER);
	}

	public void setUser(SelfieUser user) {
		put(KEY_USER, user);
	}

	public ImageUpload getImage() {
		return (ImageUpload) getParseObject(KEY_IMAGE);
	}

	public void setImage(ImageUpload image) {
		put(KEY_IMAGE, image);
	}

	public static ParseQuery<Like> createLikesQuery(String imageId, ParseQuery.CachePolicy cachePolicy) {
		final ParseQuery<Like> query = ParseQuery.getQuery(Like.class);
		// A pointer-only ImageUpload built from the id is enough for the equality filter, so the
		// image itself is never fetched.
		final ImageUpload image = ImageUpload.createWithoutData(ImageUpload.class, imageId);
		query.whereEqualTo(KEY_IMAGE, image);
		query.include(KEY_USER);
		query.setCachePolicy(cachePolicy);
		query.orderByDescending("createdAt");
		// Results are capped at 1000 likes, so for more popular images only the newest 1000 are
		// returned.
		query.setLimit(1000);
		return query;
	}
}
