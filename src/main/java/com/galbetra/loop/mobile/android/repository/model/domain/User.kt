/*
 * Parcelize carries only the four constructor fields of this user through a Parcel.
 */
package com.galbetra.loop.mobile.android.repository.model.domain

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * albumSharedConnt is filled by the family screen with the number of albums shared with the user.
 */
@Parcelize
data class User(
    val uid: String,
    val firstName: String,
    val lastName: String,
    val avatarUrl: String?
) : Parcelable {
    /**
     * This is declared in the body, so it is not parcelled and not compared by equals. It stays
     * null until it is set.
     */
    var albumSharedConnt: Int? = null
}
