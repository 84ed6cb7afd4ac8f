/*
 * Keeps the sleep-at-night activity reference but defines no navigation.
 */
package com.galbetra.loop.mobile.android.screens.frames.sleepatnight

class SleepAtNightRouter(private val activity: SleepAtNightActivity) :
    SleepAtNightContracts.Router {

}
