/*
 * Holds response metadata and a list of users. With no SerializedName, the JSON keys must be meta
 * and users.
 */
package com.galbetra.loop.mobile.android.repository.model.api.responses

import com.galbetra.loop.mobile.android.repository.model.api.UsersResponseMetadata
import com.galbetra.loop.mobile.android.repository.model.api.entities.UserApiEntity

data class UsersApiResponse(
    val meta: UsersResponseMetadata,
    val users: List<UserApiEntity>,
)
