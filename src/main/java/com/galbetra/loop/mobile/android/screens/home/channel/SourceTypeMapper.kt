/*
 * Maps a raw source key to its display label and logo, or null for any other key.
 */
package com.galbetra.loop.mobile.android.screens.home.channel

import com.galbetra.loop.mobile.android.R

class SourceTypeMapper {
    fun toDomain(sourceType: String): SourceType? {
        // Matching is exact and case-sensitive, so "Facebook" or " youtube" return null.
        when (sourceType) {
            "facebook" -> return SourceType("Facebook", R.drawable.icon_facebook_logo)
            "instagram" -> return SourceType("Instagram", R.drawable.icon_instagram_logo)
            "youtube" -> return SourceType("YouTube", R.drawable.icon_youtube_logo)
        }
        return null
    }
}
