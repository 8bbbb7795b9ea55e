/*
 * Caches the current user's private picture requests, with their owners, in one shared replayed
 * stream and derives lookups by owner from it. The stream is built on first use from a paged
 * query, connected at once, and re-run whenever refreshRelay fires: on forceRefresh, on
 * requestRefresh, or when the last result is older than two minutes. Every public lookup shares
 * that stream, and clearCache drops it so the next lookup builds a new query.
 */
package com.quarovel.selfie.data;

import com.jakewharton.rxrelay2.PublishRelay;
import com.parse.ParseQuery;
import com.quarovel.selfie.model.PrivatePicturesRequest;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.util.DateUtil;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observables.ConnectableObservable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PrivatePictureRequestsManager {

	/**
	 * Limit passed to RxParseQuery.pagingFind.
	 */
	private static final int MAX_COUNT = 2000;
	private static final String KEY_CREATED_AT = "createdAt";

	private ConnectableObservable<List<PrivatePicturesRequest>> privatePictureRequestsObservable;
	private PublishRelay<Object> refreshRelay = PublishRelay.create();
	private CompositeDisposable compositeDisposable = new CompositeDisposable();

	/**
	 * Two minutes, that is 120000 ms; results older than this are refreshed on the next lookup.
	 */
	private final static long CACHE_TIME = TimeUnit.MINUTES.toMillis(2);
	/**
	 * Time of the last successful result; doOnNext sits before onErrorReturn, so a failed query
	 * leaves it unchanged and the next lookup refreshes again. Starting at 0, it also makes the
	 * first lookup fire the relay.
	 */
	private long lastRequest;

	@Inject
	public PrivatePictureRequestsManager() {
	}

	private Observable<List<PrivatePicturesRequest>> getPrivatePictureRequestsObservable(boolean forceRefresh) {
		if (privatePictureRequestsObservable == null) {

			// The query binds the current user when the chain is built; only clearCache leads to a
			// query for another user.
			Observable<List<PrivatePicturesRequest>> results =
					RxParseQuery.pagingFind(getRequestsQuery(SelfieUser.getCurrentSelfieUser()), MAX_COUNT)
							.doOnNext(privatePicturesRequests -> lastRequest = DateUtil.currentTimeMillis())
							.onErrorReturn(throwable -> new ArrayList<>());

			privatePictureRequestsObservable =
					results
							.repeatWhen(o -> refreshRelay)
							.replay(1);

			privatePictureRequestsObservable.connect(disposable -> compositeDisposable.add(disposable));
		}

		// Example: with lastRequest 100000 and the clock at 250000, the age 150000 exceeds 120000,
		// so the relay fires; subscribers still get the replayed list first and the new one when
		// it arrives.
		if (forceRefresh || DateUtil.currentTimeMillis() - lastRequest > CACHE_TIME) {
			refreshRelay.accept(new Object());
		}

		return privatePictureRequestsObservable;
	}

	private ParseQuery<PrivatePicturesRequest> getRequestsQuery(SelfieUser currentSelfieUser) {
		ParseQuery<PrivatePicturesRequest> query = new ParseQuery<>(PrivatePicturesRequest.class);
		// NETWORK_ONLY skips Parse's local query cache; the replayed stream does the caching
		// instead.
		query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
		query.whereEqualTo("requester", currentSelfieUser);
		query.include("owner");
		// Ascending creation order means the first match in a scan is the oldest request to an
		// owner, while the map built by getRequestsByUserObservable keeps the newest.
		query.orderByAscending(KEY_CREATED_AT);
		return query;
	}

	/**
	 * Takes only the first emitted list, which may be the replayed cached one, and completes empty
	 * when no request targets this owner.
	 */
	public Maybe<PrivatePicturesRequest> getRequest(String userId) {
		return getPrivatePictureRequestsObservable(false)
				.firstElement()
				.flatMap(requests -> {
					for (PrivatePicturesRequest request : requests) {
						if (userId.equals(request.getOwner().getObjectId())) {
							return Maybe.just(request);
						}
					}
					return Maybe.empty();
				});
	}

	public Observable<RequestState> getRequestStateObservable(String userId) {
		return getPrivatePictureRequestsObservable(false)
				.map(requests -> {
					// The current user always counts as permitted for their own pictures, whatever
					// requests exist.
					if (userId.equals(SelfieUser.getCurrentSelfieUser().getObjectId())) {
						return RequestState.PERMITTED;
					}
					for (PrivatePicturesRequest request : requests) {
						if (userId.equals(request.getOwner().getObjectId())) {
							return request.isPermitted() ? RequestState.PERMITTED : RequestState.NOT_PERMITTED;
						}
					}
					return RequestState.NO_REQUEST_SENT;
				});
	}

	public Observable<Map<String, PrivatePicturesRequest>> getRequestsByUserObservable() {
		return getPrivatePictureRequestsObservable(false)
				.map(requests -> {
					Map<String, PrivatePicturesRequest> requestsByUser = new HashMap<>();
					for (PrivatePicturesRequest request : requests) {
						requestsByUser.put(request.getOwner().getObjectId(), request);
					}
					return requestsByUser;
				});
	}

	public void requestRefresh() {
		refreshRelay.accept(new Object());
	}

	public void clearCache() {
		privatePictureRequestsObservable = null;
		compositeDisposable.clear();
	}

	/**
	 * Checks if private photos can be seen
	 *
	 * @param requestState The state of a {@link PrivatePicturesRequest}.
	 * @return true if access to private photos is permitted, false if not.
	 */
	public static boolean privatePermitted(RequestState requestState) {
		return requestState == RequestState.PERMITTED;
	}

	/**
	 * Checks if private photos can be seen
	 *
	 * @param requestOnOwnerProfile The current {@link PrivatePicturesRequest}.
	 * @return true if access to private photos is permitted, false if not.
	 */
	public static boolean privatePermitted(PrivatePicturesRequest requestOnOwnerProfile) {
		return privatePermitted(getRequestState(requestOnOwnerProfile));
	}

	public static PrivatePictureRequestsManager.RequestState getRequestState(PrivatePicturesRequest requestOnOwnerProfile) {
		// No request object means NO_REQUEST_SENT rather than NOT_PERMITTED.
		if (requestOnOwnerProfile == null) {
			return PrivatePictureRequestsManager.RequestState.NO_REQUEST_SENT;
		}
		return requestOnOwnerProfile.isPermitted() ? PrivatePictureRequestsManager.RequestState.PERMITTED : PrivatePictureRequestsManager.RequestState.NOT_PERMITTED;
	}

	public enum RequestState {
		NOT_AVAILABLE, NO_REQUEST_SENT, NOT_PERMITTED, PERMITTED
	}
}
