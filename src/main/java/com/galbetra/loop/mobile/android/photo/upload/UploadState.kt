/*
 * The two states a queued photo can be in during upload.
 */
package com.galbetra.loop.mobile.android.photo.upload

enum class UploadState {
    PENDING,
    UPLOADING;
}
