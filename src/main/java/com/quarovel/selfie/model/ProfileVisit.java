/*
 * Records that the current user viewed another user's profile, and builds the query listing who
 * viewed a given profile. createAndStore fills both pointers and hands the object to
 * saveEventually, which queues the save and retries it later if the device is offline.
 */
package com.quarovel.selfie.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

@ParseClassName("ProfileVisit")
public class ProfileVisit extends ParseObject {

	public final static String
			KEY_VISITOR = "visitor",
			KEY_VISITED = "visited";

	private static final int VISITORS_TO_SHOW = 20;

	/**
	 * Takes only an id and wraps it in a data-less user pointer. Returns the 20 newest visits with
	 * the visitor included, trying the network first and falling back to the cache.
	 */
	public static ParseQuery<ProfileVisit> createVisitsForUserQuery(String visitedId) {
		ParseQuery<ProfileVisit> query = new ParseQuery<>(ProfileVisit.class);
		query.whereEqualTo(KEY_VISITED, SelfieUser.createWithoutData(visitedId));
		query.include(KEY_VISITOR);
		query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
		query.orderByDescending("createdAt");
		query.setLimit(VISITORS_TO_SHOW);

		return query;
	}

	public void setVisitor(SelfieUser user) {
		put(KEY_VISITOR, user);
	}

	public void setVisited(SelfieUser user) {
		put(KEY_VISITED, user);
	}

	public static void createAndStore(SelfieUser visited) {
		final ProfileVisit profileVisit = new ProfileVisit();
		profileVisit.setVisitor(SelfieUser.getCurrentSelfieUser());
		profileVisit.setVisited(visited);
		profileVisit.saveEventually();
	}
}
