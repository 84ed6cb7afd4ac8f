/*
 * Adapts the repository providers and the comments API to the interactor contract. Each method
 * forwards to one provider, except the local delete, which touches two stores. Methods that return
 * Singles hand them back unsubscribed, so nothing runs until the presenter subscribes. The
 * companion's create only passes its arguments to the constructor.
 */
package com.galbetra.loop.mobile.android.screens.fullscreenview

import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.api.CommentsApiService
import com.galbetra.loop.mobile.android.repository.model.database.ChannelDbEntity
import com.galbetra.loop.mobile.android.repository.model.database.CommentsDBEntity
import com.galbetra.loop.mobile.android.screens.comments.model.request.CommentRequest
import com.galbetra.loop.mobile.android.screens.comments.model.response.CommentResponse
import com.galbetra.loop.mobile.android.screens.fullscreenview.model.response.DeleteMediaFilesResponse
import io.reactivex.Single
import retrofit2.Response

class FullScreenMediaInteractor(
    val activity: FullScreenMediaActivity,
    private val channelDataProvider: LoopRepository.ChannelDataProvider,
    private val mediaProvider: LoopRepository.MediaProvider,
    private val mediaProviderHome: LoopRepository.MediaProviderHome,
    val apiService: CommentsApiService,
) : FullScreenMediaContracts.Interactor {
    companion object {
        fun create(
            activity: FullScreenMediaActivity,
            channelDataProvider: LoopRepository.ChannelDataProvider,
            mediaProvider: LoopRepository.MediaProvider,
            mediaProviderHome: LoopRepository.MediaProviderHome,
            apiService: CommentsApiService,
        ) = FullScreenMediaInteractor(
            activity,
            channelDataProvider,
            mediaProvider,
            mediaProviderHome,
            apiService
        )
    }

    override fun deleteMedia(id: Long) = mediaProviderHome.deleteMediaFile(id)

    /**
     * Removes the record from the mediaProvider store first and then from the mediaProviderHome
     * store. If the first call throws, the second is skipped and the exception is only printed.
     * The caller sees no failure either way.
     */
    override fun deleteMediaFromDB(id: Long) {
        try {
            mediaProvider.deleteMediaFileFromDB(id)
            mediaProviderHome.deleteMediaFileFromDB(id)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getById(id: Long): Single<ChannelDbEntity> = channelDataProvider.getById(id)

    /**
     * Gives the same Response shape as deleteMedia, so the presenter handles both with one success
     * handler.
     */
    override fun hideMedia(id: Long): Single<Response<DeleteMediaFilesResponse>> =
        mediaProviderHome.hideMediaFile(id)

    /**
     * Forwards to the home media provider; nothing in the presenter calls it.
     */
    override fun insertIntoDb(commentsDBEntity: CommentsDBEntity) {
        mediaProviderHome.insertComments(commentsDBEntity)
    }

    override fun postComment(request: CommentRequest): Single<CommentResponse> =
        apiService.postComment(request)
}
