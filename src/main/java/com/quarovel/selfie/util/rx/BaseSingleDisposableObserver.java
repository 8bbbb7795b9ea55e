/*
 * Base Single observer that can register itself in a CompositeDisposable, so disposing the
 * composite also disposes it.
 */
package com.quarovel.selfie.util.rx;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;

public abstract class BaseSingleDisposableObserver<T> extends DisposableSingleObserver<T> {

	public void addTo(CompositeDisposable compositeDisposable) {
		compositeDisposable.add(this);
	}
}
