/*
 * Records app events in a bounded in-memory list and mirrors each one to the system log. Both
 * addEvent forms build a LoggedEvent and pass it to log, which appends and trims under the list's
 * lock. The events getter copies the list under that same lock, so a reader never sees a
 * half-trimmed list.
 */
package com.galbetra.loop.mobile.android.analytics

import android.util.Log
import com.galbetra.loop.mobile.android.analytics.events.AnalyticsEvent
import java.util.Collections

/**
 * The app's own event log: events are kept in memory (the latest [MAX_EVENTS]) and written to the
 * system log. Nothing is sent anywhere.
 */
class Analytics private constructor() {

    /**
     * Callers here still lock it explicitly, because add-then-trim and copying are compound steps
     * that the wrapper alone would not make atomic.
     */
    private val loggedEvents = Collections.synchronizedList(ArrayList<LoggedEvent>())

    /**
     * The events logged so far, oldest first.
     */
    val events: List<LoggedEvent>
        get() = synchronized(loggedEvents) { ArrayList(loggedEvents) }

    fun addEvent(event: AnalyticsEvent) {
        log(LoggedEvent(event.name, event.properties))
    }

    /**
     * A free-text event, such as an error message from the server.
     */
    fun addEvent(message: String) {
        log(LoggedEvent(MESSAGE_EVENT, mapOf("message" to message)))
    }

    private fun log(event: LoggedEvent) {
        synchronized(loggedEvents) {
            loggedEvents.add(event)
            // Trims one entry per add, so the list holds at most MAX_EVENTS: the 501st event drops
            // the oldest.
            if (loggedEvents.size > MAX_EVENTS) loggedEvents.removeAt(0)
        }
        Log.i(TAG, "${event.name} ${event.properties}")
    }

    data class LoggedEvent(
        val name: String,
        val properties: Map<String, Any?>,
        val time: Long = System.currentTimeMillis()
    )

    companion object {
        private const val TAG = "Analytics"
        private const val MESSAGE_EVENT = "Message"
        private const val MAX_EVENTS = 500
        private val instance = Analytics()

        @JvmStatic
        fun getInstance(): Analytics = instance
    }
}
