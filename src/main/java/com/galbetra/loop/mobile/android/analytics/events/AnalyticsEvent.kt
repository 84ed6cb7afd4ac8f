/*
 * Base type that every analytics event extends; subclasses supply the property map that Analytics
 * reads.
 */
package com.galbetra.loop.mobile.android.analytics.events

/**
 * An event for [com.galbetra.loop.mobile.android.analytics.Analytics]: a name and its properties.
 */
abstract class AnalyticsEvent(val name: String) {
    abstract val properties: Map<String, Any?>
}
