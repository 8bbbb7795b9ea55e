package com.cynotec.sofortbankingmobile;

public interface UrlWatcher {
    /**
     * @return the URL of the page currently shown, or null while none is known
     */
    String GetCurrentUrl();
}
