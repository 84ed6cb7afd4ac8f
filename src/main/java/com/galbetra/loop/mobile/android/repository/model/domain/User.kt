package com.galbetra.loop.mobile.android.repository.model.domain

/**
 * albumSharedConnt is filled by the family screen with the number of albums shared with the user.
 */
data class User(
    val uid: String,
    val firstName: String?,
    val lastName: String?,
    val avatarUrl: String?
) {
    var albumSharedConnt: Int? = null
}
