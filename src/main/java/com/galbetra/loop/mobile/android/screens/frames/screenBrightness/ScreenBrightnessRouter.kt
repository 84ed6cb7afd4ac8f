/*
 * Holds the owning activity but defines no navigation methods.
 */
package com.galbetra.loop.mobile.android.screens.frames.screenBrightness

class ScreenBrightnessRouter(private val activity: ScreenBrightnessActivity) :
    ScreenBrightnessContracts.Router {

}
