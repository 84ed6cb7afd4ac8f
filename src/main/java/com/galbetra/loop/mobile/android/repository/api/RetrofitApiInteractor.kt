package com.galbetra.loop.mobile.android.repository.api

import com.google.gson.d_2
import com.google.gson.g_2
import com.google.gson.k_2
import com.google.gson.l_2
import com.google.gson.s
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

import j.h0.a
import j.y

import java.text.ParseException
import java.util.ArrayList
import java.util.concurrent.TimeUnit

import retrofit2.CustomServiceCreator
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

@Suppress("UNCHECKED_CAST")
class RetrofitApiInteractor(baseUrl: String = "https://api.photoframe.example") {

    /**
     * Built once per instance. Every service created from it shares the converter, adapter and
     * client.
     */
    val retrofit: Retrofit = Retrofit.Builder()
            .addCallAdapterFactory(getRxJava2Adapter())
            .addConverterFactory(createGsonConverter())
            .client(createLoggingHttpClient())
            .baseUrl(baseUrl)
            .build()

    private fun getRxJava2Adapter(): RxJava2CallAdapterFactory {
        // Requests made through the adapter subscribe on this scheduler, not on the caller's
        // thread.
        return RxJava2CallAdapterFactory.createWithScheduler(g.a.m0.a.c())
    }

    private fun createGsonConverter(): GsonStringConverterFactory {

        val gsonBuilder = g_2()
        gsonBuilder.d(d_2.LOWER_CASE_WITH_UNDERSCORES)
        // JSON null becomes "" for String fields, so Kotlin non-null Strings are not left holding
        // null.
        gsonBuilder.c(String::class.java, DefaultStringAdapter())
        // Long fields accept either a number or a date string; see getGsonDateToLongDeserializer.
        gsonBuilder.c(java.lang.Long.TYPE, getGsonDateToLongDeserializer())

        // The gsonBuilder has direct support for primitive long, but is missing support for
        // List<Long>. This is needed when the API has to provide an array of IDs, and we want to
        // transform this array into a list of objects
        val listType = object : com.google.gson.v.a<ArrayList<Long>>() {}.type
        gsonBuilder.c(listType, getGsonListFlattener())

        val gson = gsonBuilder.b()
        return GsonStringConverterFactory.create(gson)
    }


    private fun createLoggingHttpClient(): y {
        val logging = a()
        logging.d(a.a_2.BASIC)
        val client = y.b()
        client.a(logging)
        // Two 30-second timeouts; a slower response ends in an error.
        client.d(30, TimeUnit.SECONDS)
        client.e(30, TimeUnit.SECONDS)
        return client.b()
    }

    class DefaultStringAdapter : s<String>() {

        override fun write(writer: JsonWriter, value: String?) {
            if (value == null) {
                writer.nullValue()
                return
            }
            writer.value(value)
        }

        /**
         * Null in the payload reads as "". Writing still emits null.
         */
        override fun read(reader: JsonReader): String {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return ""
            }
            return reader.nextString()
        }
    }

    /**
     * Only the first element decides the shape. For [[334,323],[5]] the result is [334,323]; later
     * arrays are ignored. [334,323] also gives [334,323], and [] gives an empty list.
     */
    private fun flattenIfNeeded(json: l_2): List<Long> {
        val ids = mutableListOf<Long>()

        // An empty array holds no IDs
        if (json.a().none()) {
            return ids
        }

        // Check for the case of mutliple IDs:
        //  "follower_ids": [
        //      [
        //          334,
        //          323,
        //          3,
        //          23
        //      ]
        //   ],
        val isArrayOfArrays = json.a().v(0).n()

        if (isArrayOfArrays) {
            json.a().v(0).a().forEach { nestedId ->
                ids.add(nestedId.g())
            }

        } else {
            // Check for the case of a flat array of ids:
            //   "follower_ids": [334, 323]
            json.a().forEach { nestedId ->
                ids.add(nestedId.g())
            }
        }
        return ids
    }

    private fun getGsonListFlattener(): k_2<List<Long>> = k_2 { json, _, _ ->
        when {
            // A missing or null field yields an empty list rather than null.
            json == null || json.q() -> emptyList()

            json.n() -> flattenIfNeeded(json)

            else -> emptyList()
        }
    }


    /**
     * Numbers pass through unchanged. Values flagged by D() are parsed by DateParser from their
     * text. Null or an unparseable date gives 0L, so 0 means "no time".
     */
    fun getGsonDateToLongDeserializer() = k_2<Long> { json, tye, jsonDeserializationContext ->
        try {
            when {
                json == null || json.q() -> 0L
                else -> {
                    when (json.f().D()) {
                        false -> json.g()
                        true -> DateParser.toTimestamp(json.h())
                    }
                }
            }

        } catch (e: ParseException) {
            0L
        }
    }

    companion object {
        inline fun <reified T> createService(): T {
            // Each call builds a new RetrofitApiInteractor with the default base URL, and with it
            // a new HTTP client.
            return CustomServiceCreator().createService(RetrofitApiInteractor().retrofit, T::class.java)
        }
    }
}
