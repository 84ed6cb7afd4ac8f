/*
 * Literal parameter values; as const vals they are inlined into each caller.
 */
package com.galbetra.loop.mobile.android.repository.api

object ParamsValues {
    const val SORT_BY_UPDATED_AT = "updated_at"
    const val SORT_DIRECTION_BACK = "back"
    const val SORT_DIRECTION_FORWARD = "forward"
    const val TYPE_VALUE = "reverse"
}
