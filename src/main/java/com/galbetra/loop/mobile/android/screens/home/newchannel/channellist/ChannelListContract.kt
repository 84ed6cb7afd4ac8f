/*
 * Defines the MVP contract for the channel media screen. The View supplies the launching channel's
 * data and receives media, account, friend and contributor results. The Presenter takes paging,
 * camera, settings and contributor requests from it. The Interactor returns RxJava streams for
 * media, gallery photos, the current uid, account data and users, and tracks uploads through
 * register/unregister callbacks. The Router opens the related channel screens.
 */
package com.galbetra.loop.mobile.android.screens.home.newchannel.channellist

import android.net.Uri

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.photo.upload.UploadStateCallback
import com.galbetra.loop.mobile.android.repository.model.database.UserDbEntity
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.repository.model.domain.MediaWithUsers
import com.galbetra.loop.mobile.android.repository.model.domain.User
import com.galbetra.loop.mobile.android.screens.account.UserAccountModel
import com.galbetra.loop.mobile.android.screens.home.channel.MediaUiModel

import io.reactivex.Single
import io.reactivex.Flowable
import io.reactivex.Maybe

interface ChannelListContract {

    interface View : Contracts.View {
        fun showMediaItems(mediaList: List<MediaUiModel>)

        fun showSendPhotoPermissionDeniedDialog()

        fun showUserAccountData(userAccountModel: UserAccountModel)

        fun setListData(allUser: List<User>)
        fun channel(): Channel?

        fun channelId(): Long

         fun channelName(): String

         /**
          * Nullable in the contract, though the activity's implementation defaults to true.
          */
         fun shouldLoadMedia(): Boolean?
        fun showContributorList(mediaList: List<UserDbEntity>)

    }

    interface Presenter : Contracts.Presenter {
        /**
         * showFromBeginning is true when the list is scrolled to its top and false for the next
         * page at the bottom.
         */
        fun downloadMediaFilesNextPage(channelId: Long, showFromBeginning: Boolean)

        fun onBottomCameraClick()

        fun channelDetailsSettings(channel: Channel)
        fun getContributorList(contributorsUids: String)

    }


    interface Interactor : Contracts.Interactor {
        fun downloadMedia(mediaId: Long): Flowable<MediaWithUsers>

        fun downloadMediaFilesNextPage(channelId: Long, showFromBeginning: Boolean)

        fun fetchPhotosFromGallery(channelId: Long): Maybe<List<Uri>>

        fun fetchCurrentUid(): Maybe<String>

        fun downloadAndStoreMediaFile(mediaId: Long)

        fun registerUploadStateCallback(uploadStateCallback: UploadStateCallback)

        fun unregisterUploadStateCallback(uploadStateCallback: UploadStateCallback)

        fun fetchUserData(): Single<UserAccountModel>

        fun getAllFriends(): Flowable<List<User>>

        /**
         * Takes the channel's contributors_uids as a single string, as the activity passes it
         * unsplit.
         */
        fun getUsersForUids(contributorsUids: String): Single<List<UserDbEntity>>
    }


    interface Router : Contracts.Router {
        fun navigateToChannelDetailsScreen(channel: Channel)
        fun navigateToMediaDetailScreen(channel: Channel)
        fun navigateToInviteFamilyToAlbumScreen(channel: Channel)
    }
}
