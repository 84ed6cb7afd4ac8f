/*
 * Event recording an album creation, exposing its kind and its source flow as the album_type and
 * flow properties.
 */
package com.galbetra.loop.mobile.android.analytics.events

/**
 * An album was created: its kind ("Loop", "Facebook", "Google Photos", "Instagram") and the flow
 * it was created from.
 */
class Albums(val albumType: String, val flow: String) : AnalyticsEvent("Albums") {
    override val properties: Map<String, Any?>
        get() = mapOf("album_type" to albumType, "flow" to flow)
}
