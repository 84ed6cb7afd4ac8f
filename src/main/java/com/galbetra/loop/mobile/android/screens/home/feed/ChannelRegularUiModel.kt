/*
 * Channel entry carrying an id and the name used as its pager tab title.
 */
package com.galbetra.loop.mobile.android.screens.home.feed

data class ChannelRegularUiModel(override val id: Long, val name: String) : ChannelUiModel()
