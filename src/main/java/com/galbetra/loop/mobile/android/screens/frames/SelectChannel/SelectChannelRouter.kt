/*
 * Router for the channel-selection screen that holds its activity and declares no navigation.
 */
package com.galbetra.loop.mobile.android.screens.frames.SelectChannel

class SelectChannelRouter(private val context: SelectChannelActivity) : SelectChannelContracts.Router {

}
