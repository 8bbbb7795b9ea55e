/*
 * Adds the current user's language, uppercased with the US locale, to the bundle as a one-element
 * "languages" list, skipping null or empty values.
 */
@file:JvmName("QueryHelper")

package com.quarovel.selfie.ui.home

import android.os.Bundle
import android.text.TextUtils
import com.quarovel.selfie.model.SelfieUser
import java.util.Locale

fun setUserLanguageQuery(bundle: Bundle) {
    SelfieUser.getCurrentSelfieUser().language?.let {
        if (!TextUtils.isEmpty(it)) {
            bundle.putStringArrayList("languages", arrayListOf(*arrayOf(it.uppercase(Locale.US))))
        }
    }
}
