/*
 * Top-level constants: a mutable global acceptance flag, the minimum password length, SMS-named
 * string constants and string identifiers for content sources.
 */
package com.galbetra.loop.mobile.android.constants

var IS_ACCEPTED = false
const val PASSWORD_MINIMUM_LENGTH = 6

internal const val SMS_SID = "SMS_SID"
internal const val SMS_VERIFY_ID = "SMS_VERIFY_SID"
internal const val SMS_AUTH_TOKEN = "SMS_AUTH_TOKEN"

const val YOUTUBE = "youtube"
const val INSTAGRAM = "instagram"
const val PHOTOS = "loop-private"
const val Facebook = "facebook"
const val VIDEOCHAT = "video-chat"
const val BROWSE = "browse-channel"
