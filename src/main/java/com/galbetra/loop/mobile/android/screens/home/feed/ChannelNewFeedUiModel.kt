/*
 * Channel entry for the new feed page; id defaults to -1, matching its pager item id.
 */
package com.galbetra.loop.mobile.android.screens.home.feed

data class ChannelNewFeedUiModel(override val id: Long = -1) : ChannelUiModel()
