/*
 * Caches the current user's UsageRight records in memory, keyed by the object id of each right's
 * image. They are loaded with a Parse query that reads the cache first and falls back to the
 * network, with a two-minute maximum cache age. requestEnabled replaces any earlier query,
 * rebuilds the map from the result, and then tells every registered listener, passing whether the
 * data came from the cache. hasUsageRight and enableUsageRight read only that map, so they reflect
 * the last completed query.
 */
package com.quarovel.selfie.data;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.quarovel.selfie.model.ImageUpload;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.model.UsageRight;
import com.quarovel.selfie.util.WeakHashSet;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class UsageRightsService {

	/**
	 * Created on first get() and cleared by release(). The next get() then builds a fresh instance
	 * with an empty map and no listeners.
	 */
	private static UsageRightsService INSTANCE;
	/**
	 * Two minutes in milliseconds (120000), used as the query's maximum cache age.
	 */
	private static final long CACHE_TIME = TimeUnit.MINUTES.toMillis(2);

	private final Set<OnUsageRightsChangeListener> listeners = Collections.synchronizedSet(new WeakHashSet<OnUsageRightsChangeListener>());

	// usage rights keyed by the object id of their image
	private Map<String, UsageRight> rightsHash = new ConcurrentHashMap<>();

	/**
	 * Kept so that a new request can cancel it and invalidateEnabled can clear its cached result.
	 */
	private ParseQuery<UsageRight> rightsQuery;

	public interface OnUsageRightsChangeListener {
		/**
		 * fromCache is true only for the first result a query delivers. When rights is null, the
		 * map keeps its previous contents.
		 */
		void onEnableChange(List<UsageRight> rights, ParseException e, boolean fromCache);
	}

	public static UsageRightsService get() {

		if (INSTANCE == null) {
			INSTANCE = new UsageRightsService();
		}

		return INSTANCE;
	}

	public void register(OnUsageRightsChangeListener listener) {
		Timber.d("register start: listener = %s", listener);
		synchronized (listeners) {
			listeners.add(listener);
		}
		Timber.d("register done");
	}

	public void unregister(OnUsageRightsChangeListener listener) {
		Timber.d("unregister start: listener = %s", listener);
		synchronized (listeners) {
			listeners.remove(listener);
		}
		Timber.d("unregister done");
	}

	public static void release() {
		INSTANCE = null;
	}

	/**
	 * Makes the next non-forced request skip the cache. It does nothing before the first request.
	 */
	public void invalidateEnabled() {
		if (rightsQuery != null) {
			rightsQuery.clearCachedResult();
		}
	}

	public void requestEnabled(boolean force) {
		requestEnabled(SelfieUser.getCurrentSelfieUser(), force);
	}

	private void requestEnabled(SelfieUser user, boolean force) {
		Timber.d("requestEnabled: force = %s", Boolean.toString(force));
		if (rightsQuery != null) {
			rightsQuery.cancel();
		}
		rightsQuery = getUsageRightsQuery(user);

		// A forced request drops the cached entry before running, so its result comes from the
		// network.
		if(force && rightsQuery != null) {
			rightsQuery.clearCachedResult();
		}

		rightsQuery.findInBackground(new FindCallback<UsageRight>() {

			// the first callback of CACHE_ELSE_NETWORK may come from the cache
			boolean isFromCache = true;

			@Override
			public void done(List<UsageRight> list, ParseException e) {
				Timber.d("requestEnabled: query done: list = %s", list);
				// A cache miss is dropped without storing or notifying anything. The flag is
				// cleared so that the network result that follows is reported with fromCache
				// false.
				if ( e != null && e.getCode() == ParseException.CACHE_MISS) {
					isFromCache = false;
					return;
				}

				// The map is rebuilt before listeners run, so a listener that calls hasUsageRight
				// sees the new data. A cache hit followed by a network result gives two
				// notifications: first with fromCache true, then false.
				makeHash(list);
				notifyListeners(list, e, isFromCache);
				isFromCache = false;
			}

		});
	}

	private void notifyListeners(List<UsageRight> rights, ParseException e, boolean fromCache) {
		Timber.d("notifyListeners: start");

		Set<OnUsageRightsChangeListener> uniqueListeners;

		synchronized (listeners) {
			Timber.d("notifyListeners: listeners = %s", listeners);
			// Listeners are called on a copy taken under the lock. A listener may therefore
			// register or unregister during onEnableChange without disturbing the iteration.
			uniqueListeners = new HashSet<>(listeners);
		}
		
		for (OnUsageRightsChangeListener l : uniqueListeners) {
			Timber.d("notifyListeners: onEnableChange: listener = %s", l);
			l.onEnableChange(rights, e, fromCache);
		}
		
		Timber.d("notifyListeners: done");
	}

	private void makeHash(List<UsageRight> rights) {

		if (rights == null) {
			return;
		}

		// Rights without an image are skipped. If two rights share an image id, the later one in
		// the list wins; with newest-first ordering, that is the older right.
		rightsHash.clear();
		for (UsageRight right : rights) {

			if ( right.getImage() == null) {
				continue;
			}

			String id = right.getImage().getObjectId();
			rightsHash.put(id, right);
		}
	}

	private static ParseQuery<UsageRight> getUsageRightsQuery(SelfieUser user) {
		ParseQuery<UsageRight> query = new ParseQuery<>(UsageRight.class);
		query.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
		query.setMaxCacheAge(CACHE_TIME);
		query.whereEqualTo("user", user);
		query.orderByDescending("createdAt");
		return query;
	}

	public UsageRight getUsageRight(String objectId) {
		return rightsHash.get(objectId);
	}

	public boolean hasUsageRight(ImageUpload image) {

		if(image == null) {
			return false;
		}

		return getUsageRight(image.getObjectId()) != null;
	}

	public void enableUsageRight(ImageUpload upload) {

		// The check reads only rightsHash, which this method does not update. The new right
		// appears there after the next requestEnabled.
		if (hasUsageRight(upload)) {
			return;
		}

		final UsageRight right = new UsageRight();
		right.setUser(SelfieUser.getCurrentSelfieUser());
		right.setImage(upload);

		right.saveInBackground(new SaveCallback() {
			@Override
			public void done(ParseException e) {
			}
		});
	}

}
