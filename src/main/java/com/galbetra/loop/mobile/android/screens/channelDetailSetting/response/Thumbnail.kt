/*
 * Immutable image data: source, pixel width and height, URL, and an untyped size.
 */
package com.galbetra.loop.mobile.android.screens.channelDetailSetting.response

data class Thumbnail(
    val from_resource: String,
    val height: Int,
    val size: Any,
    val url: String,
    val width: Int
)
