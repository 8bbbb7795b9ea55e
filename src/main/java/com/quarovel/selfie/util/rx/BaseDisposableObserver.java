/*
 * Base observer that can register itself in a CompositeDisposable, so disposing the composite also
 * disposes it.
 */
package com.quarovel.selfie.util.rx;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

public abstract class BaseDisposableObserver<T> extends DisposableObserver<T> {

	public void addTo(CompositeDisposable compositeDisposable) {
		compositeDisposable.add(this);
	}
}
