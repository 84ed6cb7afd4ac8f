/*
 * Declares the binding call the presenter makes on a media view holder.
 */
package com.galbetra.loop.mobile.android.screens.home.newchannel.channellist

import com.galbetra.loop.mobile.android.screens.home.channel.MediaUiModel

interface MediaViewHolderContracts {

    fun setChannelInfo(mediaUiModel: MediaUiModel)
}
