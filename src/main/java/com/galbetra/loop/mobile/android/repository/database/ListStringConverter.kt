/*
 * Room type converter pair for nullable String lists that hands both directions to Converters.
 */
package com.galbetra.loop.mobile.android.repository.database

import androidx.room.TypeConverter
import com.galbetra.loop.mobile.android.extensions.Converters

/**
 * Stores a list of strings as JSON text, through the app's shared Converters.
 */
class ListStringConverter {
    @TypeConverter
    fun fromString(value: String?): List<String>? = value?.let { Converters.fromString(it) }

    @TypeConverter
    fun fromList(list: List<String>?): String? = list?.let { Converters.fromArrayList(it) }
}
