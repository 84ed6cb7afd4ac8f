/*
 * A Retrofit converter factory that sends String request bodies as raw text/plain and passes every
 * other body, and every response, to a Gson converter built from the Gson given to create. It also
 * turns every @Path, @Query and @Header value into text with toString. Instances come only from
 * create, because the constructor is private.
 */
package com.galbetra.loop.mobile.android.repository.api

import com.google.gson.Gson

import okhttp3.RequestBody
import okhttp3.ResponseBody

import java.lang.reflect.Type

import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class GsonStringConverterFactory private constructor(gson: Gson) : Converter.Factory() {

    private val gsonConverterFactory: GsonConverterFactory = GsonConverterFactory.create(gson)

    /**
     * Sends o.toString() with no JSON quoting, so a body abc goes out as abc rather than as a
     * quoted JSON string.
     */
    private val stringConverter: Converter<Any, RequestBody> = Converter { o -> RequestBody.create(MEDIA_TYPE_TEXT_PLAIN, o.toString()) }

    // Plain strings are sent as text/plain; every other body type goes through Gson
    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<Annotation>, methodAnnotations: Array<Annotation>, retrofit: Retrofit): Converter<*, RequestBody>? {
        // Only the exact type String matches; any other type, CharSequence included, goes through
        // Gson.
        return if (type == String::class.java) {
            stringConverter
        } else gsonConverterFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)

    }

    override fun responseBodyConverter(type: Type?, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? {
        return gsonConverterFactory.responseBodyConverter(type, annotations, retrofit)
    }

    override fun stringConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<*, String>? {
        // Applies to values of any type, so a Long channelId of 42 becomes the path text 42.
        return Converter<Any, String> { o -> o.toString() }
    }

    companion object {

        fun create(gson: Gson): GsonStringConverterFactory {
            return GsonStringConverterFactory(gson)
        }
    }
}
