/*
 * Query parameter names for @Query annotations; QUERY_STATUS, DEVICE_UUID and DEVICE_TOKEN_TYPE
 * are used by the services here.
 */
package com.galbetra.loop.mobile.android.repository.api

object Params {
    const val QUERY_PAGE = "page"
    const val QUERY_STATUS = "status"
    const val QUERY_SORT_BY = "sort_by"
    const val QUERY_FROM = "from"
    const val QUERY_FROM_DIRECTION = "from_direction"
    const val INCLUDE_HISTORICAL = "include_historical"
    const val DEVICE_UUID = "device[uuid]"
    const val DEVICE_TOKEN_TYPE = "device[token_type]"
    const val TYPE = "type"
}
