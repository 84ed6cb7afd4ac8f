/*
 * Builds database image entities from either a possibly null API image or a media item's info
 * block.
 */
package com.galbetra.loop.mobile.android.repository.mapper

import com.galbetra.loop.mobile.android.repository.model.api.entities.ImageApiEntity
import com.galbetra.loop.mobile.android.repository.model.api.entities.MediaItemApiEntity
import com.galbetra.loop.mobile.android.repository.model.database.ImageDbEntity

class ImageMapper {

    /**
     * A null API image still yields an entity, with an empty URL and every other field null, and
     * the second constructor argument is always null.
     */
    fun toDatabaseEntity(entity: ImageApiEntity?): ImageDbEntity = entity?.let {
        ImageDbEntity(
            it.url,
            null,
            it.width,
            it.height?.toInt()
        )
    } ?: ImageDbEntity("", null, null, null)

    fun toDatabaseEntity(image: MediaItemApiEntity.MediaItemInfoApiEntity): ImageDbEntity = ImageDbEntity(
        url = image.url,
        width = image.width,
        height = image.height,
        contentType = image.contentType
    )
}
