/*
 * Callback that is passed a URL string when the URL changes.
 */
package com.cynotec.sofortbankingmobile.ui;

public interface UrlListener {
    void urlChanged(String url);
}
