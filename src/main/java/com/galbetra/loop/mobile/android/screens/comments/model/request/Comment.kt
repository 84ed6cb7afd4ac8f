package com.galbetra.loop.mobile.android.screens.comments.model.request

import com.google.gson.u.c

/**
 * Comment request model
 *
 * */
data class Comment(@c("channel_id") val channelId: Long,
                   @c("content_id") val contentId: Long,
                   @c("content_type") val contentType: String,
                   @c("display_type") val displayType: String,
                   @c("display_value") val displayValue: String)
