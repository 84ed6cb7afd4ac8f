package com.galbetra.loop.mobile.android.screens.frames.photoTransition.model

import com.google.gson.u.c

/**
 * Serialized as {"enabled": true|false} through the Gson name annotation.
 */
data class Enable(
    @c("enabled")
    val enabled: Boolean
)
