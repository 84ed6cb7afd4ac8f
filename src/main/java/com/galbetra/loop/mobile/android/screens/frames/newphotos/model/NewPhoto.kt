/*
 * Holds the AutoDismiss object that Gson reads from the auto_dismiss key.
 */
package com.galbetra.loop.mobile.android.screens.frames.newphotos.model

import com.google.gson.annotations.SerializedName

data class NewPhoto(
    @SerializedName("auto_dismiss")
    val autoDismiss: AutoDismiss
)
