/*
 * Passes each binding straight to the holder's setChannelInfo. It keeps no state of its own.
 */
package com.galbetra.loop.mobile.android.screens.home.newchannel.channellist

import com.galbetra.loop.mobile.android.screens.home.channel.MediaUiModel

class MediaListPresenter {

    private fun setChannelInfo(viewHolder: MediaListViewHolder, model: MediaUiModel) =
        viewHolder.setChannelInfo(model)

    fun onBind(viewHolder: MediaListViewHolder, model: MediaUiModel) =
        setChannelInfo(viewHolder, model)
}
