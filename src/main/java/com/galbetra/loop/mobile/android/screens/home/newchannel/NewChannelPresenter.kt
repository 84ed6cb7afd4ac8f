/*
 * Drives the new-channel screen by turning interactor streams into view calls. observeChannels
 * feeds channel lists to showChannels. fetchMedia and fetchMediaSingle map each MediaWithUsers
 * emission through MediaMapper before showing it, either as a full list or as a two-item preview
 * for one position. The channel subscription lives in the base class's disposables, while media
 * subscriptions are held in fetchMediaDisposable and disposed on detach.
 */
package com.galbetra.loop.mobile.android.screens.home.newchannel

import android.util.Log
import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.repository.mapper.MediaMapper
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.repository.model.domain.Media
import com.galbetra.loop.mobile.android.repository.model.domain.MediaWithUsers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

class NewChannelPresenter(private val interactor: NewChannelContracts.Interactor,
                          router: NewChannelContracts.Router, private val mediaMapper: MediaMapper) :
        MvpPresenter<NewChannelContracts.View, NewChannelContracts.Router>(router), NewChannelContracts.Presenter {

    override fun onViewAttached() {


    }

    override fun downloadMediaFiles(channelId: Long) {
        interactor.downloadMediaFiles(channelId)
    }


    /**
     * Public copy of the constructor's router; navigateToDetailScreen calls it directly, while
     * navigateToCreateChannelScreen goes through uiTransition.
     */
    var router:NewChannelContracts.Router = router


    /**
     * Holds the subscription from the latest fetchMedia or fetchMediaSingle call; each call
     * replaces the reference.
     */
    private var fetchMediaDisposable: Disposable? = null

    private fun onMediaFetched(mediaWithUsers: MediaWithUsers) {
        val mapList = mediaMapper.toUiModel(mediaWithUsers, false)
        performUiAction {
            showMediaItems(mapList)
        }
    }


    /**
     * Keeps only the first two media before mapping. For example, five media become the first two,
     * while lists of two or fewer pass through unchanged. The trimmed list is also written back
     * into the MediaWithUsers object itself.
     */
    private fun onMediaFetchedSingle(pos:Int,mediaWithUsers: MediaWithUsers) {
      var mediaList =   mediaWithUsers.mediaList
        if (mediaList.size>2){
            mediaList = mediaList.take(2) as ArrayList<Media>
            mediaWithUsers.mediaList = mediaList
        }
        val mapList = mediaMapper.toUiModel(mediaWithUsers, false)
        performUiAction {
            showMediaItemsSingleCall(pos,mapList)
        }
    }
    private fun refreshChannelsOnView(channels: List<Channel>) {
        performUiAction {
            showChannels(channels)
        }
    }

    /**
     * Each emission from the combined stream, such as a changed users list, maps and shows the
     * whole media list again.
     */
    fun fetchMedia(channelId: Long) {
        this.fetchMediaDisposable =
                interactor
                        .downloadMedia(channelId)
                        .subscribeBy(
                                onError = ::printStackTrace,
                                onNext = ::onMediaFetched
                        )
    }


    /**
     * pos is carried through to showMediaItemsSingleCall so the view knows which row the preview
     * belongs to.
     */
    fun fetchMediaSingle(channelId: Long, pos:Int) {
        Log.d("---->" ,"$channelId 8888   $pos")
        this.fetchMediaDisposable =
                interactor
                        .downloadMedia(channelId)
                        .subscribeBy(
                                onError = ::printStackTrace,
                                onNext = {onMediaFetchedSingle(pos,it) }
                        )
    }


    fun navigateToCreateChannelScreen() {
        uiTransition {
            navigateToCreateChannelScreen()
        }
    }

    fun navigateToDetailScreen(channel: Channel, animated:Boolean) {
        router.navigateToDetailScreen(channel, animated)
    }
    /**
     * Registered through handle in the shared disposables, so onViewDetached does not stop this
     * subscription.
     */
    fun observeChannels() {
        handle(disposables,
                interactor
                        .observeChannels()
                        .applyIoSchedulers()
                        .subscribeBy(
                                onError = ::printStackTrace,
                                onNext = {
                                    refreshChannelsOnView(it)
                                })
        )
    }


    /**
     * Disposes only the most recent media subscription.
     */
    override fun onViewDetached() {
        fetchMediaDisposable?.dispose()
    }
}
