/*
 * Builds photo upload metadata: the constructor turns caption, width and height into nested
 * MediaFile and FileMetadata objects, and from() copies caption and channel ids from an
 * UploadablePhoto.
 */
package com.galbetra.loop.mobile.android.repository.model.api.requests

import com.galbetra.loop.mobile.android.photo.upload.UploadablePhoto

class PhotoUploadRequest(
    caption: String,
    width: Int,
    height: Int,
    val channelIds: List<Long>
) {

    class MediaFile(val caption: String)
    class FileMetadata(val width: Int, val height: Int)

    val mediafile = MediaFile(caption)
    val fileMetadata = FileMetadata(
        width = width,
        height = height
    )

    companion object {
        /**
         * Width and height come from the caller, not from the photo.
         */
        fun from(uploadablePhoto: UploadablePhoto, width: Int, height: Int) = PhotoUploadRequest(
            caption = uploadablePhoto.caption,
            width = width,
            height = height,
            channelIds = uploadablePhoto.channelIds
        )
    }
}
