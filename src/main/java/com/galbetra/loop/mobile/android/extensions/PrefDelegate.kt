/*
 * Base for preference-backed delegates. Subclasses read and write prefKey through prefs, which is
 * opened lazily from one app-wide Context set by init. The factory functions at the end bind keys
 * in the default preferences.
 */
package com.galbetra.loop.mobile.android.extensions

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

import kotlin.reflect.KProperty

/**
 * Property delegate backed by one SharedPreferences key. A null [prefsName] means the app's
 * default preferences, which other code also reads directly. [init] must run first (the
 * Application does it in onCreate).
 */
abstract class PrefDelegate<T>(private val prefsName: String?, protected val prefKey: String) {

    /**
     * Resolved on the first get or set, not at construction, so delegates declared before init
     * runs still work as long as they are first used after it.
     */
    protected val prefs: SharedPreferences by lazy {
        if (prefsName == null) {
            PreferenceManager.getDefaultSharedPreferences(context)
        } else {
            context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        }
    }

    abstract operator fun getValue(thisRef: Any?, property: KProperty<*>): T

    abstract operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T)

    companion object {
        private lateinit var context: Context

        fun init(context: Context) {
            // Keeps only the application context, so no activity is held for the life of the
            // process.
            this.context = context.applicationContext
        }
    }
}

fun booleanPref(key: String, defaultValue: Boolean) = BooleanPrefDelegate(null, key, defaultValue)

fun stringPref(key: String, defaultValue: String) = StringPrefDelegate(null, key, defaultValue)

fun longPref(key: String, defaultValue: Long) = LongPrefDelegate(null, key, defaultValue)
