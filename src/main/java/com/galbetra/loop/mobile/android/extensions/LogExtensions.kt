/*
 * Thin wrappers over android.util.Log that share one default tag, plus a stack-trace printer used
 * as an error callback.
 */
package com.galbetra.loop.mobile.android.extensions

import android.util.Log

const val LOG_TAG = "LoopMobile"

/**
 * Logs [message] (any value, through toString) at debug level.
 */
fun logD(message: Any?, tag: String? = LOG_TAG) {
    // A null tag falls back to LOG_TAG, and a null message is logged as the text null.
    Log.d(tag ?: LOG_TAG, message.toString())
}

fun logE(message: String) {
    Log.e(LOG_TAG, message)
}

fun Throwable.logE(tag: String) {
    Log.e(tag, message, this)
}

/**
 * Error handler for subscriptions whose failures are only reported, never shown.
 */
fun printStackTrace(throwable: Throwable) {
    throwable.printStackTrace()
}

fun Any.getSimpleClassName(): String = javaClass.simpleName
