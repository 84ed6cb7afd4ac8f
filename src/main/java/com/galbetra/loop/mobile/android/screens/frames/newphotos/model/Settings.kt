package com.galbetra.loop.mobile.android.screens.frames.newphotos.model

import com.google.gson.u.c

/**
 * Outer wrapper matching the top-level "settings" object of the JSON.
 */
data class Settings(
    @c("settings")
    val settings: SettingsX
)
