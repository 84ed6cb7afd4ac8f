/*
 * Declares the view, presenter, interactor and router roles for the new-channel screen, each
 * extending its matching base Contracts type.
 */
package com.galbetra.loop.mobile.android.screens.home.newchannel

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.repository.model.domain.MediaWithUsers
import com.galbetra.loop.mobile.android.screens.home.channel.MediaUiModel

import io.reactivex.Flowable
import io.reactivex.Maybe

interface NewChannelContracts{
    interface View:Contracts.View{
        fun showChannels(channels: List<Channel>)
        fun showMediaItems(mediaItems: List<MediaUiModel>)
        /**
         * Gives the list together with a position, unlike showMediaItems, which gives the list
         * alone.
         */
        fun showMediaItemsSingleCall(position: Int, mediaItems: List<MediaUiModel>)
    }
    interface Presenter: Contracts.Presenter{
        fun downloadMediaFiles(channelId: Long)
    }
    interface Interactor: Contracts.Interactor{
        fun observeChannels(): Flowable<List<Channel>>
        /**
         * Returns a stream of media with users for the caller to subscribe to, whereas
         * downloadMediaFiles returns nothing.
         */
        fun downloadMedia(channelId: Long): Flowable<MediaWithUsers>
        fun downloadMediaFiles(channelId: Long)
        fun fetchCurrentUid(): Maybe<String>
    }
    interface Router: Contracts.Router{
        /**
         * The flag is passed through so the detail screen can tell a new channel from an existing
         * one.
         */
        fun navigateToDetailScreen(channel: Channel,isNewChannel:Boolean)
        fun navigateToCreateChannelScreen()
    }
}
