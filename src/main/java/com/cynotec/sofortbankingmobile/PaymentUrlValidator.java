/*
 * Accepts a payment URL only when its host is the payment domain or one of its sub-domains.
 */
package com.cynotec.sofortbankingmobile;

import android.net.Uri;

import java.util.Locale;

public class PaymentUrlValidator {
    final String PAYMENT_URL_HOST = "cynotec.com";
    final String PAYMENT_URL_HOST_SUBDOMAIN = ".cynotec.com";
    public Boolean isValid(String paymentUrl)
    {
        if (paymentUrl == null || paymentUrl.isEmpty())
            return false;

        String hostToCheck = Uri.parse(paymentUrl).getHost();
        if (hostToCheck == null) {
            return false;
        }

        // Accept the payment host itself or any of its sub-domains.
        hostToCheck = hostToCheck.toLowerCase(Locale.getDefault());
        return hostToCheck.equals(PAYMENT_URL_HOST) || hostToCheck.endsWith(PAYMENT_URL_HOST_SUBDOMAIN);
    }
}
