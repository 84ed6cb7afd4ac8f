/*
 * Wraps a single Comment under the "comment" key for the request body.
 */
package com.galbetra.loop.mobile.android.screens.comments.model.request

import com.google.gson.annotations.SerializedName

data class CommentRequest(@SerializedName("comment") val comment: Comment)
