/*
 * Gson model of a media notification: id, action and channel ids, plus an optional channel id,
 * content id and content type, each nullable.
 */
package com.galbetra.loop.mobile.android.notifications.model

import com.google.gson.annotations.SerializedName

data class NotificationMedia(
  @SerializedName("id") val id: Long,
  @SerializedName("action") val action: String,
  @SerializedName("channel_ids") val channelIds: List<Long>,
  @SerializedName("channel_id") val channelId: Long? = null,
  @SerializedName("content_id") val contentId: Long? = null,
  @SerializedName("content_type") val contentType: String? = null
)
