/*
 * Per-row presenter for channel items: onBind passes the Channel straight to the
 * ChannelListHolderView through setChannelInfo, with no transformation in between.
 */
package com.galbetra.loop.mobile.android.screens.settings.channel

import com.galbetra.loop.mobile.android.repository.model.domain.Channel

class ChannelListHolderPresenter {

    fun onBind(view: ChannelListHolderView, model: Channel) {
        setChannelInfo(view, model)
    }

    private fun setChannelInfo(view: ChannelListHolderView, model: Channel) {
        view.setChannelInfo(model)
    }

    private fun onClickChannel(view: ChannelListHolderView, model: Channel) {

    }

}
