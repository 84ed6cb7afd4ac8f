/*
 * Reads the "errors" string from an HTTP error's JSON body; other throwables give "".
 */
package com.galbetra.loop.mobile.android.extensions

import org.json.JSONObject
import retrofit2.HttpException

val Throwable.httpErrorMessage: String get() = if (this is HttpException) {
    JSONObject(response().errorBody()?.string()).getString("errors")
} else {
    ""
}
