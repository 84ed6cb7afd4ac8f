/*
 * Reads and writes one Long preference key as a Kotlin delegated property, returning defaultValue
 * while the key is unset.
 */
package com.galbetra.loop.mobile.android.extensions

import kotlin.reflect.KProperty

class LongPrefDelegate(prefsName: String?, prefKey: String, private val defaultValue: Long) : PrefDelegate<Long>(prefsName, prefKey) {

    override operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Long) {
        // Written with apply, so the write is not awaited.
        prefs.edit().putLong(prefKey, value).apply()
    }

    override operator fun getValue(thisRef: Any?, property: KProperty<*>): Long {
        return prefs.getLong(prefKey, defaultValue)
    }
}
