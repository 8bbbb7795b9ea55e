package com.quarovel.selfie.util.extensions

import java.lang.ref.WeakReference
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property delegate that holds its value weakly: once nothing else refers to the value, the
 * property reads null.
 */
class WeakDelegate<T> : ReadWriteProperty<Any, T?> {

	private var reference: WeakReference<T>? = null

	override fun getValue(thisRef: Any, property: KProperty<*>): T? = reference?.get()

	override fun setValue(thisRef: Any, property: KProperty<*>, value: T?) {
		reference = value?.let { WeakReference<T>(it) }
	}
}
