/*
 * Declares the four roles of the channel feed screen and what each must offer. The View takes
 * media for the list, the friend users, the account data and the response to a posted comment. The
 * Router opens the other screens, and the Presenter takes scroll-edge and setup requests. The
 * Interactor gives reactive streams and calls for media, users, the current uid, account data and
 * comments, and ChannelInteractor implements it.
 */
package com.galbetra.loop.mobile.android.screens.home.channel

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.repository.model.database.CommentsDBEntity
import com.galbetra.loop.mobile.android.repository.model.domain.MediaWithUsers
import com.galbetra.loop.mobile.android.repository.model.domain.User
import com.galbetra.loop.mobile.android.screens.account.UserAccountModel
import com.galbetra.loop.mobile.android.screens.comments.model.request.CommentRequest
import com.galbetra.loop.mobile.android.screens.comments.model.response.CommentResponse
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single

interface ChannelContracts {

    interface View: Contracts.View {
        fun showMediaItems(mediaItems: List<MediaUiModel>)
        fun setListData(mediaItems: List<User>)
        fun showUserAccountData(userAccountModel: UserAccountModel)
        /**
         * ChannelFragment uses the response to store the posted comment locally.
         */
        fun handleResponse(commentResponse: CommentResponse)
    }

    interface Router: Contracts.Router {
        fun navigateToMediaDetails()
        fun navigateToCreateChannelScreen()
        fun navigateToTryingToSetupLoop()
    }

    interface Presenter: Contracts.Presenter {
        fun onScrolledPageToTop()
        fun onScrolledPageToBottom()
        fun gotoTryingToSetupLoop()
    }

    interface Interactor: Contracts.Interactor {
        /**
         * The emitted value joins media, users, the current uid and comments, and a new value is
         * emitted whenever one of them changes.
         */
        fun downloadMedia(count: Long): Flowable<MediaWithUsers>
        fun downloadMediaFiles()
        fun downloadMediaFilesNextPage(n: Long, nextPege: Boolean)
        /**
         * The Maybe is empty when no user is signed in.
         */
        fun fetchCurrentUid(): Maybe<String>
        fun fetchUserData(): Single<UserAccountModel>
        fun getAllFriends(): Flowable<List<User>>
        fun insertIntoDb(commentDb: CommentsDBEntity)
        /**
         * The Single is cold: the request is sent only when the caller subscribes.
         */
        fun postComment(commentRequest: CommentRequest): Single<CommentResponse>
    }
}
