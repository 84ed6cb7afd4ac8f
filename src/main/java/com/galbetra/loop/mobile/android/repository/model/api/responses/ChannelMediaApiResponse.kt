/*
 * Gson model of a channel's media payload. It reads media files, media items and comments as three
 * separate lists from one response.
 */
package com.galbetra.loop.mobile.android.repository.model.api.responses

import com.galbetra.loop.mobile.android.repository.model.api.entities.MediaFileApiEntity
import com.galbetra.loop.mobile.android.repository.model.api.entities.MediaItemApiEntity
import com.galbetra.loop.mobile.android.repository.model.database.CommentsDBEntity
import com.google.gson.annotations.SerializedName

data class ChannelMediaApiResponse(
    @SerializedName("mediafiles")
    val mediaFiles: List<MediaFileApiEntity>,

    @SerializedName("media_items")
    val mediaItems: List<MediaItemApiEntity>,

    @SerializedName("comments")
    val comments: List<CommentsDBEntity>
)
