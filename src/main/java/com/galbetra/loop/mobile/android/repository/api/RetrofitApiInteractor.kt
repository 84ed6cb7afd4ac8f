/*
 * Builds the Retrofit instance the API services run on: Gson conversion with snake_case names and
 * custom adapters, an OkHttp client with logging and 30-second timeouts, and RxJava2 calls
 * subscribed on the IO scheduler. The loop.backend.url system property sets the base URL and,
 * through an interceptor, where verify.twilio.com calls go. createService builds a fresh
 * interactor, and so a fresh client and Gson, for every service it returns.
 */
package com.galbetra.loop.mobile.android.repository.api

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.OkHttpClient

import java.text.ParseException
import java.util.ArrayList
import java.util.concurrent.TimeUnit

import retrofit2.CustomServiceCreator
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

@Suppress("UNCHECKED_CAST")
class RetrofitApiInteractor(baseUrl: String = System.getProperty("loop.backend.url") ?: "https://api.photoframe.example") {

    val retrofit: Retrofit = Retrofit.Builder()
            .addCallAdapterFactory(getRxJava2Adapter())
            .addConverterFactory(createGsonConverter())
            .client(createLoggingHttpClient())
            .baseUrl(baseUrl)
            .build()

    private fun getRxJava2Adapter(): RxJava2CallAdapterFactory {
        return RxJava2CallAdapterFactory.createWithScheduler(io.reactivex.schedulers.Schedulers.io())
    }

    private fun createGsonConverter(): GsonStringConverterFactory {

        val gsonBuilder = GsonBuilder()
        // Maps Kotlin property names to JSON keys, e.g. followerIds to follower_ids.
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        gsonBuilder.registerTypeAdapter(String::class.java, DefaultStringAdapter())
        // Registered for primitive long only, so nullable Long fields, which are boxed, keep
        // Gson's default handling.
        gsonBuilder.registerTypeAdapter(java.lang.Long.TYPE, getGsonDateToLongDeserializer())

        // The gsonBuilder has direct support for primitive long, but is missing support for
        // List<Long>. This is needed when the API has to provide an array of IDs, and we want to
        // transform this array into a list of objects
        val listType = object : com.google.gson.reflect.TypeToken<ArrayList<Long>>() {}.type
        gsonBuilder.registerTypeAdapter(listType, getGsonListFlattener())

        val gson = gsonBuilder.create()
        return GsonStringConverterFactory.create(gson)
    }


    private fun createLoggingHttpClient(): OkHttpClient {
        val logging = HttpLoggingInterceptor()
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC)
        val client = OkHttpClient.Builder()
        client.addInterceptor(logging)
        // HttpUrl.get throws on a malformed property value. Logging was added first, so its
        // request line shows the original Twilio address.
        System.getProperty("loop.backend.url")?.let { client.addInterceptor(redirectTwilioTo(okhttp3.HttpUrl.get(it))) }
        client.connectTimeout(30, TimeUnit.SECONDS)
        client.readTimeout(30, TimeUnit.SECONDS)
        return client.build()
    }

    /**
     * With the `loop.backend.url` setting, Twilio Verify calls go to that backend, which serves the
     * same routes; every other call keeps its address.
     */
    private fun redirectTwilioTo(backend: okhttp3.HttpUrl) = okhttp3.Interceptor { chain ->
        val request = chain.request()
        if (request.url().host() != "verify.twilio.com") return@Interceptor chain.proceed(request)
        // Path and query are kept; backend.port() gives the scheme default, such as 443 for https,
        // when the property names no port.
        val url = request.url().newBuilder().scheme(backend.scheme()).host(backend.host()).port(backend.port()).build()
        chain.proceed(request.newBuilder().url(url).build())
    }

    /**
     * JSON null reads as "", so parsed String fields hold empty text instead of null; numbers come
     * back as text (42 becomes "42"). On writing, null stays JSON null.
     */
    class DefaultStringAdapter : TypeAdapter<String>() {

        override fun write(writer: JsonWriter, value: String?) {
            if (value == null) {
                writer.nullValue()
                return
            }
            writer.value(value)
        }

        override fun read(reader: JsonReader): String {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return ""
            }
            return reader.nextString()
        }
    }

    /**
     * Accepts either shape below; a nested layout contributes only its first inner array, so
     * [[334, 323], [5]] yields [334, 323]. An element that is not a number fails the parse.
     */
    private fun flattenIfNeeded(json: JsonElement): List<Long> {
        val ids = mutableListOf<Long>()

        // An empty array holds no IDs
        if (json.asJsonArray.none()) {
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
        val isArrayOfArrays = json.asJsonArray.get(0).isJsonArray

        if (isArrayOfArrays) {
            json.asJsonArray.get(0).asJsonArray.forEach { nestedId ->
                ids.add(nestedId.asLong)
            }

        } else {
            // Check for the case of a flat array of ids:
            //   "follower_ids": [334, 323]
            json.asJsonArray.forEach { nestedId ->
                ids.add(nestedId.asLong)
            }
        }
        return ids
    }

    /**
     * Null, or a non-array value such as a lone 5, becomes an empty list rather than [5].
     */
    private fun getGsonListFlattener(): JsonDeserializer<List<Long>> = JsonDeserializer { json, _, _ ->
        when {
            json == null || json.isJsonNull -> emptyList()

            json.isJsonArray -> flattenIfNeeded(json)

            else -> emptyList()
        }
    }


    /**
     * Null gives 0, a number is read as-is (1700 gives 1700), and any string goes to
     * DateParser.toTimestamp, even digits only. Only ParseException maps to 0; an object or array
     * where a primitive belongs still throws.
     */
    fun getGsonDateToLongDeserializer() = JsonDeserializer<Long> { json, tye, jsonDeserializationContext ->
        try {
            when {
                json == null || json.isJsonNull -> 0L
                else -> {
                    when (json.asJsonPrimitive.isString) {
                        false -> json.asLong
                        true -> DateParser.toTimestamp(json.asString)
                    }
                }
            }

        } catch (e: ParseException) {
            0L
        }
    }

    companion object {
        inline fun <reified T> createService(): T {
            return CustomServiceCreator().create(RetrofitApiInteractor().retrofit, T::class.java)
        }
    }
}
