/*
 * Holds shared, replaying streams of subscription rows from Parse: per-user counts of
 * subscriptions and subscribers, and the current user's full lists of both. Each stream is built
 * once and connected at once. It re-runs its query whenever a matching value is pushed into its
 * refresh relay, and replay(1) gives late subscribers the latest result. Count streams live in two
 * small LRU caches keyed by user id, and the own-list streams live in fields. Every connection
 * goes into one CompositeDisposable, which clearCache disposes. A failed query emits -1 or an
 * empty list rather than ending the stream with an error.
 */
package com.quarovel.selfie.data;

import androidx.core.util.Pair;

import com.bumptech.glide.util.LruCache;
import com.jakewharton.rxrelay2.PublishRelay;
import com.parse.ParseQuery;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.model.Subscription;
import com.quarovel.selfie.util.ObservableLruCache;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observables.ConnectableObservable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SubscriptionsManager {

	/**
	 * The most rows pagingFind loads.
	 */
	private static final int MAX_COUNT = 2000;

	/**
	 * Carries a user id, and each per-user count stream reloads only when its own id passes
	 * through.
	 */
	private PublishRelay<String> subscriptionsRefreshRelay = PublishRelay.create();
	private PublishRelay<String> subscribersRefreshRelay = PublishRelay.create();
	/**
	 * These carry no data: any pushed object reloads the current user's list.
	 */
	private PublishRelay<Object> ownSubscriptionsRefreshRelay = PublishRelay.create();
	private PublishRelay<Object> ownSubscribersRefreshRelay = PublishRelay.create();

	/**
	 * Null until first requested and again after clearCache, so the next getter call rebuilds it.
	 */
	private ConnectableObservable<List<Subscription>> ownSubscriptionsObservable;
	private ConnectableObservable<List<Subscription>> ownSubscribersObservable;

	/**
	 * Keyed by user object id and sized for two entries. Each entry pairs the replaying count
	 * stream with the Disposable of its connection.
	 */
	private LruCache<String, Pair<Observable<Integer>, Disposable>> subscriptionCountObservableCache = new ObservableLruCache<>(2);
	private LruCache<String, Pair<Observable<Integer>, Disposable>> subscribersCountObservableCache = new ObservableLruCache<>(2);

	/**
	 * Collects every stream connection so that clearCache can stop them all at once.
	 */
	private CompositeDisposable compositeDisposable = new CompositeDisposable();

	@Inject
	public SubscriptionsManager() {

	}


	public Observable<Integer> getSubscriptionsCountObservable(SelfieUser selfieUser, boolean requestRefresh) {
		if (subscriptionCountObservableCache.get(selfieUser.getObjectId()) == null) {
			// A failed count emits -1 to subscribers, then repeatWhen waits for this user's id on
			// the relay to run the count again. Because of replay(1), each new subscriber first
			// receives the last count.
			ConnectableObservable<Integer> connectableSubscriptionObservable = RxParseQuery
					.count(getSubscriptionsQuery(selfieUser))
					.toObservable()
					.subscribeOn(Schedulers.io())
					.onErrorReturn(e -> -1)
					.repeatWhen(objectObservable -> subscriptionsRefreshRelay.filter(selfieUserId -> selfieUser.getObjectId().equals(selfieUserId)))
					.replay(1);

			// connect calls this callback synchronously before the upstream starts, so the entry
			// is cached before the lookup at the end of the method reads it.
			connectableSubscriptionObservable.connect(disposable -> {
				subscriptionCountObservableCache.put(selfieUser.getObjectId(), Pair.create(connectableSubscriptionObservable, disposable));
				compositeDisposable.add(disposable);
			});
		}

		if  (requestRefresh) {
			// Reloads the count of an already built stream, and any other stream for this user id
			// reloads too.
			subscriptionsRefreshRelay.accept(selfieUser.getObjectId());
		}

		return subscriptionCountObservableCache.get(selfieUser.getObjectId()).first;
	}

	/**
	 * Mirrors the subscriptions count, but counts rows whose subscriberOf points at the user and
	 * uses its own relay and cache.
	 */
	public Observable<Integer> getSubscribersCountObservable(SelfieUser selfieUser, boolean requestRefresh) {
		if (subscribersCountObservableCache.get(selfieUser.getObjectId()) == null) {
			ConnectableObservable<Integer> connectableSubscriptionObservable = RxParseQuery
					.count(getSubscribersQuery(selfieUser))
					.toObservable()
					.subscribeOn(Schedulers.io())
					.onErrorReturn(e -> -1)
					.repeatWhen(objectObservable -> subscribersRefreshRelay.filter(selfieUserId -> selfieUser.getObjectId().equals(selfieUserId)))
					.replay(1);

			connectableSubscriptionObservable.connect(disposable -> {
				subscribersCountObservableCache.put(selfieUser.getObjectId(), Pair.create(connectableSubscriptionObservable, disposable));
				compositeDisposable.add(disposable);
			});
		}

		if  (requestRefresh) {
			subscribersRefreshRelay.accept(selfieUser.getObjectId());
		}

		return subscribersCountObservableCache.get(selfieUser.getObjectId()).first;
	}


	/**
	 * Your own subscriptions where you subscribe to others
	 */
	public Observable<List<Subscription>> getOwnSubscriptionsObservable(boolean requestRefresh) {
		if (ownSubscriptionsObservable == null) {
			// Loads up to 2000 rows in pages of 500, turns a failure into an empty list, and
			// reloads on any push to the own relay. The current user is read only here, so a user
			// change needs clearCache first.
			ownSubscriptionsObservable = RxParseQuery.pagingFind(getSubscriptionsQuery(SelfieUser.getCurrentSelfieUser()), MAX_COUNT)
					.onErrorReturn(e -> new ArrayList<>())
					.repeatWhen(objectObservable -> ownSubscriptionsRefreshRelay)
					.replay(1);

			ownSubscriptionsObservable.connect(disposable -> compositeDisposable.add(disposable));
		}

		if (requestRefresh) {
			ownSubscriptionsRefreshRelay.accept(new Object());
		}

		return ownSubscriptionsObservable;
	}

	/**
	 * Your own subscribers where the others subscribe to you
	 */
	public Observable<List<Subscription>> getOwnSubscribersObservable(boolean requestRefresh) {
		if (ownSubscribersObservable == null) {
			ownSubscribersObservable = RxParseQuery.pagingFind(getSubscribersQuery(SelfieUser.getCurrentSelfieUser()), MAX_COUNT)
					.onErrorReturn(e -> new ArrayList<>())
					.repeatWhen(objectObservable -> ownSubscribersRefreshRelay)
					.replay(1);

			ownSubscribersObservable.connect(disposable -> compositeDisposable.add(disposable));
		}

		if (requestRefresh) {
			ownSubscribersRefreshRelay.accept(new Object());
		}

		return ownSubscribersObservable;
	}

	/**
	 * Re-evaluates each time the own subscriptions list reloads. It emits true if any row's
	 * subscriberOf has the user's id, and this relies on the query including subscriberOf.
	 */
	public Observable<Boolean> getCurrentUserSubscribesObservable(SelfieUser user) {
		return getOwnSubscriptionsObservable(false).map(subscriptions -> {
			for (Subscription subscription : subscriptions) {
				if (user.getObjectId().equals(subscription.getSubscriberOf().getObjectId())) {
					return true;
				}
			}

			return false;
		});
	}


	/**
	 * Runs a single uncached request per call. For example, page 2 with pageSize 20 fetches rows
	 * 40 to 59, newest first.
	 */
	public Single<List<Subscription>> getSubscribersObservable(SelfieUser selfieUser, int page, int pageSize) {
		ParseQuery<Subscription> query = getSubscribersQuery(selfieUser);
		query.setSkip(page * pageSize);
		query.setLimit(pageSize);

		return RxParseQuery.find(query);
	}

	public Single<List<Subscription>> getSubscriptionsObservable(SelfieUser selfieUser, int page, int pageSize) {
		ParseQuery<Subscription> query = getSubscriptionsQuery(selfieUser);
		query.setSkip(page * pageSize);
		query.setLimit(pageSize);

		return RxParseQuery.find(query);
	}


	public void requestSubscribersRefresh(SelfieUser selfieUser) {
		// PublishRelay drops values with no subscribers, so this does nothing unless a count
		// stream for some user is connected.
		subscribersRefreshRelay.accept(selfieUser.getObjectId());
	}

	public void requestSubscriptionsRefresh(SelfieUser selfieUser) {
		subscriptionsRefreshRelay.accept(selfieUser.getObjectId());
	}

	/**
	 * Reloads both the own list and the current user's subscriptions count, so the two stay in
	 * step.
	 */
	public void requestOwnSubscriptionsRefresh() {
		ownSubscriptionsRefreshRelay.accept(new Object());
		requestSubscriptionsRefresh(SelfieUser.getCurrentSelfieUser());
	}

	public void requestOwnSubscribersRefresh() {
		ownSubscribersRefreshRelay.accept(new Object());
		requestSubscribersRefresh(SelfieUser.getCurrentSelfieUser());
	}

	/**
	 * Empties both count caches and drops the own-list streams, then disposes every connection so
	 * that old streams stop reloading.
	 */
	public void clearCache() {
		subscriptionCountObservableCache.clearMemory();
		subscribersCountObservableCache.clearMemory();
		ownSubscriptionsObservable = null;
		ownSubscribersObservable = null;
		compositeDisposable.clear();
	}


	private static ParseQuery<Subscription> getSubscribersQuery(SelfieUser selfieUser) {
		ParseQuery<Subscription> query = new ParseQuery<>(Subscription.class);
		// NETWORK_ONLY skips the Parse query cache, so every count or page reflects the server.
		query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);

		// Matches rows where the user is being subscribed to, and loads each row's subscriber
		// object with it, newest first.
		query.whereEqualTo("subscriberOf", selfieUser);
		query.include("subscriber");
		query.orderByDescending("createdAt");

		return query;
	}

	private static ParseQuery<Subscription> getSubscriptionsQuery(SelfieUser selfieUser) {
		// Each call returns a new query, so setSkip and setLimit changes made while paging never
		// leak between callers.
		ParseQuery<Subscription> query = new ParseQuery<>(Subscription.class);
		query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);

		// Matches rows where the user is the subscriber, and loads the subscribed-to user with
		// each row.
		query.whereEqualTo("subscriber", selfieUser);
		query.include("subscriberOf");
		query.orderByDescending("createdAt");

		return query;
	}
}
