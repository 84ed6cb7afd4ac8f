package com.galbetra.loop.mobile.android

import android.content.Context

/**
 * No-op called from onCreate with the application context.
 */
fun initStetho(context: Context) {
    // intentionally left empty
}
