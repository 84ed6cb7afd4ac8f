/*
 * Converts channels that come with invitations. An API channel entity becomes an
 * InvitationChannelDbEntity row, and that row becomes the same domain Channel type used for
 * ordinary channels. Thumbnails go through the injected ImageMapper on the way in, and only their
 * URL is kept in the domain model. The field copying matches the regular channel mapping, but the
 * rows are of a separate database type.
 */
package com.galbetra.loop.mobile.android.repository.mapper

import com.galbetra.loop.mobile.android.extensions.Converters
import com.galbetra.loop.mobile.android.repository.model.api.entities.ChannelApiEntity
import com.galbetra.loop.mobile.android.repository.model.database.InvitationChannelDbEntity
import com.galbetra.loop.mobile.android.repository.model.domain.Channel

class InvitationChannelMapper(private val imageMapper: ImageMapper) {

    /**
     * Stores only the first entry of sourceTypes, so an API channel with an empty sourceTypes list
     * throws IndexOutOfBoundsException, and contributorsUids is converted by
     * Converters.fromArrayList before storage.
     */
    fun toDatabase(channelApiEntity: ChannelApiEntity): InvitationChannelDbEntity {
        return InvitationChannelDbEntity(
            id = channelApiEntity.id,
            name = channelApiEntity.name,
            lastUpdated = channelApiEntity.lastUpdated,
            createdAt = channelApiEntity.createdAt,
            updatedAt = channelApiEntity.updatedAt,
            flag = channelApiEntity.flag,
            subscribed = channelApiEntity.subscribed,
            thumbnail = imageMapper.toDatabaseEntity(channelApiEntity.thumbnail),
            sourceType = channelApiEntity.sourceTypes[0],
            contributorsCount = channelApiEntity.contributorsCount,
            images_count = channelApiEntity.images_count,
            videos_count = channelApiEntity.videos_count,
            contributors_uids = Converters.fromArrayList(channelApiEntity.contributorsUids)
        )
    }

    /**
     * Drops lastUpdated, flag and subscribed, and gives a null thumbnailUrl when the row has no
     * thumbnail.
     */
    fun toDomain(channelDbEntity: InvitationChannelDbEntity): Channel {
        return Channel(
            id = channelDbEntity.id,
            name = channelDbEntity.name,
            updatedAt = channelDbEntity.updatedAt,
            createdAt = channelDbEntity.createdAt,
            thumbnailUrl = channelDbEntity.thumbnail?.url,
            sourceType = channelDbEntity.sourceType,
            contributorsCount = channelDbEntity.contributorsCount,
            images_count = channelDbEntity.images_count,
            videos_count = channelDbEntity.videos_count,
            contributors_uids = channelDbEntity.contributors_uids
        )
    }
}
