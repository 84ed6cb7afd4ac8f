/*
 * Implements the channel interactor by forwarding to the repository providers, Firebase
 * authentication and the comments REST service. downloadMedia joins the stored media, the users,
 * the signed-in uid and all comments into one MediaWithUsers value that updates as they change.
 * The download and paging calls go straight to the media provider. A posted comment comes back
 * from the service as a Single, and insertIntoDb stores the returned entity through the media
 * provider.
 */
package com.galbetra.loop.mobile.android.screens.home.channel

import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.api.CommentsApiService
import com.galbetra.loop.mobile.android.repository.model.database.CommentsDBEntity
import com.galbetra.loop.mobile.android.repository.model.domain.MediaWithUsers
import com.galbetra.loop.mobile.android.repository.model.domain.User
import com.galbetra.loop.mobile.android.screens.account.UserAccountModel
import com.galbetra.loop.mobile.android.screens.comments.model.request.CommentRequest
import com.galbetra.loop.mobile.android.screens.comments.model.response.CommentResponse
import com.google.firebase.auth.FirebaseAuth
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.rxkotlin.Flowables

class ChannelInteractor(
    private val mediaProvider: LoopRepository.MediaProviderHome,
    private val commentsProvider: LoopRepository.CommentsDataProvider,
    private val usersDataProvider: LoopRepository.UsersDataProvider,
    private val apiService: CommentsApiService
) : ChannelContracts.Interactor {

    /**
     * combineLatest emits only after all four sources have emitted once, then again on each later
     * change. If the uid Maybe is empty (signed out), the stream completes without emitting. Users
     * are keyed by uid, and with a duplicate uid the last user wins.
     */
    override fun downloadMedia(count: Long): Flowable<MediaWithUsers> =
        Flowables.combineLatest(
            mediaProvider.observeStoredMedia(count),
            usersDataProvider.observeUsers(),
            fetchCurrentUid().toFlowable(),
            commentsProvider.observeAllComments()
        ) { media, users, currentUid, comments ->
            MediaWithUsers(
                mediaList = media,
                usersMap = users.associateBy { user -> user.uid },
                currentUid = currentUid,
                commentsList = comments
            )
        }

    override fun downloadMediaFiles() {
        // The provider is always called with -1L here.
        mediaProvider.downloadMediaFiles(-1L)
    }

    override fun downloadMediaFilesNextPage(n: Long, nextPege: Boolean) {
        mediaProvider.downloadMediaFilesNextPage(n, nextPege)
    }

    override fun fetchCurrentUid(): Maybe<String> {
        // The user is read once, when this is called. A later sign-in or sign-out is not reflected
        // in an already returned Maybe. With no signed-in user an empty Maybe is returned.
        val auth = FirebaseAuth.getInstance()
        val myUid = auth.currentUser?.uid
        return if (myUid != null) Maybe.just(myUid) else Maybe.empty()
    }

    override fun fetchUserData(): Single<UserAccountModel> {
        val fireBaseAuth = FirebaseAuth.getInstance()
        // Built once from the user signed in at call time. The Single.just never refreshes.
        val userAccountModel = UserAccountModel.createFromAggregatedUserData(fireBaseAuth.currentUser)
        return Single.just(userAccountModel)
    }

    override fun getAllFriends(): Flowable<List<User>> {
        // The same users stream that downloadMedia combines.
        return usersDataProvider.observeUsers()
    }

    override fun insertIntoDb(commentDb: CommentsDBEntity) {
        // The comment is written through the media provider, not through commentsProvider.
        mediaProvider.insertComments(commentDb)
    }

    override fun postComment(commentRequest: CommentRequest): Single<CommentResponse> {
        // Nothing subscribes here. The request runs when the caller subscribes to the returned
        // Single.
        return apiService.postComment(commentRequest)
    }
}
