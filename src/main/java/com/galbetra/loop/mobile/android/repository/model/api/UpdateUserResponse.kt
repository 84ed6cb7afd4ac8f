/*
 * Gson-mapped wrapper whose user key holds the ResponseUser after an update.
 */
package com.galbetra.loop.mobile.android.repository.model.api

import com.google.gson.annotations.SerializedName

data class UpdateUserResponse(
    @SerializedName("user")
    val user: ResponseUser
)
