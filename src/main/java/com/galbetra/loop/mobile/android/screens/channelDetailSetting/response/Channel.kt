/*
 * Immutable record of one channel: counts, contributor ids, timestamps kept as strings, source
 * types and a nested Thumbnail.
 */
package com.galbetra.loop.mobile.android.screens.channelDetailSetting.response

data class Channel(
    val contributors_count: Int,
    val contributors_uids: List<String>,
    val created_at: String,
    val deleted: Boolean,
    val flag: Int,
    val id: Int,
    val images_count: Int,
    val last_updated: String,
    val name: String,
    val source_types: List<String>,
    val thumbnail: Thumbnail,
    val updated_at: String,
    val videos_count: Int
)
