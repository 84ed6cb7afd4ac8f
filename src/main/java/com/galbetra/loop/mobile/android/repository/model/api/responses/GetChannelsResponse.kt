/*
 * Response wrapper that Gson fills with the channels array as ChannelApiEntity items. The class
 * body is empty.
 */
package com.galbetra.loop.mobile.android.repository.model.api.responses

import com.galbetra.loop.mobile.android.repository.model.api.entities.ChannelApiEntity
import com.google.gson.annotations.SerializedName

data class GetChannelsResponse(
    @SerializedName("channels")
        val channels: List<ChannelApiEntity>) {

}
