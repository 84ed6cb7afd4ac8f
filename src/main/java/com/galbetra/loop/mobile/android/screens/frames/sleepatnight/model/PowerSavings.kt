/*
 * Mutable power-saving values: a clock_mode flag, an Int (not Boolean) enabled value, an idle
 * timeout, and separate Week ranges for weekday and weekend.
 */
package com.galbetra.loop.mobile.android.screens.frames.sleepatnight.model

import com.google.gson.annotations.Expose

data class PowerSavings(
    @Expose
    var clock_mode: Boolean,
    @Expose
    var enabled: Int,
    @Expose
    var idle_timeout_millis: Int,
    @Expose
    var weekday: Week,
    @Expose
    var weekend: Week
)
