/*
 * Argument keys for the dialog's Bundle; invoke writes CHANNEL_ID_KEY and IS_FROM_CREATE_CHANNEL.
 */
@file:JvmName("FrameSelectionDialogKt")

package com.galbetra.loop.mobile.android.screens.sendPhoto.frames

const val IS_FROM_CREATE_CHANNEL: String = "is_from_create_channel"
const val CHANNEL_NAME: String = "channel_name"
const val IS_ADDED_TO_LOOP: String = "is_added_to_loop"
const val SOURCE: String = "source"
const val CHANNEL_ID_KEY: String = "CHANNEL_ID"
