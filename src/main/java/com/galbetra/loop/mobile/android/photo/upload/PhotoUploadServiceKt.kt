/*
 * Holds the intent actions that onStartCommand routes on, and the extra key for the parcelable
 * photo list carried by the new-photos and history intents.
 */
@file:JvmName("PhotoUploadServiceKt")

package com.galbetra.loop.mobile.android.photo.upload

internal const val ACTION_BIND = "com.galbetra.loop.mobile.android.action_bind"
internal const val ACTION_NEW_PHOTOS = "com.galbetra.loop.mobile.android.new_photos"
internal const val ACTION_UPDATE_HISTORY = "com.galbetra.loop.mobile.android.update_history"
internal const val BUNDLE_KEY_UPLOADABLE_PHOTOS = "com.galbetra.loop.mobile.android.uploadable_photos"
