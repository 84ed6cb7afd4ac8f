/*
 * Without SerializedName, Gson reads the channel from the JSON key channel.
 */
package com.galbetra.loop.mobile.android.repository.model.api.responses

import com.galbetra.loop.mobile.android.screens.channelDetailSetting.response.Channel

data class RenameChannelResponse(
    val channel: Channel
)
