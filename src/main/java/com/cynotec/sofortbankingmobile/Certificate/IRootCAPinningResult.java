/*
 * Callback through which RootCAPinning hands its integer result code back to the UI thread.
 */
package com.cynotec.sofortbankingmobile.Certificate;

public interface IRootCAPinningResult {
    void processPinningResult(Integer errorCode);
}
