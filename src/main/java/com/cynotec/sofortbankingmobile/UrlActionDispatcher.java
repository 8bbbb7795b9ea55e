/*
 * Maps a Uri to the UrlAction that decides how it is handled.
 */
package com.cynotec.sofortbankingmobile;

import android.net.Uri;

public interface UrlActionDispatcher {
    UrlAction dispatchUrl(Uri url);
}
