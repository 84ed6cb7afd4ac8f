@file:JvmName("MediaMapperKt")

package com.galbetra.loop.mobile.android.repository.mapper

import com.galbetra.loop.mobile.android.repository.model.api.entities.ImageApiEntity
import com.galbetra.loop.mobile.android.repository.model.api.entities.MediaFileApiEntity
import com.galbetra.loop.mobile.android.repository.model.api.entities.MediaItemApiEntity
import com.galbetra.loop.mobile.android.repository.model.database.ImageDbEntity

/**
 * Picks the largest available image, falling back to smaller sizes.
 */
internal fun MediaFileApiEntity.ImageResolutionsApiEntity.getImage(): ImageApiEntity? =
    xlarge ?: large ?: medium ?: small

/**
 * Picks the largest available media, falling back to smaller sizes.
 */
internal fun MediaItemApiEntity.MediaResolutionsApiEntity.getMedia(): MediaItemApiEntity.MediaItemInfoApiEntity? =
    xlarge ?: large ?: medium ?: small

// Extension function to calculate image ratio from ImageDbEntity
internal fun ImageDbEntity.calculateImageRatio(): Double {
    // Without both dimensions the ratio defaults to 1.0, treating the image as square.
    return if (width != null && height != null) {
        // A height of 0 gives Infinity or NaN rather than an exception, because this is
        // floating-point division.
        width!!.toDouble() / height!!.toDouble()
    } else {
        1.0
    }
}
