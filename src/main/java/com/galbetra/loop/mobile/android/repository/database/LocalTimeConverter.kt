/*
 * Room column converter: LocalTime is stored as ISO text, and a null stays null in both
 * directions.
 */
package com.galbetra.loop.mobile.android.repository.database

import androidx.room.TypeConverter
import java.time.LocalTime

/**
 * Stores a LocalTime as its ISO text ("22:30"), and reads it back.
 */
class LocalTimeConverter {
    /**
     * Malformed text makes parse throw.
     */
    @TypeConverter
    fun fromString(value: String?): LocalTime? = value?.let { LocalTime.parse(it) }

    @TypeConverter
    fun toString(time: LocalTime?): String? = time?.toString()
}
