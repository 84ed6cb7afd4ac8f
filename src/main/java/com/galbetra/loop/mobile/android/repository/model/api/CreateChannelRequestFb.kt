/*
 * Channel-creation body that carries only a name under "channel", with no content source.
 */
package com.galbetra.loop.mobile.android.repository.model.api

import com.google.gson.annotations.SerializedName

class CreateChannelRequestFb(
    @SerializedName("channel") private val channel: CreateChannelRequestBody
) {
    data class CreateChannelRequestBody(
        @SerializedName("name") private val name: String,
    )
}
