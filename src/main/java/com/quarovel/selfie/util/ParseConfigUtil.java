/*
 * Reads feature flags and settings from the Parse remote config, and each getter first starts a
 * background refresh at most once every ten minutes. Getters read the currently cached config and
 * fall back to the given defaults.
 */
package com.quarovel.selfie.util;

import com.parse.ParseConfig;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class ParseConfigUtil {

    private static final String TAG = "ParseConfigUtil";
    private static final String ENABLE_CHAT_ATTACHMENT_PRICES = "chatAttachmentPricesFT";
    private static final long configRefreshInterval = TimeUnit.MINUTES.toMillis(10);
    /**
     * Starts at 0, so the first call refreshes whenever the clock reads more than ten minutes.
     */
    private static long lastFetchedTime = 0;

    public static void refreshConfig() {
        long timeNow = DateUtil.currentTimeMillis();
        // Example: a fetch at minute 0 blocks a call at minute 9, and a call at minute 11
        // refreshes. The time is stored before fetching, so a failed fetch also waits out the
        // interval.
        if (timeNow - lastFetchedTime > configRefreshInterval) {
            Timber.d("refreshing parse config...");
            lastFetchedTime = timeNow;
            ParseConfig.getInBackground();
        }
    }

    public static boolean chatAttachmentPricesEnabled() {
        refreshConfig();
        // A refresh started here runs in the background, so its result shows up only in later
        // reads.
        return ParseConfig.getCurrentConfig().getBoolean(ENABLE_CHAT_ATTACHMENT_PRICES, false);
    }

    public static boolean videoChatEnabled() {
        refreshConfig();
        return ParseConfig.getCurrentConfig().getBoolean("videoChatFT", false);
    }

    public static boolean ratingDialogEnabled() {
        refreshConfig();
        return ParseConfig.getCurrentConfig().getBoolean("playstoreRatingDialogFT", false);
    }

    public static boolean premiumMembershipEnabled() {
        refreshConfig();
        return ParseConfig.getCurrentConfig().getBoolean("premiumMembershipFT", false);
    }

    public static int maxTransferableCurrencyAmount() {
        refreshConfig();
        return ParseConfig.getCurrentConfig().getInt("maxTransferableCurrency", 99);
    }

    public static boolean isPhotoTabActive() {
        refreshConfig();
        return ParseConfig.getCurrentConfig().getBoolean("PicturesTabActive", true);
    }

    public static boolean searchCountryOverwrite() {
        refreshConfig();
        return ParseConfig.getCurrentConfig().getBoolean("androidCountrySearchOverwrite", false);
    }

    public static String searchCountryCode() {
        refreshConfig();
        // Returns null when the key is absent from the config.
        return ParseConfig.getCurrentConfig().getString("androidCountrySearchCode");
    }

    public static String searchCountryNewestVersion() {
        refreshConfig();
        return ParseConfig.getCurrentConfig().getString("androidNewestVersion");
    }
}
