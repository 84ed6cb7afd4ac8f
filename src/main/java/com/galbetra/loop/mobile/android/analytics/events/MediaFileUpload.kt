/*
 * Upload-failure event whose only property, error, holds null when there is no message.
 */
package com.galbetra.loop.mobile.android.analytics.events

/**
 * A media file upload failed, with the error's message.
 */
class MediaFileUpload(val error: String?) : AnalyticsEvent("Media File Upload") {
    override val properties: Map<String, Any?>
        get() = mapOf("error" to error)
}
