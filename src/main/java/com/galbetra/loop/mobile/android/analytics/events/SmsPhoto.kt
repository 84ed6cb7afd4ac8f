/*
 * Event for one step of the photos-by-text flow.
 */
package com.galbetra.loop.mobile.android.analytics.events

/**
 * A step of the photos-by-text feature: a setup step ("#1 feature intro" ...) or, with a detail,
 * an action on a screen ("SMS Settings", "Update phone").
 */
class SmsPhoto(val action: String, val detail: String? = null) : AnalyticsEvent("SMS Photo") {
    /**
     * A null detail leaves the key out rather than storing a null value, so a setup step carries
     * only action.
     */
    override val properties: Map<String, Any?>
        get() = if (detail == null) mapOf("action" to action) else mapOf("action" to action, "detail" to detail)
}
