/*
 * Row contract for the share-channel list: a row must be able to display one channel's
 * information.
 */
package com.galbetra.loop.mobile.android.screens.my_family.share_channel

import com.galbetra.loop.mobile.android.repository.model.domain.Channel

interface ShareChannelListHolderView {


    fun setChannelInfo(channel: Channel)

}
