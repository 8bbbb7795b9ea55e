/*
 * Stores that one user follows another as a row with subscriber and subscriberOf pointers, and
 * offers Rx wrappers to create and remove such rows. removeSubscription looks up the first
 * matching row and deletes it in one chain subscribed on the io scheduler. Equality and hash code
 * rest on the objectId alone, so two instances of the same stored row are equal.
 */
package com.quarovel.selfie.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.quarovel.selfie.data.RxParseQuery;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

@ParseClassName("Subscriptions")
public class Subscription extends ParseObject {

	public static final String TAG = Subscription.class.getSimpleName();
	public static final String
			KEY_SUBSCRIBER = "subscriber",
			KEY_SUBSCRIBER_OF = "subscriberOf";

	public ParseUser getSubscriber() {
		return getParseUser(KEY_SUBSCRIBER);
	}

	public void setSubscriber(SelfieUser user) {
		put(KEY_SUBSCRIBER, user);
	}

	public ParseUser getSubscriberOf() {
		return getParseUser(KEY_SUBSCRIBER_OF);
	}

	public void setSubscriberOf(SelfieUser user) {
		put(KEY_SUBSCRIBER_OF, user);
	}

	/**
	 * Saves through RxParseQuery.save. No check is made for an existing row with the same pair.
	 */
	public static Single<String> addSubscription(SelfieUser subscriber, SelfieUser user) {
		final Subscription subscription = new Subscription();
		subscription.setSubscriber(subscriber);
		subscription.setSubscriberOf(user);
		return RxParseQuery.save(subscription);
	}

	public static Single<String> removeSubscription(SelfieUser subscriber, SelfieUser user) {
		ParseQuery<Subscription> query = new ParseQuery<>(Subscription.class);
		query.whereEqualTo(KEY_SUBSCRIBER, subscriber);
		query.whereEqualTo(KEY_SUBSCRIBER_OF, user);
		return RxParseQuery.first(query)
				.flatMap(RxParseQuery::delete)
				.subscribeOn(Schedulers.io());
	}

	/**
	 * Returns false when the subscriber pointer is empty; otherwise compares its id with the
	 * current user's.
	 */
	public boolean isSubscriberSelf() {
		ParseUser subscriber = getParseUser(KEY_SUBSCRIBER);

		if (subscriber == null) {
			return false;
		}

		return subscriber.hasSameId(SelfieUser.getCurrentSelfieUser());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Subscription && ((Subscription) o).getObjectId().equals(getObjectId());
	}

	@Override
	public int hashCode() {
		return getObjectId().hashCode();
	}
}
