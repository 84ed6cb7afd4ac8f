/*
 * Bundles a channel with two thumbnail strings, compared together as one data value.
 */
package com.galbetra.loop.mobile.android.screens.home.newchannel

import com.galbetra.loop.mobile.android.repository.model.domain.Channel

data class ChannelwithThumbnail (
        val channel: Channel,
        val thumbnail1:String, val thumbnail2:String){
       }
