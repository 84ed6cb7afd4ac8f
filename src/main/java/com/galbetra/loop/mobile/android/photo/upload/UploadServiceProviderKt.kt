/*
 * Shared intent action and extra keys for upload broadcasts, plus the starting progress value.
 */
package com.galbetra.loop.mobile.android.photo.upload

internal const val ACTION_MEDIA_FILE_UPLOADED = "com.galbetra.loop.mobile.android.media_file_uploaded"

internal const val EXTRA_MEDIA_FILE_ID = "com.galbetra.loop.mobile.android.media_file_id"

const val UPLOAD_INIT_PROGRESS: Int = 10
