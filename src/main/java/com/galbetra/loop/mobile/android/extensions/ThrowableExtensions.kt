package com.galbetra.loop.mobile.android.extensions

import org.json.JSONObject
import retrofit2.HttpException

/**
 * For an HttpException this expects a JSON error body with an "errors" string and throws
 * JSONException otherwise; any other Throwable gives "".
 */
fun Throwable.getHttpErrorMessage(): String = if (this is HttpException) {
    JSONObject(response().errorBody()?.string()).getString("errors")
} else {
    ""
}
