package com.galbetra.loop.mobile.android.screens.comments.model.request

import com.google.gson.annotations.SerializedName

/**
 * Comment request model
 *
 * */
data class Comment(@SerializedName("channel_id") val channelId: Long,
                   @SerializedName("content_id") val contentId: Long,
                   @SerializedName("content_type") val contentType: String,
                   @SerializedName("display_type") val mimeType: String,
                   @SerializedName("display_value") val message: String)
