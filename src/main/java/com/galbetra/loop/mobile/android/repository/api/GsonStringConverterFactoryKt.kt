/*
 * Holds the plain-text media type. Since it has no charset, OkHttp encodes string bodies in UTF-8
 * and appends charset=utf-8.
 */
package com.galbetra.loop.mobile.android.repository.api

import okhttp3.MediaType

val MEDIA_TYPE_TEXT_PLAIN = MediaType.parse("text/plain")
