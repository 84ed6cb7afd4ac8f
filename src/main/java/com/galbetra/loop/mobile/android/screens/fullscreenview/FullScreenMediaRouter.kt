/*
 * Router for this screen; it holds the activity but defines no navigation.
 */
package com.galbetra.loop.mobile.android.screens.fullscreenview

class FullScreenMediaRouter(val activity: FullScreenMediaActivity) :
    FullScreenMediaContracts.Router {
}
