/*
 * Wraps a single user that Gson reads from the JSON key user.
 */
package com.galbetra.loop.mobile.android.repository.model.api.responses

import com.galbetra.loop.mobile.android.repository.model.api.entities.UserApiEntity
import com.google.gson.annotations.SerializedName

data class UserApiResponse(
    @SerializedName("user")
    val user: UserApiEntity
)
