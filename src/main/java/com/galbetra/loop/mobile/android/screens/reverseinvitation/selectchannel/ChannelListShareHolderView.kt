/*
 * Lets the row presenter push one Channel's display data into a row.
 */
package com.galbetra.loop.mobile.android.screens.reverseinvitation.selectchannel

import com.galbetra.loop.mobile.android.repository.model.domain.Channel

interface ChannelListShareHolderView {
    fun setChannelInfo(channels: Channel)

}
