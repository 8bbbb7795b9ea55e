/*
 * Name and version constants that SofortUserAgent joins into the user-agent suffix.
 */
package com.cynotec.sofortbankingmobile;

public class Version {
    public static final String NAME = "SofortMobileSDK";
    public final static String NUMBER = "1.2";
}
