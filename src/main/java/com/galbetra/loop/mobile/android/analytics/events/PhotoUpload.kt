/*
 * Upload-completion event carrying timing, media kind, caption presence, channel count, aspect
 * ratio and batch size.
 */
package com.galbetra.loop.mobile.android.analytics.events

/**
 * A photo or video finished uploading.
 */
class PhotoUpload(
    val timeToUpload: Long,
    val photoType: String,
    val hasCaption: Boolean,
    val channelCount: Int,
    val aspectRatio: Double,
    val batchSize: Int
) : AnalyticsEvent("Photo Upload") {
    /**
     * Built fresh on each read from the constructor values, under snake_case keys.
     */
    override val properties: Map<String, Any?>
        get() = mapOf(
            "time_to_upload" to timeToUpload,
            "photo_type" to photoType,
            "has_caption" to hasCaption,
            "channel_count" to channelCount,
            "aspect_ratio" to aspectRatio,
            "batch_size" to batchSize
        )
}
