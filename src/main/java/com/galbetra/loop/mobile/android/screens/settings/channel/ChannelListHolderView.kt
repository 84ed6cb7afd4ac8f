/*
 * Row view contract that ChannelListHolderPresenter uses to display one Channel.
 */
package com.galbetra.loop.mobile.android.screens.settings.channel

import com.galbetra.loop.mobile.android.repository.model.domain.Channel

interface ChannelListHolderView {

    fun setChannelInfo(model: Channel)
}
