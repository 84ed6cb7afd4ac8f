/*
 * Converts media between API responses, database rows, domain Media values and UI models. API
 * entities become rows in two forms, regular and home, that carry the same fields. For rows, the
 * stored image is picked using the current ScreenSizeHolder.screenSize. Domain Media takes a
 * file's stored ratio when present and otherwise computes width over height from the stored image,
 * so 1080 by 1920 gives 0.5625, and a missing dimension gives 1.0. Single files always get the
 * source type "loop_private", while collections keep their own. toUiModel joins the domain list
 * with users and comments.
 */
package com.galbetra.loop.mobile.android.repository.mapper

import com.galbetra.loop.mobile.android.ScreenSizeHolder
import com.galbetra.loop.mobile.android.repository.model.api.entities.ImageApiEntity
import com.galbetra.loop.mobile.android.repository.model.api.entities.MediaFileApiEntity
import com.galbetra.loop.mobile.android.repository.model.api.entities.MediaItemApiEntity
import com.galbetra.loop.mobile.android.repository.model.database.ImageDbEntity
import com.galbetra.loop.mobile.android.repository.model.database.MediaFileDbEntity
import com.galbetra.loop.mobile.android.repository.model.database.MediaFileDbEntityHome
import com.galbetra.loop.mobile.android.repository.model.database.MediaItemDbEntity
import com.galbetra.loop.mobile.android.repository.model.database.MediaItemDbEntityHome
import com.galbetra.loop.mobile.android.repository.model.domain.Media
import com.galbetra.loop.mobile.android.repository.model.domain.MediaWithUsers
import com.galbetra.loop.mobile.android.screens.home.channel.MediaUiModel
import com.galbetra.loop.mobile.android.screens.home.channel.ScreenSize
import com.galbetra.loop.mobile.android.screens.home.channel.SourceTypeMapper

/**
 * Mapper for media content (singular media files and collections).
 */
