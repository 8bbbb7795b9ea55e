package com.cynotec.sofortbankingmobile;

/**
 * What the web view does with a URL: show it, show it as the end of the transaction, or leave it
 * to the OS.
 */
public enum UrlAction {
    Display,
    EndOfTransaction,
    HandledByOs
}
