/*
 * Binds one channel to a list row: onBind hands the model to the row view's setChannelInfo, and
 * the class keeps no state of its own.
 */
package com.galbetra.loop.mobile.android.screens.my_family.share_channel

import com.galbetra.loop.mobile.android.repository.model.domain.Channel

class ShareChannelListHolderPresenter {


    private fun setChannelInfo(view: ShareChannelListHolderView, channel: Channel) {
        view.setChannelInfo(channel)
    }


    fun onBind(view: ShareChannelListHolderView, model: Channel) {
        setChannelInfo(view, model)
    }

    private fun onClickChannel(view: ShareChannelListHolderView, channel: Channel) {

        }
    }
