/*
 * Lets the presenter render a channel into a list row.
 */
package com.galbetra.loop.mobile.android.screens.invitations.selectchannels.adapter

import com.galbetra.loop.mobile.android.repository.model.domain.Channel

interface SelectChannelsHolderView {
    fun setChannelInfo(channel: Channel)
}
