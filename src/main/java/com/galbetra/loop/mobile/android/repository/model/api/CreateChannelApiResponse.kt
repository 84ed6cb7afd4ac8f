/*
 * Response body for channel creation, exposing the created channel parsed from the "channel" key.
 */
package com.galbetra.loop.mobile.android.repository.model.api

import com.galbetra.loop.mobile.android.repository.model.api.entities.ChannelApiEntity
import com.google.gson.annotations.SerializedName

data class CreateChannelApiResponse(
    @SerializedName("channel") val channel: ChannelApiEntity
)
