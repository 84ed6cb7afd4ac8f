/*
 * Binding logic for one channel row: onBind forwards the model to the holder's setChannelInfo, and
 * the click handler has no body.
 */
package com.galbetra.loop.mobile.android.screens.home.newchannel

class NewChannelListHolderPresenter{


    private fun setChannelInfo(holder: NewChannelListViewHolder, model: ChannelwithThumbnail) {
        holder.setChannelInfo(model)
    }

    private fun onClickChannel(holder: NewChannelListViewHolder, model: ChannelwithThumbnail) {

    }

    fun onBind(view: NewChannelListViewHolder, model: ChannelwithThumbnail) {
        setChannelInfo(view, model)
    }
}
