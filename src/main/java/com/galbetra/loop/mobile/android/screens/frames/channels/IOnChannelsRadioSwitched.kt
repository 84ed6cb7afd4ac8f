/*
 * Callback that receives a channel together with the new on/off state of its switch.
 */
package com.galbetra.loop.mobile.android.screens.frames.channels

import com.galbetra.loop.mobile.android.repository.model.domain.Channel

interface IOnChannelsRadioSwitched {
    fun onRadioSwitched(isSwitched: Boolean, channel: Channel)
}
