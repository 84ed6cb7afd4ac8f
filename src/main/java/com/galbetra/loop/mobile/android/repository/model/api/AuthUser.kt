/*
 * Holds non-null name and photo URL strings that default to empty, built from a slash-joined name
 * string and an optional picture Uri.
 */
package com.galbetra.loop.mobile.android.repository.model.api

import android.net.Uri

class AuthUser(
    val firstName: String = "",
    val lastName: String = "",
    val profilePhotoUrl: String = "",
) {
    companion object {
        /**
         * Exactly two slash parts fill both names, so "Ana/Silva" gives Ana and Silva; any other
         * count, or null input, sets only the photo.
         */
        fun createFromAggregatedUserData(
            aggregatedUserData: String?,
            pictureUrl: Uri?
        ): AuthUser =
            aggregatedUserData?.split("/")?.let { names ->
                pictureUrl?.toString().let { uriString ->
                    if (names.size == 2) AuthUser(
                        names[0],
                        names[1],
                        uriString ?: ""
                    ) else AuthUser(
                        profilePhotoUrl = uriString ?: ""
                    )
                }
            } ?: AuthUser(profilePhotoUrl = pictureUrl?.toString() ?: "")
    }

    /**
     * Yields a single space when both names are empty.
     */
    val fullName: String get() = "$firstName $lastName"
}
