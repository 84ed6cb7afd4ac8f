package com.galbetra.loop.mobile.android.screens.frames.photoTransition.model

import com.google.gson.u.c

/**
 * Top-level request body: {"settings": {"shuffle_photos": {"enabled": ...}}}.
 */
data class ShuffleSettingsApiRequest(
    @c("settings")
    val settings: ShufflePhoto
)
