/*
 * Drives the photo-sending screen. On construction it shows the given photo URIs and their count.
 * While a view is attached, it streams channels from the interactor, keeps only loop-private ones
 * and maps them, together with the current selection, into UI models for display. Channel clicks
 * toggle IDs in a shared selection set, which enables or disables the send button. Sending passes
 * the photos and selected IDs to the interactor and closes the screen.
 */
package com.galbetra.loop.mobile.android.screens.send.photo

import android.net.Uri
import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.repository.mapper.ChannelMapper
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

class SendPhotoPresenter(
    private val interactor: SendPhotoContracts.Interactor,
    router: SendPhotoRouter,
    private val photoUris: List<Uri>,
    private val channelMapper: ChannelMapper
) : MvpPresenter<SendPhotoContracts.View, SendPhotoContracts.Router>(router),
    SendPhotoContracts.Presenter {

    private var caption: String? = null
    private var disposable: Disposable? = null
    /**
     * Holds the selected channel IDs as a set, so a repeated click toggles an ID instead of
     * duplicating it. The same set is handed to the mapper on every emission, so each refreshed
     * channel list reflects the current selection.
     */
    private val channelIdSelectionSet: MutableSet<Long> = mutableSetOf()

    init {
        setupView()
    }

    private fun setupView() {
        showProperPhotoLayout()
    }

    private fun showProperPhotoLayout() {
        performUiAction { view ->
            showMultiplePhotos(view, photoUris)
        }
    }

    private fun observeChannels() {
        // The subscription is kept so onViewDetached can dispose it. Each re-attach replaces it
        // with a new one.
        disposable = interactor.fetchChannels()
            // only private channels can receive photos
            .map { channelList -> channelList.filter { it.sourceType == "loop-private" } }
            .map { channelList ->
                channelMapper.toSendPhotoViewModel(
                    channelList,
                    channelIdSelectionSet
                )
            }
            .applyIoSchedulers()
            .subscribeBy(
                onError = ::printStackTrace,
                onNext = ::onChannelsFetched
            )
    }

    private fun onChannelsFetched(channelList: List<ChannelUiModel>) {
        showChannels(channelList)
    }

    private fun showMultiplePhotos(view: SendPhotoContracts.View, photoUris: List<Uri>) {
        view.showImageSlider(photoUris)
        view.showPhotoCountText(photoUris.size)
    }

    private fun showChannels(channelList: List<ChannelUiModel>) {
        performUiAction { view ->
            view.showChannels(channelList)
        }
    }

    override fun onCaptionTextChanged(caption: String) {
        this.caption = caption
    }

    override fun onChannelItemClicked(channelId: Long) {
        // remove returns true only when the ID was already selected, so a click deselects a
        // selected channel and selects an unselected one. For example, selecting channel 5 and
        // then clicking 5 again empties the set and disables the button.
        if (channelIdSelectionSet.remove(channelId)) {
            if (channelIdSelectionSet.isEmpty()) {
                performUiAction {
                    it.disableSendPhotoButton()
                }
            }
        } else {
            channelIdSelectionSet.add(channelId)
            performUiAction {
                it.enableSendPhotoButton()
            }
        }
    }

    override fun onCreateChannelClicked() {
        performUiAction { view ->
            view.showCreateChannelBottomSheet()
        }
        logD("CreateChannelClicked")
    }

    override fun onSendPhotosButtonClicked(photoList : List<UploadPhotoPreviewModel>) {
        // With nothing selected the click does nothing, in line with the disabled button.
        if (channelIdSelectionSet.isNotEmpty()) {
            interactor.uploadPhotos(photoList, channelIdSelectionSet.toList())
            uiTransition {
                it.closeSendPhotoScreen()
            }
        }
    }

    override fun onViewAttached() {
        observeChannels()
    }

    override fun onViewDetached() {
        disposable?.dispose()
    }
}
