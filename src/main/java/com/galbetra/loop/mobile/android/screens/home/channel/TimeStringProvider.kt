/*
 * Formats elapsed time as localized relative text through Android's DateUtils.
 */
package com.galbetra.loop.mobile.android.screens.home.channel

import android.text.format.DateUtils

class TimeStringProvider {
    fun getStringTimeSince(since: Long, now: Long = System.currentTimeMillis()): String {
        // With day resolution, spans under a day are reported as days rather than minutes or
        // hours.
        return DateUtils.getRelativeTimeSpanString(since, now, DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString()
    }
}
