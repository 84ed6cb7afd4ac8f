/*
 * Has the same nested shape as CreateChannelRequest, but the source data lists user IDs under
 * "user_ids" instead of album IDs.
 */
package com.galbetra.loop.mobile.android.repository.model.api

import com.google.gson.annotations.SerializedName

class CreateChannelRequestInstagram(
    @SerializedName("channel") private val channel: CreateChannelRequestBody
) {
    /**
     * These nested types share simple names with CreateChannelRequest's, so references must be
     * qualified by the outer class.
     */
    data class CreateChannelRequestBody(
        @SerializedName("name") private val name: String,
        @SerializedName("content_sources") private val contentSource: CreateChannelContentSource
    ) {
        data class CreateChannelContentSource(
            @SerializedName("source") private val source: String,
            @SerializedName("type") private val type: String,
            @SerializedName("data") private val data: CreateChannelData,
        ) {
            data class CreateChannelData(
                @SerializedName("user_ids") private val user_ids: List<String>
            )
        }
    }
}
