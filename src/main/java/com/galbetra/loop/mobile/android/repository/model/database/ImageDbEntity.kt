/*
 * Image fields with no table of their own; other entities embed them as columns.
 */
package com.galbetra.loop.mobile.android.repository.model.database

data class ImageDbEntity(
        val url: String,
        val contentType: String?,
        val width: Int?,
        val height: Int?
)
