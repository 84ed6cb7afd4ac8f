/*
 * Opens other screens from the channel list with explicit Intents that carry the Channel as a
 * Parcelable. The details screen gets a Bundle under "channel_detail", holding the channel and a
 * boolean flag. The invite screen gets the channel itself under that same key.
 */
package com.galbetra.loop.mobile.android.screens.home.newchannel.channellist

import android.content.Intent
import android.os.Bundle
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.screens.channelDetailSetting.ChannelDetailActivity
import com.galbetra.loop.mobile.android.screens.my_family.invite_family_to_album.InviteFamilyToAlbumActivity

class ChannelListRouter(val activity: ChannelListActivity) : ChannelListContract.Router {
    override fun navigateToMediaDetailScreen(channel: Channel) {
    }

    override fun navigateToChannelDetailsScreen(channel: Channel) {
        val channelDetailActivity = Intent(activity, ChannelDetailActivity::class.java)
        val bundle = Bundle()
        bundle.putParcelable("channel_detail_data", channel)
        bundle.putBoolean("BUNDLE_KEY_FROM_ALBUM", true)
        // The receiving screen has to read the Bundle under "channel_detail" first, and then the
        // channel inside it under "channel_detail_data".
        channelDetailActivity.putExtra("channel_detail", bundle)
        activity.startActivity(channelDetailActivity)
    }

    override fun navigateToInviteFamilyToAlbumScreen(channel: Channel) {
        Intent(activity, InviteFamilyToAlbumActivity::class.java).apply {
            // The key here is the same as for the details screen, but its value is the Channel
            // itself, not a Bundle.
            putExtra("channel_detail", channel)
        }.let {
            activity.startActivity(it)
        }
    }
}