class MediaMapper(
    private val imageMapper: ImageMapper,
    private val sourceTypeMapper: SourceTypeMapper
) {
    
    /**
     * Tries the resolution matching the current screen size first, then the largest one present
     * via getImage (xlarge, large, medium, small), then the video thumbnail. For example, on a
     * MEDIUM screen with only small and large present, medium is null, so large is returned. The
     * result is null only when all three steps find nothing.
     */
    private fun getBestImageFromApi(entity: MediaFileApiEntity): ImageApiEntity? {
        return getImageForSize(entity.images) ?: entity.images?.getImage() ?: getThumbnailImage(entity.videos)
    }
    
    /**
     * The screen size is read on every call, so rows mapped after a size change use the new size.
     * A null resolutions object gives null for every size. The when is used as an expression with
     * no else branch, so any new ScreenSize value needs a branch here before this compiles.
     */
    private fun getImageForSize(entity: MediaFileApiEntity.ImageResolutionsApiEntity?): ImageApiEntity? {
        return when (ScreenSizeHolder.screenSize) {
            ScreenSize.SMALL -> entity?.small
            ScreenSize.MEDIUM -> entity?.medium
            ScreenSize.LARGE -> entity?.large
            ScreenSize.XLARGE -> entity?.xlarge
        }
    }
    
    /**
     * Returns null when either videos or its thumbnail is absent, which leaves getBestImageFromApi
     * with no image.
     */
    private fun getThumbnailImage(entity: MediaFileApiEntity.VideosApiEntity?): ImageApiEntity? {
        return entity?.thumbnail?.image
    }
    
    /**
     * Only the top-level video URL is read, and it is null when videos or video is missing, so the
     * row then stores no video URL.
     */
    private fun getVideoUrl(entity: MediaFileApiEntity.VideosApiEntity?): String? {
        return entity?.video?.url
    }
    /**
     * The !! requires that some image was found. A file with no image at any resolution and no
     * video thumbnail throws NullPointerException here, so both toDatabaseEntity and
     * toDatabaseEntityHome fail for it.
     */
    private fun getBestImage(entity: MediaFileApiEntity): ImageDbEntity {
        return imageMapper.toDatabaseEntity(getBestImageFromApi(entity)!!)
    }

    /**
     * The same non-null requirement holds for collections, and they have fewer fallbacks because
     * no video thumbnail is tried. The chosen MediaItemInfoApiEntity is passed straight to
     * imageMapper.toDatabaseEntity.
     */
    private fun getBestImage(entity: MediaItemApiEntity): ImageDbEntity {
        return imageMapper.toDatabaseEntity(getBestImageFromApi(entity)!!)
    }

    /**
     * Tries the size-matched entry first, then the largest present via getMedia (xlarge down to
     * small). It returns null only when images is null or every resolution is empty.
     */
    private fun getBestImageFromApi(entity: MediaItemApiEntity): MediaItemApiEntity.MediaItemInfoApiEntity? {
        return getImageForSize(entity.images) ?: entity.images?.getMedia()
    }

    /**
     * This mirrors the file version for collection resolutions, reading the same shared screen
     * size at the moment of the call.
     */
    private fun getImageForSize(entity: MediaItemApiEntity.MediaResolutionsApiEntity?): MediaItemApiEntity.MediaItemInfoApiEntity? {
        return when (ScreenSizeHolder.screenSize) {
            ScreenSize.SMALL -> entity?.small
            ScreenSize.MEDIUM -> entity?.medium
            ScreenSize.LARGE -> entity?.large
            ScreenSize.XLARGE -> entity?.xlarge
        }
    }

    /**
     * Converts a MediaFileApiEntity to its database entity representation.
     */
    fun toDatabaseEntity(mediaFile: MediaFileApiEntity) = MediaFileDbEntity(
        mediaFile.id,
        mediaFile.fileType,
        mediaFile.caption,
        mediaFile.ratio,
        mediaFile.createdAt,
        mediaFile.updatedAt,
        getVideoUrl(mediaFile.videos),
        mediaFile.owner.uid,
        getBestImage(mediaFile),
        mediaFile.deleted,
        mediaFile.hidden
    )

    /**
     * Converts a MediaFileApiEntity to its home database entity representation.
     */
    fun toDatabaseEntityHome(mediaFile: MediaFileApiEntity) = MediaFileDbEntityHome(
        mediaFile.id,
        mediaFile.fileType,
        mediaFile.caption,
        mediaFile.ratio,
        mediaFile.createdAt,
        mediaFile.updatedAt,
        getVideoUrl(mediaFile.videos),
        mediaFile.owner.uid,
        getBestImage(mediaFile),
        mediaFile.deleted,
        mediaFile.hidden
    )

    /**
     * Converts a collection MediaItemApiEntity to its database entity representation.
     */
    fun toDatabaseEntity(mediaItem: MediaItemApiEntity) = MediaItemDbEntity(
        mediaItem.id,
        mediaItem.title,
        mediaItem.caption,
        mediaItem.sourceType,
        mediaItem.sourceId,
        mediaItem.createdAt,
        mediaItem.updatedAt,
        mediaItem.owner.uid,
        getBestImage(mediaItem),
        mediaItem.videos?.getMedia()?.url,
        mediaItem.deleted,
        mediaItem.hidden,
    )

    /**
     * Converts a collection MediaItemApiEntity to its home database entity representation.
     */
    fun toDatabaseEntityHome(mediaItem: MediaItemApiEntity) = MediaItemDbEntityHome(
        mediaItem.id,
        mediaItem.title,
        mediaItem.caption,
        mediaItem.sourceType,
        mediaItem.sourceId,
        mediaItem.createdAt,
        mediaItem.updatedAt,
        mediaItem.owner.uid,
        getBestImage(mediaItem),
        mediaItem.videos?.getMedia()?.url,
        mediaItem.deleted,
        mediaItem.hidden,
    )

    /**
     * Converts a database MediaFileDbEntity to its domain model representation.
     */
    fun toDomain(mediaFile: MediaFileDbEntity): Media = Media(
        id = mediaFile.id,
        videoUrl = mediaFile.videoUrl,
        sourceType = "loop_private",
        caption = mediaFile.caption,
        createdAt = mediaFile.createdAt,
        imageRatio = mediaFile.ratio?.toDouble() ?: mediaFile.image.calculateImageRatio(),
        imageUrl = mediaFile.image.url,
        ownerUid = mediaFile.ownerUid,
        updatedAt = mediaFile.updatedAt,
        hidden = mediaFile.hidden,
    )

    /**
     * Converts a database MediaFileDbEntityHome to its domain model representation.
     */
    fun toDomain(mediaFile: MediaFileDbEntityHome): Media = Media(
        id = mediaFile.id,
        videoUrl = mediaFile.videoUrl,
        sourceType = "loop_private",
        caption = mediaFile.caption,
        createdAt = mediaFile.createdAt,
        imageRatio = mediaFile.ratio?.toDouble() ?: mediaFile.image.calculateImageRatio(),
        imageUrl = mediaFile.image.url,
        ownerUid = mediaFile.ownerUid,
        updatedAt = mediaFile.updatedAt,
        hidden = mediaFile.hidden,
    )

    /**
     * Converts a database MediaItemDbEntity to its domain model representation.
     */
    fun toDomain(mediaItem: MediaItemDbEntity): Media = Media(
        id = mediaItem.id,
        videoUrl = mediaItem.videoUrl,
        sourceType = mediaItem.sourceType,
        caption = mediaItem.caption,
        createdAt = mediaItem.createdAt,
        imageRatio = mediaItem.image.calculateImageRatio(),
        imageUrl = mediaItem.image.url,
        ownerUid = mediaItem.ownerUid,
        updatedAt = mediaItem.updatedAt,
        hidden = mediaItem.hidden,
    )

    /**
     * Converts a database MediaItemDbEntityHome to its domain model representation.
     */
    fun toDomain(mediaItem: MediaItemDbEntityHome): Media = Media(
        id = mediaItem.id,
        videoUrl = mediaItem.videoUrl,
        sourceType = mediaItem.sourceType,
        caption = mediaItem.caption,
        createdAt = mediaItem.createdAt,
        imageRatio = mediaItem.image.calculateImageRatio(),
        imageUrl = mediaItem.image.url,
        ownerUid = mediaItem.ownerUid,
        updatedAt = mediaItem.updatedAt,
        hidden = mediaItem.hidden,
    )

    /**
     * Converts media data with associated users and comments to UI models.
     * 
     * @param mediaWithUsers The MediaWithUsers object containing all necessary data
     * @param isOwner Whether to sort by update time instead of creation time
     * @return A list of MediaUiModel objects ready for display
     */
    fun toUiModel(
        mediaWithUsers: MediaWithUsers,
        isOwner: Boolean
    ): List<MediaUiModel> {
        // Builds one model per Media and keeps the order of mediaList. isOwner only chooses which
        // timestamp becomes timeSince: updatedAt when true and createdAt otherwise.
        return mediaWithUsers.mediaList.map { media ->
            val user = mediaWithUsers.usersMap[media.ownerUid]
            // The whole comment list is filtered per media below, so each model gets only the
            // comments whose contentId equals its id. A null list leaves comments null rather than
            // empty.
            val comments = mediaWithUsers.commentsList
            // If the owner is missing from usersMap, both names become empty strings and the
            // avatar is null. isCurrentUserOwner then compares null with currentUid, so it is true
            // only when currentUid is also null.
            MediaUiModel(
                id = media.id,
                imageUrl = media.imageUrl,
                videoUrl = media.videoUrl,
                ownerAvatarUrl = user?.avatarUrl,
                ownerFirstName = user?.firstName ?: "",
                ownerLastName = user?.lastName ?: "",
                caption = media.caption,
                imageRatio = media.imageRatio,
                createdAt = media.createdAt,
                updatedAt = media.updatedAt,
                isCurrentUserOwner = user?.uid == mediaWithUsers.currentUid,
                sourceType = sourceTypeMapper.toDomain(media.sourceType),
                timeSince = if (isOwner) media.updatedAt else media.createdAt,
                comments = comments?.filter { comment -> comment.contentId == media.id },
                hidden = media.hidden,
            )
        }
    }
}
