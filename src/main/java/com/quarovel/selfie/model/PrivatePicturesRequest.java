/*
 * Models a request by one user to see another user's private pictures. Each request is stored as a
 * Parse object holding the requester, the owner and a permitted flag that starts false. Most query
 * builders go through createQuery, which includes the owner pointer and, when given a cache
 * policy, caps the cache age at CACHE_TIME; callers then add filters for sent, pending or answered
 * requests. createNewRequest first runs a blocking duplicate check through requestAlreadySent and
 * only then saves in the background.
 */
package com.quarovel.selfie.model;

import com.parse.GetCallback;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.quarovel.selfie.app.SelfieApp;

import java.util.concurrent.TimeUnit;

@ParseClassName("PrivatePicturesRequest")
public class PrivatePicturesRequest extends ParseObject {

	private final static String TAG = PrivatePicturesRequest.class.getSimpleName();
	public final static String
			KEY_OWNER = "owner",
			KEY_REQUESTER = "requester",
			KEY_PERMITTED = "permitted";

	public static final int QUERY_LIMIT = 50;
	/**
	 * Two minutes, i.e. 120000 ms, used as the max cache age whenever a cache policy is given.
	 */
	public static final long CACHE_TIME = TimeUnit.MINUTES.toMillis(2);

	/**
	 * Builds the query for requests the current user has sent, with the owner included for
	 * display.
	 */
	public static ParseQuery<PrivatePicturesRequest> createQuerySelfAll(ParseQuery.CachePolicy cachePolicy) {
		ParseQuery<PrivatePicturesRequest> sentRequestsQuery = createQuery(cachePolicy);
		sentRequestsQuery.whereEqualTo(PrivatePicturesRequest.KEY_REQUESTER, SelfieUser.getCurrentSelfieUser());

		return sentRequestsQuery;
	}

	public static ParseQuery<PrivatePicturesRequest> createQuery(ParseQuery.CachePolicy cachePolicy) {
		ParseQuery<PrivatePicturesRequest> query = createQuery();
		// A null policy keeps the query's default cache behaviour and sets no max age.
		if (cachePolicy != null) {
			query.setCachePolicy(cachePolicy);
			query.setMaxCacheAge(CACHE_TIME);
		}
		return query;
	}

	public static ParseQuery<PrivatePicturesRequest> createQuery() {
		ParseQuery<PrivatePicturesRequest> query = new ParseQuery<>(PrivatePicturesRequest.class);
		query.include(PrivatePicturesRequest.KEY_OWNER);
		return query;
	}

	/**
	 * Returns false without saving when a matching request exists or the check fails. True only
	 * means the save was started; its outcome arrives in callback.
	 */
	public static boolean createNewRequest(SelfieUser requester, SelfieUser owner, final SaveCallback callback) {
		if (!requestAlreadySent(requester, owner)) {
			PrivatePicturesRequest privatePicturesRequest = new PrivatePicturesRequest();
			privatePicturesRequest.put(KEY_REQUESTER, requester);
			privatePicturesRequest.put(KEY_OWNER, owner);
			privatePicturesRequest.put(KEY_PERMITTED, false);
			privatePicturesRequest.saveInBackground(callback);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds the query for pending requests addressed to the current user. Unlike the other
	 * builders, it sets no cache policy and includes no pointers.
	 */
	public static ParseQuery<PrivatePicturesRequest> createRequestsQuery() {
		ParseQuery<PrivatePicturesRequest> query = new ParseQuery<>(PrivatePicturesRequest.class);
		query.whereEqualTo(PrivatePicturesRequest.KEY_OWNER, SelfieUser.getCurrentSelfieUser());
		query.whereEqualTo(PrivatePicturesRequest.KEY_PERMITTED, false);
		return query;
	}

	public boolean isPermitted() {
		return getBoolean(PrivatePicturesRequest.KEY_PERMITTED);
	}

	/**
	 * Builds the query for the owner's requests with the given permitted state, newest update
	 * first, at most QUERY_LIMIT (50) rows. Rows with no requester pointer are dropped, and both
	 * owner and requester are included.
	 */
	public static ParseQuery<PrivatePicturesRequest> getRequestsForUser(SelfieUser user, boolean permitted, ParseQuery.CachePolicy cachePolicy) {
		ParseQuery<PrivatePicturesRequest> query = createQuery(cachePolicy);
		query.whereEqualTo(KEY_OWNER, user);
		query.whereEqualTo(KEY_PERMITTED, permitted);
		query.orderByDescending("updatedAt");
		query.include(KEY_REQUESTER);
		query.whereExists(KEY_REQUESTER);
		query.setLimit(QUERY_LIMIT);

		return query;
	}

	public static void getPrivateRequests(SelfieUser requester, SelfieUser owner, ParseQuery.CachePolicy cachePolicy,
			GetCallback<PrivatePicturesRequest> getCallback) {
		ParseQuery<PrivatePicturesRequest> query = createQuery(cachePolicy);
		query.whereEqualTo(PrivatePicturesRequest.KEY_OWNER, owner);
		query.whereEqualTo(PrivatePicturesRequest.KEY_REQUESTER, requester);

		// Only the first match reaches getCallback, so a duplicated pair yields just one of the
		// rows.
		query.getFirstInBackground(getCallback);
	}

	public static boolean requestAlreadySent(SelfieUser requester, SelfieUser owner) {
		ParseQuery<PrivatePicturesRequest> query = new ParseQuery<>(PrivatePicturesRequest.class);
		query.whereEqualTo(KEY_REQUESTER, requester);
		query.whereEqualTo(KEY_OWNER, owner);

		try {
			// count() blocks the calling thread until the server answers.
			return query.count() > 0;
		} catch (ParseException e) {
			SelfieApp.handleError("Error getting private picture requests", e);
			// A failed lookup counts as already sent, so createNewRequest then creates nothing.
			return true;
		}
	}

	public SelfieUser getOwner() {
		return (SelfieUser) getParseUser(KEY_OWNER);
	}

	public SelfieUser getRequester() {
		return (SelfieUser) getParseObject(KEY_REQUESTER);
	}
}
