package com.galbetra.loop.mobile.android.screens.home.channel

/**
 * Key for the channel id in the fragment's arguments bundle.
 */
private const val ARG_CHANNEL_ID = "com.galbetra.loop.mobile.android.channel_id"
