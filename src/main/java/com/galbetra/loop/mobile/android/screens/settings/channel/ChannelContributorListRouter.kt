/*
 * Router for the contributor list screen; it keeps an Activity and adds no members of its own.
 */
package com.galbetra.loop.mobile.android.screens.settings.channel

import android.app.Activity
import com.galbetra.loop.mobile.android.screens.channelDetailSetting.ChannelContributorListing.ChannelContributorListContracts

class ChannelContributorListRouter(
    private val activity: Activity
) : ChannelContributorListContracts.Router
