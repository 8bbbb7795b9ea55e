/*
 * Keeps one shared, replayed stream of the account info fetched through the authorized HTTP
 * service, so every subscriber sees the latest value. The stream is built and connected on first
 * use, re-run through refreshRelay by requestRefresh or forceRefresh, and dropped by clearCache so
 * the next call builds a fresh one.
 */
package com.quarovel.selfie.data;

import com.jakewharton.rxrelay2.PublishRelay;
import com.quarovel.selfie.backendservice.AccountInfo;
import com.quarovel.selfie.backendservice.SelfieHttpClient;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observables.ConnectableObservable;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AccountInfoManager {

	private SelfieHttpClient httpClient;
	private ConnectableObservable<AccountInfo> accountInfoObservable;
	private PublishRelay<Object> refreshRelay = PublishRelay.create();
	private CompositeDisposable compositeDisposable = new CompositeDisposable();

	@Inject
	public AccountInfoManager(SelfieHttpClient httpClient) {
		this.httpClient = httpClient;
	}

	public Observable<AccountInfo> getAccountInfoObservable(boolean forceRefresh) {
		if (accountInfoObservable == null) {

			Observable<AccountInfo> accountObservable = httpClient.getAuthorizedService().getAccountInfo().toObservable();

			// onErrorReturn sits before repeatWhen, so a failed request emits AccountInfo.empty()
			// and completes normally instead of ending the chain, and a later relay emission can
			// still re-run it; replay(1) hands the last value to late subscribers.
			accountInfoObservable =
					accountObservable
							.subscribeOn(Schedulers.io())
							.onErrorReturn(throwable -> AccountInfo.empty())
							.repeatWhen(o -> refreshRelay)
							.replay(1);

			accountInfoObservable.connect(disposable -> compositeDisposable.add(disposable));
		}
		if (forceRefresh) {
			refreshRelay.accept(new Object());
		}
		return accountInfoObservable;
	}

	public void requestRefresh() {
		refreshRelay.accept(new Object());
	}

	public void clearCache() {
		// With the field nulled and the connection disposed, the next getAccountInfoObservable
		// call builds and connects a new request.
		accountInfoObservable = null;
		compositeDisposable.clear();
	}
}
