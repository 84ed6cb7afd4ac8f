package com.galbetra.loop.mobile.android.screens.comments.model.response

import com.galbetra.loop.mobile.android.repository.model.database.CommentsDBEntity
import com.google.gson.u.c

/**
 * Comment response model
 *
 * */
data class CommentResponse(@c("comment") val commentsDBEntity: CommentsDBEntity)
