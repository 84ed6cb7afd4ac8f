/*
 * Holds a process-wide screen size class, defaulting to LARGE until updateScreenSize reads the
 * real display width in pixels.
 */
package com.galbetra.loop.mobile.android

import android.app.Activity
import android.graphics.Point
import com.galbetra.loop.mobile.android.screens.home.channel.ScreenSize

object ScreenSizeHolder {

    var screenSize = ScreenSize.LARGE
        private set

    private fun countSize(activity: Activity): ScreenSize {
        val size = Point()
        activity.windowManager.defaultDisplay.getRealSize(size)
        
        // Ranges overlap at 1024 and 2048, and when takes the first match: 2048 gives XLARGE, 1080
        // gives LARGE and 720 gives SMALL.
        return when (size.x) {
            in 2048..Int.MAX_VALUE -> ScreenSize.XLARGE
            in 1024..2048 -> ScreenSize.LARGE
            in 750..1024 -> ScreenSize.MEDIUM
            else -> ScreenSize.SMALL
        }
    }

    fun updateScreenSize(activity: Activity) {
        screenSize = countSize(activity)
    }

}
