/*
 * Converts users from API responses to database rows and from rows to domain User values. The
 * stored avatar is chosen by the current ScreenSizeHolder.screenSize, with the largest available
 * avatar as fallback. Domain first and last names come from splitting the single stored name.
 */
package com.galbetra.loop.mobile.android.repository.mapper

import com.galbetra.loop.mobile.android.ScreenSizeHolder
import com.galbetra.loop.mobile.android.repository.model.api.entities.ImageApiEntity
import com.galbetra.loop.mobile.android.repository.model.api.entities.UserApiEntity
import com.galbetra.loop.mobile.android.repository.model.database.UserDbEntity
import com.galbetra.loop.mobile.android.repository.model.domain.User
import com.galbetra.loop.mobile.android.screens.home.channel.ScreenSize
import com.galbetra.loop.mobile.android.screens.home.channel.splitNames

class UserMapper(
    private val imageMapper: ImageMapper
) {

    private fun getBestImageFromApi(entity: UserApiEntity): ImageApiEntity? {
        return getImageForSize(entity.avatar) ?: entity.avatar?.getMedia()
    }
    
    /**
     * SMALL prefers small and then xsmall, and XLARGE reuses large because no larger avatar is
     * read. A size that is null here falls through to getMedia.
     */
    private fun getImageForSize(entity: UserApiEntity.AvatarsApiEntity?): ImageApiEntity? {
        return when (ScreenSizeHolder.screenSize) {
            ScreenSize.SMALL -> entity?.small ?: entity?.xsmall
            ScreenSize.MEDIUM -> entity?.medium
            ScreenSize.LARGE -> entity?.large
            ScreenSize.XLARGE -> entity?.large
        }
    }
    
    private fun UserApiEntity.AvatarsApiEntity.getMedia(): ImageApiEntity? =
        large ?: medium ?: small ?: xsmall

    /**
     * The chosen avatar is null when every size is missing, and it is passed to imageMapper as it
     * is.
     */
    fun toDatabase(userApiEntity: UserApiEntity) = UserDbEntity(
        uid = userApiEntity.uid,
        name = userApiEntity.name,
        email = userApiEntity.email,
        createdAt = userApiEntity.createdAt,
        updatedAt = userApiEntity.updatedAt,
        avatar = imageMapper.toDatabaseEntity(getBestImageFromApi(userApiEntity))
    )

    fun toDomain(userDbEntity: UserDbEntity): User {
        val (firstName, lastName) = splitNames(userDbEntity.name)
        
        return User(
            uid = userDbEntity.uid,
            firstName = firstName,
            lastName = lastName,
            avatarUrl = userDbEntity.avatar?.url
        )
    }
}
