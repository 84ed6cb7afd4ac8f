/*
 * Gson-mapped channel record with id, name, timestamps, flag, contributor uids, source types,
 * subscription state, an optional thumbnail and media counts.
 */
package com.galbetra.loop.mobile.android.repository.model.api.entities

import com.google.gson.annotations.SerializedName

/**
 * Gson matches each field by its SerializedName key, so properties such as images_count can be
 * renamed without changing parsing; thumbnail is the only nullable field.
 */
data class ChannelApiEntity(
    @SerializedName("id")
    val id: Long,
    @SerializedName("name")
    val name: String,
    @SerializedName("last_updated")
    val lastUpdated: Long,
    @SerializedName("created_at")
    val createdAt: Long,
    @SerializedName("updated_at")
    val updatedAt: Long,
    @SerializedName("flag")
    val flag: Int,
    @SerializedName("contributors_uids")
    val contributorsUids: List<String>,
    @SerializedName("source_types")
    val sourceTypes: List<String>,
    @SerializedName("subscribed")
    val subscribed: Boolean,
    @SerializedName("thumbnail")
    val thumbnail: ImageApiEntity?,
    @SerializedName("contributors_count")
    val contributorsCount: Long,
    @SerializedName("images_count")
    val images_count: Long,
    @SerializedName("videos_count")
    val videos_count: Long
)
