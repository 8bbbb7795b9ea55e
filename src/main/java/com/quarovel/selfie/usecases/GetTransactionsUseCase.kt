/*
 * Forwards the transaction manager's observable, which emits pairs of two transaction lists,
 * without adding any filtering, mapping or scheduling of its own.
 */
package com.quarovel.selfie.usecases

import android.util.Pair
import com.quarovel.selfie.backendservice.Transaction
import com.quarovel.selfie.data.TransactionManager
import io.reactivex.Observable
import javax.inject.Inject

class GetTransactionsUseCase @Inject constructor(private val transactionManager: TransactionManager) {
	operator fun invoke(): Observable<Pair<List<Transaction>, List<Transaction>>> {
		return transactionManager.transactionObservable
	}
}
