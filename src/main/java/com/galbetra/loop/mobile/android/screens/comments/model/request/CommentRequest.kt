package com.galbetra.loop.mobile.android.screens.comments.model.request

import com.google.gson.u.c

/**
 * Gson wraps the comment under a "comment" key in the request body.
 */
data class CommentRequest(@c("comment") val comment: Comment)
