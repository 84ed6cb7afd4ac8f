/*
 * Maps frames from the API entity to a database row, copying every field, and from the row to a
 * domain Frame.
 */
package com.galbetra.loop.mobile.android.repository.mapper

import com.galbetra.loop.mobile.android.repository.model.api.entities.FrameApiEntity
import com.galbetra.loop.mobile.android.repository.model.database.FrameDbEntity
import com.galbetra.loop.mobile.android.repository.model.domain.Frame

class FrameMapper {

    fun toDatabase(frameApiEntity: FrameApiEntity): FrameDbEntity = FrameDbEntity(
        serial = frameApiEntity.serial,
        name = frameApiEntity.name,
        lastUpdated = frameApiEntity.lastUpdated,
        createdAt = frameApiEntity.createdAt,
        lastUsedUserCode = frameApiEntity.lastUsedUserCode,
        hardwareVariant = frameApiEntity.hardwareVariant
    )

    /**
     * The domain Frame keeps only name, serial, last-used user code and hardware variant, and
     * leaves out the timestamps.
     */
    fun toDomain(frameDbEntity: FrameDbEntity): Frame = Frame(
        name = frameDbEntity.name,
        serial = frameDbEntity.serial,
        lastUsedUserCode = frameDbEntity.lastUsedUserCode,
        hardwareVariant = frameDbEntity.hardwareVariant
    )
}
