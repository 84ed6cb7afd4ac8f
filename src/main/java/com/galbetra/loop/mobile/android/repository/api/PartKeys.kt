/*
 * Multipart field names for PhotoUploadS3Service, sent exactly as written, capitals included.
 */
package com.galbetra.loop.mobile.android.repository.api

object PartKeys {
    const val ALGORITHM = "x-amz-algorithm"
    const val CREDENTIAL = "x-amz-credential"
    const val CONTENT_TYPE = "Content-Type"
    const val KEY = "key"
    const val POLICY = "policy"
    const val SIGNATURE = "x-amz-signature"
    const val FILENAME = "x-amz-meta-original-filename"
    const val DATE = "x-amz-date"
}
