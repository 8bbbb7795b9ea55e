/*
 * Web view client that asks a UrlActionDispatcher how to treat each link. Display and
 * EndOfTransaction URLs load in the web view, and any other URL is handed to the registered
 * external-handling listeners. When a page finishes loading, its URL goes to every UrlListener.
 */
package com.cynotec.sofortbankingmobile;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cynotec.sofortbankingmobile.ui.UrlListener;

import java.util.ArrayList;
import java.util.List;

public class SofortWebViewClient extends WebViewClient {

    List<UrlListener> listeners = new ArrayList<>();

    List<HandledByOsRequestListener> executeExternalListeners = new ArrayList<>();

    protected UrlActionDispatcher urlDispatcher;

    public SofortWebViewClient(UrlActionDispatcher urlDispatcher) {
        this.urlDispatcher = urlDispatcher;
    }

    public void addUrlListener(UrlListener listener) {
        listeners.add(listener);
    }

    public void addExecuteThroughNativeAppListener(HandledByOsRequestListener listener) {
        executeExternalListeners.add(listener);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        final Uri uri = Uri.parse(url);
        // Returning false lets the web view load the URL itself; returning true cancels that load
        // after the listeners have been asked to open it elsewhere.
        UrlAction urlAction = urlDispatcher.dispatchUrl(uri);
        switch (urlAction) {
            case Display:
            case EndOfTransaction:
                return false;
            case HandledByOs:
            default:
                openInExternalApp(url);
                return true;
        }
    }

    /**
     * With no listeners registered, a HandledByOs URL is neither loaded nor opened.
     */
    protected void openInExternalApp(String url) {
        for (HandledByOsRequestListener listener : executeExternalListeners)
            listener.handleByOsRequest(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        for (UrlListener listener : listeners)
            listener.urlChanged(url);
    }
}
