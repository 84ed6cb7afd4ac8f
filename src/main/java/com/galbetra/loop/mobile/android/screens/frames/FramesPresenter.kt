/*
 * Loads frames from the interactor on IO schedulers as soon as the presenter is built, shows them,
 * and, when any exist, subscribes to the interactor's channel stream to decide whether setup is
 * complete. Progress stays visible from the frame request until a failure, an empty frame list or
 * a channel list arrives. Add-loop requests check location, then Bluetooth, before the view moves
 * on.
 */
package com.galbetra.loop.mobile.android.screens.frames

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import com.galbetra.loop.mobile.android.utils.AppUtils
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy

class FramesPresenter(
    private val activity: FramesActivity,
    val interactor: FramesContracts.Interactor,
    private val router: FramesContracts.Router
) : MvpPresenter<FramesContracts.View, FramesContracts.Router>(router), FramesContracts.Presenter {

    /**
     * Frames load as soon as the presenter is built; the interactor receives this presenter only
     * after that request has been made.
     */
    init {
        getFrames()
        interactor.presenter = this
    }

    private fun getFrames() {
        performUiAction { it.showProgress() }
        // A failure is printed, then the view hides progress and shows the download-failed info.
        disposables += interactor.getFrames()
            .applyIoSchedulers()
            .subscribeBy(onError = { printStackTrace(it); showErrorMessage() }, onSuccess = ::showFrames)
    }


    private fun goToFrameScreen(frame: Frame) {
        uiTransition {
            it.goToFrameSettings(frame)
        }
    }

    private fun openSettings() {
        performUiAction { it.openSettings() }
    }

    private fun showErrorMessage() {
        performUiAction { it.hideProgress() }
        performUiAction { it.showFramesDownloadFailedInfo() }
    }

    private fun showFrames(frames: List<Frame>) {
        performUiAction { it.showFrames(frames) }
        // With frames present, progress stays on until handelChannelList runs; an empty list has
        // no channels to wait for, so progress is hidden here.
        if (frames.isNotEmpty()) {
            observeChannels()
        } else {
            performUiAction { it.hideProgress() }
        }
    }

    /**
     * Runs for every emission of the channel stream, so progress is hidden each time and an empty
     * list routes to the complete-setup screen each time it is seen.
     */
    fun handelChannelList(channelList: List<Channel>) {
        performUiAction { it.hideProgress() }
        if (channelList.isEmpty()) {
            router.goToCompleteSetupScreen()
        }
    }

    override fun isBluetoothEnable(): Boolean {
        return interactor.isBluetoothEnable()
    }

    override fun navigateToBuyFrame() {
        router.goToBuyFrame()
    }

    fun navigateToTroubleShootActivity() {
        router.gotToTroubleScreen()
    }

    /**
     * Each call subscribes anew through handle with the shared disposables; stream errors are only
     * printed, leaving progress as it was.
     */
    fun observeChannels(){
        handle(disposables,interactor.observeChannels()
            .applyIoSchedulers()
            .subscribeBy(onError = ::printStackTrace, onNext = ::handelChannelList))
    }

    override fun onAddLoopClicked(isBluetoothEnabled: Boolean) {
        if (isBluetoothEnabled) {
            uiTransition { it.goToAddNewLoop() }
        } else {
            uiTransition { it.goToBluetoothDisableScreen() }
        }
    }

    override fun onFrameRowClick(frame: Frame) {
        goToFrameScreen(frame)
    }

    override fun requestEnableBluetooth() {
        performUiAction {
            it.showRequestEnableBluetoothDialog {
                interactor.onBluetoothEnableAccepted()
            }
        }
    }

    // Location must be on first, then Bluetooth, before a new loop can be added
    override fun requestLocationPermission() {
        // With Bluetooth already on this goes straight to the add-loop screen; otherwise
        // acceptance in the enable dialog is handed to the interactor.
        if (!AppUtils.isLocationEnabled(activity)) {
            AppUtils.showAlert(activity)
        } else if (interactor.isBluetoothEnable()) {
            onAddLoopClicked(true)
        } else {
            requestEnableBluetooth()
        }
    }
}
