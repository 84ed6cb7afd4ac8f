/*
 * Top-level request body holding one PowerSavingSettings, with its field marked @Expose for Gson.
 */
package com.galbetra.loop.mobile.android.screens.frames.sleepatnight.model

import com.google.gson.annotations.Expose

data class PowerSavingApiRequest(
    @Expose
    val settings: PowerSavingSettings
)
