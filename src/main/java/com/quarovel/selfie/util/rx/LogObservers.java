package com.quarovel.selfie.util.rx;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.CompletableObserver;
import io.reactivex.MaybeObserver;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import timber.log.Timber;

/**
 * Observers for streams whose side effects happen upstream: they only log what arrives, errors
 * included, so an error never goes unhandled.
 */
public class LogObservers {

	public static LogObserver log() {
		return new LogObserver(null);
	}

	/**
	 * Logs under the given tag.
	 */
	public static LogObserver log(String tag) {
		return new LogObserver(tag);
	}

	/**
	 * One observer for Observable, Single, Maybe and Completable; it can be disposed, or added to a
	 * CompositeDisposable, like the subscription it stands for.
	 */
	public static class LogObserver implements Observer<Object>, SingleObserver<Object>, MaybeObserver<Object>,
			CompletableObserver, Disposable {

		private final String tag;
		private final AtomicReference<Disposable> upstream = new AtomicReference<>();

		LogObserver(String tag) {
			this.tag = tag;
		}

		private Timber.Tree tree() {
			return tag != null ? Timber.tag(tag) : Timber.asTree();
		}

		public void addTo(CompositeDisposable compositeDisposable) {
			compositeDisposable.add(this);
		}

		@Override
		public void onSubscribe(Disposable d) {
			DisposableHelper.setOnce(upstream, d);
		}

		@Override
		public void onNext(Object value) {
			tree().v("onNext: %s", value);
		}

		@Override
		public void onSuccess(Object value) {
			tree().v("onSuccess: %s", value);
		}

		@Override
		public void onError(Throwable e) {
			tree().e(e, "onError");
		}

		@Override
		public void onComplete() {
			tree().v("onComplete");
		}

		@Override
		public void dispose() {
			DisposableHelper.dispose(upstream);
		}

		@Override
		public boolean isDisposed() {
			return upstream.get() == DisposableHelper.DISPOSED;
		}
	}
}
