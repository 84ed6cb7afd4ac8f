/*
 * A fun interface, so a lambda can receive the three parsed reply fields.
 */
package com.galbetra.loop.mobile.android.setup

fun interface PassWriteCallback {
    fun onAllDataRecieved(pubKey: String, encWifiAuthParam: String, encWifiPass: String)
}
