/*
 * Returns a fresh WeakDelegate as a nullable read-write property delegate, used as `by weak()`.
 */
package com.quarovel.selfie.util.extensions

import kotlin.properties.ReadWriteProperty

fun <T> weak(): ReadWriteProperty<Any, T?> = WeakDelegate()
