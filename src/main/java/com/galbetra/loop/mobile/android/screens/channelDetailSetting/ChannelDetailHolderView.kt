/*
 * Row view contract: shows one frame given the list of subscribed serials.
 */
package com.galbetra.loop.mobile.android.screens.channelDetailSetting

import com.galbetra.loop.mobile.android.repository.model.domain.Frame

interface ChannelDetailHolderView {
    fun setFrameInfo(frame: Frame, serials: List<String>)
}
