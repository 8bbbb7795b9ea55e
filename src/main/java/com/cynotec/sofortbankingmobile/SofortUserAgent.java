/*
 * Builds a user-agent suffix: "SofortMobileSDK/1.2", then the device model and the Android
 * release, separated by spaces.
 */
package com.cynotec.sofortbankingmobile;

import android.os.Build;

public class SofortUserAgent {
    public String GetUserAgentExtension() {
        return Version.NAME + "/" + Version.NUMBER + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
    }
}
