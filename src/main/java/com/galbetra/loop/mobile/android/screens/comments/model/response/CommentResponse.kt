package com.galbetra.loop.mobile.android.screens.comments.model.response

import com.galbetra.loop.mobile.android.repository.model.database.CommentsDBEntity
import com.google.gson.annotations.SerializedName

/**
 * Comment response model
 *
 * */
data class CommentResponse(@SerializedName("comment") val commentsDBEntity: CommentsDBEntity)
