/*
 * Keys for intent extras and Bundle arguments, shared by the confirmation screen and the share
 * dialog.
 */
package com.galbetra.loop.mobile.android.screens.create.channel.Create.Channel.Confirmation

const val CHANNEL_NAME: String = "channel_name"
const val SOURCE: String = "source"
const val IS_ADDED_TO_LOOP: String = "is_added_to_loop"
const val CHANNEL_ID: String = "channel_id"
const val THUMBNAIL_URL: String = "thumbnail_url"
