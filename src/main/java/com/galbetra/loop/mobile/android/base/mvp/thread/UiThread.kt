/*
 * Abstraction for scheduling a callback onto the UI thread.
 */
package com.galbetra.loop.mobile.android.base.mvp.thread

interface UiThread {
    fun execute(func: () -> Unit)
}
