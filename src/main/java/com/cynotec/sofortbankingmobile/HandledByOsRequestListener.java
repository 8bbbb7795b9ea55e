/*
 * Callback that is handed a URL string the OS is to handle.
 */
package com.cynotec.sofortbankingmobile;

public interface HandledByOsRequestListener {
    void handleByOsRequest(String url);
}
