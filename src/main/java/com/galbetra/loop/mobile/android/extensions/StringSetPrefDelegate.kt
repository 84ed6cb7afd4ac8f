/*
 * Backs a Set<String> property with the base delegate's shared-preferences entry; a write replaces
 * the whole stored set through apply(), and a read returns the stored set or defaultValue.
 */
package com.galbetra.loop.mobile.android.extensions

import kotlin.reflect.KProperty

class StringSetPrefDelegate(prefsName: String?, prefKey: String, private val defaultValue: Set<String>) : PrefDelegate<Set<String>>(prefsName, prefKey) {

    override operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Set<String>) {
        prefs.edit().putStringSet(prefKey, value).apply()
    }

    override operator fun getValue(thisRef: Any?, property: KProperty<*>): Set<String> {
        // Treat the returned set as read-only: copy it, change the copy and assign it back.
        return prefs.getStringSet(prefKey, defaultValue)!!
    }
}
