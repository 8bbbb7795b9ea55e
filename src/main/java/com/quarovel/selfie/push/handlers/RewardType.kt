/*
 * Selects which bonus-credited message StarsPushHandler builds for a reward push.
 */
package com.quarovel.selfie.push.handlers

internal enum class RewardType {
    EMAIL,
    DAILY
}
