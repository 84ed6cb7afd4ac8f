/*
 * A single-method interface, so a Kotlin lambda can be passed wherever one is expected.
 */
package com.galbetra.loop.mobile.android.utils

/**
 * A plain callback run when the user confirms a prompt or when a step has finished.
 */
fun interface ICallBack {
    fun onClick()
}
