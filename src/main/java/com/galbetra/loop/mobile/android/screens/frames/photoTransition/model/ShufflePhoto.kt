package com.galbetra.loop.mobile.android.screens.frames.photoTransition.model

import com.google.gson.u.c

/**
 * Wraps the flag under the "shuffle_photos" key, whatever the property is named.
 */
data class ShufflePhoto(
        @c("shuffle_photos")
        val newPhoto: Enable
)
