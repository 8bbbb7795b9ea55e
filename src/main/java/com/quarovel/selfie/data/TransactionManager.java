/*
 * Fetches the current user's transactions over an authorized HTTP service, splits them into given
 * and received lists, and shares the result as one replaying stream. The first call to
 * getTransactionObservable builds and connects the stream. Each later call pushes into
 * refreshRelay to re-run the request and returns the same stream, whose replay(1) gives new
 * subscribers the latest pair. clearCache disposes the connection so the next call starts over.
 */
package com.quarovel.selfie.data;

import android.util.Pair;

import com.jakewharton.rxrelay2.PublishRelay;
import com.quarovel.selfie.backendservice.SelfieHttpClient;
import com.quarovel.selfie.backendservice.Transaction;
import com.quarovel.selfie.model.SelfieUser;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observables.ConnectableObservable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TransactionManager {

	private PublishRelay<Object> refreshRelay = PublishRelay.create();
	/**
	 * Null until the first request and after clearCache.
	 */
	private ConnectableObservable<Pair<List<Transaction>, List<Transaction>>> transactionObservable;

	private CompositeDisposable compositeDisposable = new CompositeDisposable();

	private SelfieHttpClient httpClient;

	@Inject
	TransactionManager(SelfieHttpClient httpClient) {
		this.httpClient = httpClient;
	}

	public Observable<Pair<List<Transaction>, List<Transaction>>> getTransactionObservable() {

		// Every call after the first triggers a fresh network request before returning the shared
		// stream.
		if (transactionObservable != null) {
			refreshRelay.accept(new Object());
			return transactionObservable;
		}

		// A failed request becomes an empty list, which the split turns into a pair of two empty
		// lists. repeatWhen re-runs the request each time refreshRelay emits.
		transactionObservable = httpClient.getAuthorizedService().getTransactions()
				.toObservable()
				.onErrorReturn(e -> new ArrayList<>())
				.map(this::separateTransactions)
				.subscribeOn(Schedulers.io())
				.repeatWhen(objectObservable -> refreshRelay)
				.replay(1);

		// The connection is kept so that clearCache can dispose it.
		transactionObservable.connect(disposable -> compositeDisposable.add(disposable));

		return transactionObservable;
	}

	public void clearCache() {
		transactionObservable = null;
		compositeDisposable.clear();
	}


	/**
	 * Takes all the given transactions and separates them into a <"Given Transaction", "Received Transactions"> pair.
	 * @param transactions A list of all transactions
	 * @return <"Given Transaction", "Received Transactions"> pair of all transactions
	 */
	private Pair<List<Transaction>, List<Transaction>> separateTransactions(List<Transaction> transactions) {
		List<Transaction> receivedTransactions = new ArrayList<>();
		List<Transaction> givenTransactions = new ArrayList<>();

		// The current user is read on each run, so it must be set whenever a response arrives.
		String objectId = SelfieUser.getCurrentSelfieUser().getObjectId();

		for (Transaction transaction : transactions) {
			Transaction.Type type = transaction.getType();
			String receiver = transaction.getReceiver();
			String sender = transaction.getSender();

			// These types count as received whoever the parties are. REFRESH_TRANSACTION also
			// appears in the given check, so it lands in both lists.
			if (type == Transaction.Type.SELLING_TRANSACTION
				|| type == Transaction.Type.REFRESH_TRANSACTION
				|| type == Transaction.Type.REFRESH_TRANSACTION_GIVEN
				|| type == Transaction.Type.REMOVED_TRANSACTION
				|| type == Transaction.Type.MODERATOR_PAYOUT) {
				receivedTransactions.add(transaction);
			} else if (type == Transaction.Type.INTER_USER_TRANSACTION && receiver.equals(objectId)) {
				receivedTransactions.add(transaction);
			} else if (type == Transaction.Type.CALL_INTERCHANGED && receiver.equals(objectId)) {
				receivedTransactions.add(transaction);
			}

			// Independent of the first check, so a transaction can land in both lists, and a type
			// named in neither check lands in none.
			if (type == Transaction.Type.BUYING_TRANSACTION
				|| type == Transaction.Type.SOLD_PREMIUM
				|| type == Transaction.Type.REFRESH_TRANSACTION
				|| type == Transaction.Type.BONUS_PREMIUM
				|| type == Transaction.Type.REGISTER_TRANSACTION

				|| type == Transaction.Type.GIFT_TRANSACTION
				|| type == Transaction.Type.VOUCHER_TRANSACTION
				|| type == Transaction.Type.REFRESH_TRANSACTION_RECEIVED
				|| type == Transaction.Type.SUPERSONIC_ADDED_TRANSACTION

				|| type == Transaction.Type.PAYPAL_BUYING_TRANSACTION
				|| type == Transaction.Type.STRIPE_BUYING_TRANSACTION
				|| type == Transaction.Type.STRIPE_IDEAL_BUYING_TRANSACTION
				|| type == Transaction.Type.SOFORT_BUYING_TRANSACTION
				|| type == Transaction.Type.PAYSAFECARD_BUYING_TRANSACTION
				|| type == Transaction.Type.DAILY_BONUS_TRANSACTION
				|| type == Transaction.Type.EMAIL_BONUS_TRANSACTION
				|| type == Transaction.Type.VIDEO_TRANSACTION
				|| type == Transaction.Type.SHOPIFY_BUYING_TRANSACTION
				|| type == Transaction.Type.STRIPE_CHECKOUT_BUYING_TRANSACTION) {
				givenTransactions.add(transaction);
			} else if (type == Transaction.Type.INTER_USER_TRANSACTION && sender.equals(objectId)) {
				givenTransactions.add(transaction);
			} else if (type == Transaction.Type.CALL_INTERCHANGED && sender.equals(objectId)) {
				givenTransactions.add(transaction);
			} else if (type == Transaction.Type.CALL_TRANSACTION) {
				givenTransactions.add(transaction);
			}
		}

		// given is first and received is second, matching the documented order.
		return Pair.create(givenTransactions, receivedTransactions);
	}

}
