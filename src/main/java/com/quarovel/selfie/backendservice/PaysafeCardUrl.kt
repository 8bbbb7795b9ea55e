/*
 * Wraps one URL string from the backend, which may be absent.
 */
package com.quarovel.selfie.backendservice

data class PaysafeCardUrl(val url: String? = null)
