/*
 * Binds a Channel to a row view by forwarding it from onBind to the view's setChannelInfo; the
 * presenter keeps no state between binds.
 */
package com.galbetra.loop.mobile.android.screens.invitations.selectchannels.adapter

import com.galbetra.loop.mobile.android.repository.model.domain.Channel

class SelectChannelsHolderPresenter{


    private fun setChannelInfo(view: SelectChannelsHolderView, channel: Channel) {
        view.setChannelInfo(channel)
    }

    private fun onClickChannel(view: SelectChannelsHolderView, channel: Channel) {
    }

    fun onBind(view: SelectChannelsHolderView, model: Channel) {
        setChannelInfo(view, model)
    }

}
