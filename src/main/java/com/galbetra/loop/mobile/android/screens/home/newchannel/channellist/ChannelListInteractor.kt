/*
 * Supplies the channel media list screen with data by forwarding calls to the repository
 * providers, the image provider, the upload service and Firebase Auth. Most methods pass their
 * arguments straight through. downloadMedia is the exception. It first starts a download when the
 * activity asks for one. It then merges the stored media, all users, the signed-in uid and all
 * comments into one MediaWithUsers stream. Upload state callbacks are handed to the upload service
 * as they are.
 */
package com.galbetra.loop.mobile.android.screens.home.newchannel.channellist

import android.net.Uri
import com.galbetra.loop.mobile.android.ImageProvider
import com.galbetra.loop.mobile.android.extensions.Converters
import com.galbetra.loop.mobile.android.photo.upload.UploadServiceProvider
import com.galbetra.loop.mobile.android.photo.upload.UploadStateCallback
import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.model.database.CommentsDBEntity
import com.galbetra.loop.mobile.android.repository.model.database.UserDbEntity
import com.galbetra.loop.mobile.android.repository.model.domain.MediaWithUsers
import com.galbetra.loop.mobile.android.repository.model.domain.User
import com.galbetra.loop.mobile.android.screens.account.UserAccountModel
import com.google.firebase.auth.FirebaseAuth
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.rxkotlin.Flowables

class ChannelListInteractor(
    val activity: ChannelListActivity,
    private val imageProvider: ImageProvider,
    private val mediaProvider: LoopRepository.MediaProvider,
    private val usersDataProvider: LoopRepository.UsersDataProvider,
    private val uploadServiceProvider: UploadServiceProvider,
    private val commentsProvider: LoopRepository.CommentsDataProvider
) : ChannelListContract.Interactor {
    companion object {
        fun create(
            activity: ChannelListActivity,
            imageProvider: ImageProvider,
            mediaProvider: LoopRepository.MediaProvider,
            usersDataProvider: LoopRepository.UsersDataProvider,
            uploadServiceProvider: UploadServiceProvider,
            createCommentsDataProvider: LoopRepository.CommentsDataProvider
        ) = ChannelListInteractor(activity, imageProvider, mediaProvider, usersDataProvider,
            uploadServiceProvider, createCommentsDataProvider)
    }

    override fun downloadAndStoreMediaFile(mediaId: Long) {
        mediaProvider.downloadAndStoreMediaFile(mediaId)
    }

    override fun downloadMedia(mediaId: Long): Flowable<MediaWithUsers> {
        // The download is started only when the activity reports true, but the merged stream below
        // is returned in both cases.
        if (activity.shouldLoadMedia()!!) {
            mediaProvider.downloadMediaFiles1(mediaId)
        }
        // combineLatest emits only after all four sources have emitted once, and then again
        // whenever any of them changes. With no signed-in user the uid source completes empty, so
        // this stream emits nothing at all.
        return Flowables.combineLatest(
            mediaProvider.observeStoredMedia(mediaId), usersDataProvider.observeUsers(),
            fetchCurrentUid().toFlowable(), commentsProvider.observeAllComments()
        ) { it, usersList: List<User>, myUid: String,
            commentsList: List<CommentsDBEntity> ->
            MediaWithUsers(it, usersList.associateBy({ user -> user.uid }, { user -> user }), myUid, commentsList)
        }
    }

    /**
     * The hasLoadedAllItems flag is passed through unchanged, and the provider decides what to do
     * with it.
     */
    override fun downloadMediaFilesNextPage(mediaId: Long, hasLoadedAllItems: Boolean) {
        mediaProvider.downloadMediaFilesNextPage(mediaId, hasLoadedAllItems)
    }

    override fun fetchCurrentUid(): Maybe<String> {
        // With no signed-in user this is null, and an empty Maybe is returned.
        val myUid = FirebaseAuth.getInstance().currentUser?.uid
        return if (myUid != null) Maybe.just(myUid) else Maybe.empty()
    }

    override fun fetchPhotosFromGallery(databaseId: Long): Maybe<List<Uri>> =
        imageProvider.fetchPhotosFromGallery(databaseId)

    override fun fetchUserData(): Single<UserAccountModel> {
        val user = FirebaseAuth.getInstance().currentUser
        // Single.just builds the model when this method is called, not when the Single is
        // subscribed, so it reflects the user signed in at call time.
        return Single.just(UserAccountModel.createFromAggregatedUserData(user))
    }

    override fun getAllFriends(): Flowable<List<User>> = usersDataProvider.observeUsers()

    override fun getUsersForUids(contributorsUid: String):
            Single<List<UserDbEntity>> {
        // The stored contributors string is turned into the uid list that the database query
        // expects.
        val uidsList = Converters.fromString(contributorsUid)
        return usersDataProvider.getUsersforUidsFromDatabase(uidsList)
    }

    /**
     * Register and unregister both forward the same callback object to the upload service.
     */
    override fun registerUploadStateCallback(uploadStateCallback: UploadStateCallback) = uploadServiceProvider.registerUploadStateCallback(uploadStateCallback)

    override fun unregisterUploadStateCallback(uploadStateCallback: UploadStateCallback) =
        uploadServiceProvider.unregisterUploadStateCallback(uploadStateCallback)

}
