/*
 * Converts channel data between three forms: an API entity becomes a database row, a row becomes a
 * domain Channel, and a list of domain channels becomes UI models for the send-photo screen.
 * Thumbnails go through the injected ImageMapper on the way into the database, and only their URL
 * reaches the domain model.
 */
package com.galbetra.loop.mobile.android.repository.mapper

import com.galbetra.loop.mobile.android.extensions.Converters
import com.galbetra.loop.mobile.android.repository.model.api.entities.ChannelApiEntity
import com.galbetra.loop.mobile.android.repository.model.database.ChannelDbEntity
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.screens.send.photo.ChannelUiModel

class ChannelMapper(private val imageMapper: ImageMapper) {

    /**
     * Only the first entry of sourceTypes is stored, so an empty list throws
     * IndexOutOfBoundsException, and contributorsUids is passed through Converters.fromArrayList
     * before it is stored.
     */
    fun toDatabase(channelApiEntity: ChannelApiEntity): ChannelDbEntity {
        return ChannelDbEntity(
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
     * The domain model drops lastUpdated, flag and subscribed, and thumbnailUrl is null when the
     * row has no thumbnail.
     */
    fun toDomain(channelDbEntity: ChannelDbEntity) = Channel(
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

    /**
     * Marks each channel as selected by looking up its id, so with the set {3, 7} only the
     * channels with id 3 or 7 are selected.
     */
    fun toSendPhotoViewModel(
        channels: List<Channel>,
        channelIdSelectionSet: Set<Long>
    ): List<ChannelUiModel> =
        channels.map {
            // The name is force-unwrapped, so a channel without a name throws NullPointerException
            // here.
            ChannelUiModel(
                name = it.name!!,
                thumbnailUrl = it.thumbnailUrl,
                isSelected = channelIdSelectionSet.contains(it.id),
                id = it.id
            )
        }
}
