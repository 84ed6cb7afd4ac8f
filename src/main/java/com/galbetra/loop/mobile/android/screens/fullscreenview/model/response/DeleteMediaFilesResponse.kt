/*
 * Holds the reply's JSON "errors" value, which Gson maps into one String field.
 */
package com.galbetra.loop.mobile.android.screens.fullscreenview.model.response

import com.google.gson.annotations.SerializedName

data class DeleteMediaFilesResponse(
        @SerializedName("errors")
        val errors: String,
)
