/*
 * Holds one channel row's display data and its mutable selection flag.
 */
package com.galbetra.loop.mobile.android.screens.send.photo

data class ChannelUiModel(
    val name: String,
    val thumbnailUrl: String?,
    var isSelected: Boolean = false,
    val id: Long
)
