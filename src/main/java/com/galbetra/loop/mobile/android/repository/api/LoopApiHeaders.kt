/*
 * ACCEPT_JOIN_LOOP_JSON is a whole header line; KEY_AUTHORIZATION is only a name.
 */
package com.galbetra.loop.mobile.android.repository.api

object LoopApiHeaders {
    const val ACCEPT_JOIN_LOOP_JSON = "Accept: application/vnd.joinloop.com.v0+json"
    const val KEY_AUTHORIZATION = "Authorization"
}
