/*
 * Intent extra keys that InstagramSourceActivity reads for the token, user fields and images.
 */
package com.galbetra.loop.mobile.android.screens.createChannelInstagram

const val INSTAGRAM_ACCESS_TOKEN = "token"
const val INSTAGRAM_USER_ID = "userid"
const val INSTAGRAM_USER_NAME = "username"
const val INSTAGRAM_FULL_NAME = "fullname"
const val INSTAGRAM_BUNDLE_IMAGES = "instaImage"
