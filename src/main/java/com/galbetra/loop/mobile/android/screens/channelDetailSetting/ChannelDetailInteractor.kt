/*
 * Supplies the channel detail presenter with data. It reads the Channel passed in the activity's
 * Intent, calls the channel and data APIs, and queries the repository's frames, channel and user
 * providers. Most methods return a Single for the caller to subscribe; refreshChannels instead
 * starts a channel update directly and returns nothing. The interactor holds the activity to reach
 * its Intent.
 */
package com.galbetra.loop.mobile.android.screens.channelDetailSetting

import android.os.Parcelable

import com.galbetra.loop.mobile.android.extensions.Converters
import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.api.DataApiService
import com.galbetra.loop.mobile.android.repository.api.services.ChannelsApiService
import com.galbetra.loop.mobile.android.repository.model.api.entities.FrameApiEntity
import com.galbetra.loop.mobile.android.repository.model.api.entities.UserApiEntity
import com.galbetra.loop.mobile.android.repository.model.api.requests.RenameChannnelRequest
import com.galbetra.loop.mobile.android.repository.model.api.responses.RenameChannelResponse
import com.galbetra.loop.mobile.android.repository.model.api.responses.UserApiResponse
import com.galbetra.loop.mobile.android.repository.model.database.UserDbEntity
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import com.galbetra.loop.mobile.android.screens.account.UserAccountModel
import com.google.firebase.auth.FirebaseAuth

import io.reactivex.Single

import retrofit2.Response

class ChannelDetailInteractor(val activity: ChannelDetailActivity,
                              private val framesDataProvider: LoopRepository.FramesDataProvider,
                              val channelsApiService: ChannelsApiService,
                              val apiService: DataApiService,
                              val channelDataProvider: LoopRepository.ChannelDataProvider,
                              val usersDataProvider: LoopRepository.UsersDataProvider)
    : ChannelDetailContracts.Interactor {
    override fun getCurrentUser(): Single<UserApiResponse> {
        return apiService.getCurrentUser()
    }

    override fun fetchUserData(): Single<UserAccountModel> {
        // The user is read when this method is called, not when the Single is subscribed, because
        // Single.just wraps a value that already exists.
        val firebaseAuth: FirebaseAuth = FirebaseAuth.getInstance()
        return Single.just(UserAccountModel.createFromAggregatedUserData
        (
                firebaseAuth.currentUser
        ))
    }

    override fun deleteChannel(user: UserApiEntity): Single<Response<Unit>> {
        // A missing Channel bundle throws at !!; the Channel's id together with the user's uid
        // identify the deletion.
        return channelsApiService.deleteChannel((activity.intent.getBundleExtra(BUNDLE_KEY_CHANNEL)!!.getParcelable<Parcelable>(BUNDLE_KEY_CHANNEL_DATA) as Channel).id, user.uid)
    }

    override fun getFrames(): Single<List<Frame>> {
        return framesDataProvider.getFramesFromDatabase()

    }

    override fun getSubscribedFrames(): Single<List<FrameApiEntity>> {
        // Subscribed frames are looked up by the id of the Channel from the Intent, with the same
        // failure cases as deleteChannel.
        return framesDataProvider.getSubscribedFrames((activity.intent.getBundleExtra(BUNDLE_KEY_CHANNEL)!!.getParcelable<Parcelable>(BUNDLE_KEY_CHANNEL_DATA) as Channel).id)

    }

    override fun getUsersForUids(channelUid: String): Single<List<UserDbEntity>> {
        val listUids = Converters.fromString(channelUid)
        // Throws if Converters.fromString returns null for the given string.
        return usersDataProvider.getUsersforUidsFromDatabase(listUids!!)
    }

    override fun getChannelFromIntent(): Channel {
        // Throws if the bundle is missing, or if the parcelable inside it is absent or not a
        // Channel.
        return activity.intent.getBundleExtra(BUNDLE_KEY_CHANNEL)!!.getParcelable<Parcelable>(BUNDLE_KEY_CHANNEL_DATA) as Channel
    }

    override fun refreshChannels() {
        channelDataProvider.updateAndStoreChannels()
    }

    override fun renameChannel(channelId: Long, request: RenameChannnelRequest): Single<Response<RenameChannelResponse>> {
        return channelsApiService.renameChannel(channelId, request)
    }

    companion object {
        /**
         * Plain factory that passes every argument straight to the constructor.
         */
        fun create(
                activity: ChannelDetailActivity,
                framesDataProvider: LoopRepository.FramesDataProvider,
                channelsApiService: ChannelsApiService,
                apiService: DataApiService,
                channelDataProvider: LoopRepository.ChannelDataProvider,
                usersDataProvider: LoopRepository.UsersDataProvider):
                ChannelDetailInteractor {

            return ChannelDetailInteractor(activity, framesDataProvider, channelsApiService, apiService,
                    channelDataProvider, usersDataProvider)

        }
    }
}
