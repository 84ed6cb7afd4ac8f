package com.galbetra.loop.mobile.android.screens.channelDetailSetting

/**
 * Keys for the bundle that carries the Channel parcelable in the activity intent.
 */
const val BUNDLE_KEY_CHANNEL = "channel_detail"
const val BUNDLE_KEY_CHANNEL_DATA = "channel_detail_data"
const val BUNDLE_KEY_FROM_ALBUM = "BUNDLE_KEY_FROM_ALBUM"
