/*
 * Callback with no arguments, called when a transaction has completed.
 */
package com.cynotec.sofortbankingmobile;

public interface TransactionCompletedListener {
    void transactionCompleted();
}
