/*
 * Reads and writes one Boolean preference key as a Kotlin delegated property.
 */
package com.galbetra.loop.mobile.android.extensions

import kotlin.reflect.KProperty

class BooleanPrefDelegate(prefsName: String?, prefKey: String, private val defaultValue: Boolean) : PrefDelegate<Boolean>(prefsName, prefKey) {

    override operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
        // apply saves in the background; reads in this process see the new value at once.
        prefs.edit().putBoolean(prefKey, value).apply()
    }

    override operator fun getValue(thisRef: Any?, property: KProperty<*>): Boolean {
        return prefs.getBoolean(prefKey, defaultValue)
    }
}
