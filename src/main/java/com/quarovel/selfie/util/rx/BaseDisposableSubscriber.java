/*
 * Base subscriber that can register itself in a CompositeDisposable, so disposing the composite
 * also disposes it.
 */
package com.quarovel.selfie.util.rx;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subscribers.DisposableSubscriber;

public abstract class BaseDisposableSubscriber<T> extends DisposableSubscriber<T> {

	public void addTo(CompositeDisposable compositeDisposable) {
		compositeDisposable.add(this);
	}
}
