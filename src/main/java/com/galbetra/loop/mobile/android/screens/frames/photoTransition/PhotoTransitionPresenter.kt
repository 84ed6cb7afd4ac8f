/*
 * Shows the frame's current photo shuffle, photo transition and transition timer settings on the
 * view, and passes the user's changes to the interactor to be saved. At construction it reads
 * three values from FrameSettingsStorage and hands each one to the view through performUiAction.
 * The save methods never write to the settings themselves and leave saving to the interactor.
 */
package com.galbetra.loop.mobile.android.screens.frames.photoTransition

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsStorage

class PhotoTransitionPresenter(
    private val interactor: PhotoTransitionInteractor,
    router: PhotoTransitionRouter,
    private val settings: FrameSettingsStorage
) : MvpPresenter<PhotoTransitionContracts.View,
        PhotoTransitionContracts.Router>(router), PhotoTransitionContracts.Presenter {

    /**
     * The three reads run in this fixed order during construction, so the view gets shuffle first,
     * then the transition flag, then the timer.
     */
    init {
        setPhotoShuffleEnabled()
        setPhotoTransitionEnabled()
        setPhotoTransitionTimer()
    }

    private fun setPhotoShuffleEnabled() {
        // The value is read before the lambda is built, so the view gets the setting as it stood
        // when the presenter was constructed.
        val photoShuffleEnabled = settings.photoShuffleEnabled
        performUiAction {
            it.showPhotoShuffleEnabled(photoShuffleEnabled)
        }
    }

    private fun setPhotoTransitionEnabled() {
        val photoTransitionEnabled = settings.photoTransitionEnabled
        performUiAction {
            it.showPhotoTransitionEnabled(photoTransitionEnabled)
        }
    }
    private fun setPhotoTransitionTimer() {
        val photoTransitionTimer = settings.photoTransitionTiming
        performUiAction {
            it.showPhotoTransitionTimer(photoTransitionTimer)
        }
    }

    override fun savePhotoShuffleEnable(isChecked: Boolean) {
        interactor.savePhotoShuffleEnabled(isChecked)
    }

    override fun savePhotoTransitionEnable(isChecked: Int) {
        interactor.savePhotoTransitionEnabled(isChecked)
    }

    /**
     * Hour and minute are passed separately, and the interactor turns them into a stored timing.
     */
    override fun savePhotoTransitionTimer(hour: Int, minute: Int) {
        interactor.savePhotoTransitionTiming(hour, minute)
    }

}
