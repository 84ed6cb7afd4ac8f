/*
 * Router for the channels screen; it holds the activity and adds no navigation.
 */
package com.galbetra.loop.mobile.android.screens.frames.channels

class ChannelsOnThisLoopRouter(private val activity: ChannelsOnThisLoopActivity) :
    ChannnelsOnThisLoopContracts.Router {
}
