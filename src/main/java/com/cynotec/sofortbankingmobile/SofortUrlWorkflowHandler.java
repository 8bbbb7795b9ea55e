/*
 * Tracks where a payment flow stands. dispatchUrl has SofortUrlActionDispatcher classify each URL
 * and remembers the result. urlChanged, which reports a changed URL, notifies the registered
 * listeners once the remembered action is EndOfTransaction.
 */
package com.cynotec.sofortbankingmobile;

import android.net.Uri;

import com.cynotec.sofortbankingmobile.ui.UrlListener;

import java.util.ArrayList;
import java.util.List;

public class SofortUrlWorkflowHandler implements UrlListener, UrlActionDispatcher {

    List<TransactionCompletedListener> listeners = new ArrayList<>();
    /**
     * Starts as Display; once it becomes EndOfTransaction, dispatchUrl never changes it again.
     */
    protected UrlAction currentUrlAction = UrlAction.Display;
    protected UrlActionDispatcher urlActionDispatcher = new SofortUrlActionDispatcher();

    public void addTransactionCompletedListener(TransactionCompletedListener listener) {
        listeners.add(listener);
    }

    @Override
    public UrlAction dispatchUrl(Uri url) {
        // The delegate is consulted even after the transaction has ended, but its answer is then
        // discarded.
        UrlAction currentUrlAction = urlActionDispatcher.dispatchUrl(url);

        // Once the end of the transaction has been reached, further URLs are displayed
        // and the end-of-transaction state is kept.
        if (this.currentUrlAction == UrlAction.EndOfTransaction)
            return UrlAction.Display;

        this.currentUrlAction = currentUrlAction;
        return currentUrlAction;
    }

    @Override
    public void urlChanged(String url) {
        // Because the state is kept, every urlChanged call after the merchant redirect notifies
        // the listeners again.
        if (currentUrlAction == UrlAction.EndOfTransaction)
            transactionCompleted();
    }

    private void transactionCompleted() {
        for (TransactionCompletedListener listener : listeners)
        {
            // An exception from one listener is swallowed so the remaining listeners are still
            // notified.
            try {
                listener.transactionCompleted();
            } catch (Exception e) {
                continue;
            }
        }
    }
}
