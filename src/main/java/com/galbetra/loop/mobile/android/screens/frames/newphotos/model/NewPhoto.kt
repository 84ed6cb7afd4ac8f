package com.galbetra.loop.mobile.android.screens.frames.newphotos.model

import com.google.gson.u.c

/**
 * Holds the auto-dismiss options found under the "new_photo" key of the settings JSON.
 */
data class NewPhoto(
    @c("auto_dismiss")
    val autoDismiss: AutoDismiss
)
