/*
 * Declares the single callback a channel row exposes for filling its views.
 */
package com.galbetra.loop.mobile.android.screens.home.newchannel

interface NewChannelListHolder {

    fun setChannelInfo(channel: ChannelwithThumbnail)
}
