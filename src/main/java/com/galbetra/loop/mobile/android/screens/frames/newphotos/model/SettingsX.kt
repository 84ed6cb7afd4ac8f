package com.galbetra.loop.mobile.android.screens.frames.newphotos.model

import com.google.gson.u.c

/**
 * Holds the "new_photo" block nested inside the "settings" object.
 */
data class SettingsX(
    @c("new_photo")
    val newPhoto: NewPhoto
)
