/*
 * Receives upload events: the initial state on connect, progress updates, the finish on
 * disconnect, and per-file completion ids.
 */
package com.galbetra.loop.mobile.android.photo.upload

interface UploadStateCallback {

    fun onUploadInProgress(uploadProgress: Int, photosToBeUploadedCount: Int, uploadingPhotosCount: Int)

    fun onUploadProgressUpdate(uploadProgress: Int, photosToBeUploadedCount: Int, uploadingPhotosCount: Int)

    fun onUploadToS3Finished()

    fun onMediaFileFullyUploaded(mediaFileId: Long)
}
