/*
 * Pairs an upload-queued photo with its mutable current upload state.
 */
package com.galbetra.loop.mobile.android.photo.upload

data class UploadingPhotoState(val uploadablePhoto: UploadablePhoto, var state: UploadState)
