/*
 * Middle layer of the request, wrapping a single PowerSavings object in the field power_savings.
 */
package com.galbetra.loop.mobile.android.screens.frames.sleepatnight.model

import com.google.gson.annotations.Expose

data class PowerSavingSettings(
    @Expose
    val power_savings: PowerSavings
)
