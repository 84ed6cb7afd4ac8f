/*
 * Forwards each bound Channel straight to the row view. The presenter keeps no state, so every
 * holder can own its own instance.
 */
package com.galbetra.loop.mobile.android.screens.reverseinvitation.selectchannel

import com.galbetra.loop.mobile.android.repository.model.domain.Channel

class ChannelListShareHolderPresenter {

    fun onBind(view: ChannelListShareHolderView, model: Channel) {

        setChannelInfo(view, model)

    }

    private fun setChannelInfo(view: ChannelListShareHolderView, channel: Channel) {
        view.setChannelInfo(channel)
    }


    private fun onClickChannel(view: ChannelListShareHolderView, channel: Channel) {
    }
}
