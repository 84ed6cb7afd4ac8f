/*
 * Sets out the view, presenter, interactor and router contracts for the photo transition screen.
 * The view shows shuffle, timer and transition states. The presenter and interactor each have
 * matching save calls, and the timer save also sends an enable value.
 */
package com.galbetra.loop.mobile.android.screens.frames.photoTransition

import com.galbetra.loop.mobile.android.base.Contracts

interface PhotoTransitionContracts {

    interface View : Contracts.View {
        fun showPhotoShuffleEnabled(enabled: Boolean)
        fun showPhotoTransitionTimer(timing: Int)
        fun showPhotoTransitionEnabled(enabled: Int)
    }

    interface Presenter : Contracts.Presenter {
        fun savePhotoTransitionTimer(timing: Int, enableFullScreen: Int)
        fun savePhotoShuffleEnable(enabled: Boolean)
        fun savePhotoTransitionEnable(enabled: Int)
    }

    interface Interactor : Contracts.Interactor {
        fun savePhotoShuffleEnabled(enabled: Boolean)
        fun savePhotoTransitionEnabled(enabled: Int)
        fun savePhotoTransitionTiming(timing: Int, enableFullScreen: Int)
    }

    interface Router : Contracts.Router

}
