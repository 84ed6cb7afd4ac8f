package com.galbetra.loop.mobile.android.repository.providers

/**
 * Negative so it cannot match a server channel id; marks the combined new feed.
 */
const val NEW_FEED_CHANNEL_ID = -1L
