/*
 * Small null-check helpers, plus a check that an activity result came back as RESULT_OK.
 */
package com.galbetra.loop.mobile.android.extensions

import android.app.Activity
import rx_activity_result2.Result

inline fun requireNonNull(vararg params: Any?, function: () -> Any?): Any? {
    // Runs the block only when no argument is null; otherwise returns null without running it.
    return if (requireNotNull(*params)) function() else null
}

inline fun ifNull(obj: Any?, block: () -> Unit) {
    if (obj == null) {
        block()
    }
}

inline fun Result<out Activity>.isOk(): Boolean = resultCode() == Activity.RESULT_OK

/**
 * With no arguments, 0 equals 0, so this returns true.
 */
fun requireNotNull(vararg items: Any?): Boolean = items.filterNotNull().size == items.size
