package com.galbetra.loop.mobile.android.screens.frames.newphotos.model

import com.google.gson.u.c

/**
 * Gson maps each field to the JSON key named in its annotation, so renaming a property keeps the
 * wire format.
 */
data class AutoDismiss(
    @c("enabled")
    val enabled: Boolean,
    @c("value")
    val value: Int
)
