/*
 * Parse-backed comment that stores a commentator and text, with a query builder for one user's
 * comments, newest first, optionally cached for two minutes.
 */
package com.quarovel.selfie.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.concurrent.TimeUnit;

@ParseClassName("Comment")
public class Comment extends ParseObject {

	private static final String KEY_CONTENT = "content";

	public static final String KEY_COMMENTATOR = "commentator";

	private static final long CACHE_TIME = TimeUnit.MINUTES.toMillis(2);

	public Comment() {

	}

	public Comment(SelfieUser commentator, String content) {

		put(KEY_COMMENTATOR, commentator);

		put(KEY_CONTENT, content);
	}


	public SelfieUser getCommentator() {
		// Reads the commentator through the user getter and casts the result to SelfieUser.
		return (SelfieUser) getParseUser(KEY_COMMENTATOR);
	}

	public String getContent() {
		return getString(KEY_CONTENT);
	}

	public static ParseQuery<Comment> createQueryByUser(SelfieUser user, ParseQuery.CachePolicy cachePolicy) {
		ParseQuery<Comment> query = new ParseQuery<>(Comment.class);
		query.whereEqualTo(KEY_COMMENTATOR, user);
		// The policy and the two-minute cache age are set only when a policy is given, and null
		// keeps the query's defaults.
		if (cachePolicy != null) {
			query.setCachePolicy(cachePolicy);
			query.setMaxCacheAge(CACHE_TIME);

		}
		// Newest comments come first.
		query.orderByDescending("createdAt");
		return query;

	}
}
