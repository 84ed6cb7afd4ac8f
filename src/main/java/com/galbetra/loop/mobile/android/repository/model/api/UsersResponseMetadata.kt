/*
 * Paging metadata read by Gson: current page, number of pages and total item count.
 */
package com.galbetra.loop.mobile.android.repository.model.api

import com.google.gson.annotations.SerializedName

data class UsersResponseMetadata(
    @SerializedName("page")
    val page: Int,
    @SerializedName("totalPages")
    val totalPages: Int,
    @SerializedName("totalCount")
    val totalCount: Int
)
