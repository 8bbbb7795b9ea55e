// Stand-in for RxBinding 2's com.jakewharton.rxbinding2.support.v7.widget.RxRecyclerView
// (rxbinding-recyclerview-v7), whose served 2.2.0 takes the support-library RecyclerView; this one takes the
// androidx RecyclerView.
package com.jakewharton.rxbinding2.support.v7.widget;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;

public final class RxRecyclerView {

	private RxRecyclerView() {
	}

	/**
	 * Emits an event for every scroll of the view while subscribed; disposing removes the listener.
	 */
	public static Observable<RecyclerViewScrollEvent> scrollEvents(final RecyclerView view) {
		return Observable.create(emitter -> {
			final RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					if (!emitter.isDisposed()) {
						emitter.onNext(new RecyclerViewScrollEvent(recyclerView, dx, dy));
					}
				}
			};
			view.addOnScrollListener(listener);
			emitter.setCancellable(() -> view.removeOnScrollListener(listener));
		});
	}
}
