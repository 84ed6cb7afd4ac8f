/*
 * Room type converter pair that round-trips a nullable Long list through Gson JSON.
 */
package com.galbetra.loop.mobile.android.repository.database

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Stores a list of ids as JSON text ("[1,2,3]"), and reads it back.
 */
class ListLongConverter {
    @TypeConverter
    fun fromString(value: String?): List<Long>? =
        value?.let { Gson().fromJson<List<Long>>(it, object : TypeToken<List<Long>>() {}.type) }

    @TypeConverter
    fun fromList(list: List<Long>?): String? = list?.let { Gson().toJson(it) }
}
