/*
 * Wraps three repository providers to give the new-channel screen its reactive data. downloadMedia
 * joins a channel's stored media, all users and the signed-in uid into one MediaWithUsers stream.
 * observeChannels and downloadMediaFiles pass straight through to their providers, and create
 * builds the channel provider from the repository.
 */
package com.galbetra.loop.mobile.android.screens.home.newchannel

import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.repository.model.domain.Media
import com.galbetra.loop.mobile.android.repository.model.domain.MediaWithUsers
import com.galbetra.loop.mobile.android.repository.model.domain.User
import com.google.firebase.auth.FirebaseAuth
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.functions.Function3

class NewChannelInteractor(
        private val channelDataProvider: LoopRepository.ChannelDataProvider,
        private val mediaProvider: LoopRepository.MediaProvider,
        private val usersDataProvider: LoopRepository.UsersDataProvider
) : NewChannelContracts.Interactor {
    override fun downloadMedia(channelId: Long): Flowable<MediaWithUsers> {

        // combineLatest emits nothing until all three sources have emitted once. After the single
        // uid value, each new media or users list emits a fresh MediaWithUsers, and a duplicate
        // uid keeps the later user.
        return Flowable.combineLatest(
                mediaProvider.observeStoredMediaTwo(channelId),
                usersDataProvider.observeUsers(), fetchCurrentUid().toFlowable(),
                Function3 <List<Media>, List<User>, String, MediaWithUsers> { media, users, currentUid-> MediaWithUsers( media, users.associateBy { it.uid }, currentUid)})
    }

    override fun downloadMediaFiles(channelId: Long) {
        mediaProvider.downloadMediaFiles1(channelId)
    }

    override fun fetchCurrentUid(): Maybe<String> {
        // The uid is read once, when this is called, with an empty-string fallback when no user is
        // signed in.
        return Maybe.just(FirebaseAuth.getInstance().currentUser?.uid ?: "")
    }

    override fun observeChannels(): Flowable<List<Channel>> {
        return channelDataProvider.observeChannels()
    }


    companion object {
        fun create(
                loopRepository: LoopRepository,
                mediaProvider: LoopRepository.MediaProvider,
                usersDataProvider: LoopRepository.UsersDataProvider): NewChannelInteractor {
            return NewChannelInteractor(
                    loopRepository.createChannelDataProvider(),
                    mediaProvider,
                    usersDataProvider
            )
        }
    }
}
