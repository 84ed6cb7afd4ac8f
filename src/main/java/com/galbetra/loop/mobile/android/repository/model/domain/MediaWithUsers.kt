package com.galbetra.loop.mobile.android.repository.model.domain

import com.galbetra.loop.mobile.android.repository.model.database.CommentsDBEntity

/**
 * Media with their owners keyed by uid, the signed-in user's uid and the comments, as MediaMapper
 * turns them into UI models.
 */
class MediaWithUsers(
    var mediaList: List<Media>,
    val usersMap: Map<String, User>,
    val currentUid: String?,
    val commentsList: List<CommentsDBEntity>? = null
)
