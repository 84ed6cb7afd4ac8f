/*
 * Holds the feed screen's shared top-level flags, counters and timing constants.
 */
@file:JvmName("FeedFragmentKt")

package com.galbetra.loop.mobile.android.screens.home.feed

internal var channelCount = 0
internal var isChannelCreated = false
internal var PROGRESS_DIALOG_HIDE_DELAY = 3000
internal const val CHANNELS_PAGES_OFFSET = 0
