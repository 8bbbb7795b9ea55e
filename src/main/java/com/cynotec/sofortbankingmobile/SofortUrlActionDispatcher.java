/*
 * Classifies a URL by its path. The merchant redirect ends the transaction, other payment pages
 * are shown, and everything else, including URLs without a host or path, goes to the operating
 * system.
 */
package com.cynotec.sofortbankingmobile;

import android.net.Uri;

public class SofortUrlActionDispatcher implements UrlActionDispatcher {

    final String PAYMENT_URL_COMPONENT = "/payment/";
    final String MERCHANT_URL_COMPONENT = PAYMENT_URL_COMPONENT + "wizard/merchantRedirect";

    @Override
    public UrlAction dispatchUrl(Uri url) {
        if (url == null
                || url.getHost() == null
                || url.getPath() == null
                || url.getPath().isEmpty())
            return UrlAction.HandledByOs;

        // The merchant path is tested first because it also starts with "/payment/"; in the other
        // order, "/payment/wizard/merchantRedirect" would return Display.
        if (url.getPath().startsWith(MERCHANT_URL_COMPONENT))
            return UrlAction.EndOfTransaction;
        else if (url.getPath().startsWith(PAYMENT_URL_COMPONENT))
            return UrlAction.Display;
        else
            return UrlAction.HandledByOs;
    }
}
