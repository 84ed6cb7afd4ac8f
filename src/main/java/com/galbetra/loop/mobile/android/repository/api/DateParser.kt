/*
 * Converts between millisecond timestamps and date strings in one fixed pattern, building a new
 * SimpleDateFormat on each call so that no formatter is shared between threads.
 */
package com.galbetra.loop.mobile.android.repository.api

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateParser {

    private const val DATE_FORMAT_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"

    @Throws(ParseException::class)
    fun toTimestamp(dateString: String): Long {
        // The UTC designator "Z" is turned into an explicit offset before parsing
        return SimpleDateFormat(DATE_FORMAT_PATTERN, Locale.ROOT)
                .parse(dateString.replace("Z", "+00:00", false))
                .time
    }

    fun toDateString(timestamp: Long): String {
        // Uses the device's default time zone, so on a UTC device 0 gives
        // 1970-01-01T00:00:00.000+0000.
        return SimpleDateFormat(DATE_FORMAT_PATTERN, Locale.ROOT).format(Date(timestamp))
    }
}
