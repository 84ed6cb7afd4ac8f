/*
 * Wraps one media file that Gson reads from the JSON key mediafile into the camel-case property
 * mediaFile.
 */
package com.galbetra.loop.mobile.android.repository.model.api.responses

import com.galbetra.loop.mobile.android.repository.model.api.entities.MediaFileApiEntity
import com.google.gson.annotations.SerializedName

data class SingleMediaFileApiResponse(
    @SerializedName("mediafile")
    val mediaFile: MediaFileApiEntity
)
