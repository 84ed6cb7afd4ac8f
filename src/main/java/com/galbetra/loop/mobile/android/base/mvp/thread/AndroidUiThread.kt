/*
 * Posts each callback to a main-looper Handler, so it runs later on the main thread.
 */
package com.galbetra.loop.mobile.android.base.mvp.thread

import android.os.Handler
import android.os.Looper

class AndroidUiThread : UiThread {
    private val handler = Handler(Looper.getMainLooper())

    override fun execute(func: () -> Unit) {
        handler.post { func() }
    }
}
