/*
 * Builds the nested JSON body for creating a channel: a name plus one content source whose data
 * lists album IDs. The fields are private, but Gson reads them by reflection, so they are still
 * serialized.
 */
package com.galbetra.loop.mobile.android.repository.model.api

import com.google.gson.annotations.SerializedName

data class CreateChannelRequest(
    @SerializedName("channel") private val channel: CreateChannelRequestBody
) {
    data class CreateChannelRequestBody(
        @SerializedName("name") private val name: String,
        @SerializedName("content_sources") private val contentSource: CreateChannelContentSource
    ) {
        /**
         * This is a single object, not a list, although its JSON key is "content_sources".
         */
        data class CreateChannelContentSource(
            @SerializedName("source") private val source: String,
            @SerializedName("type") private val type: String,
            @SerializedName("data") private val data: CreateChannelData,
        ) {
            data class CreateChannelData(
                @SerializedName("album_ids") private val album_ids: List<String>
            )
        }
    }
}
