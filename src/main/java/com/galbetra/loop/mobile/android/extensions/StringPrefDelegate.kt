/*
 * Backs a String property with the base delegate's shared-preferences entry at prefKey; writes go
 * through apply(), and reads fall back to defaultValue when nothing is stored.
 */
package com.galbetra.loop.mobile.android.extensions

import kotlin.reflect.KProperty

class StringPrefDelegate(prefsName: String?, prefKey: String, private val defaultValue: String) : PrefDelegate<String?>(prefsName, prefKey) {

    override operator fun setValue(thisRef: Any?, property: KProperty<*>, value: String?) {
        prefs.edit().putString(prefKey, value).apply()
    }

    override operator fun getValue(thisRef: Any?, property: KProperty<*>): String {
        return prefs.getString(prefKey, defaultValue)!!
    }
}
