/*
 * Presenter that forwards each picker save straight to the interactor and hands the router to the
 * MvpPresenter base, adding no logic of its own.
 */
package com.galbetra.loop.mobile.android.screens.frames.newphotos

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsStorage

class NewPhotosPresenter(
    private val interactor: NewPhotosInteractor,
    router: NewPhotosRouter,
    private val settings: FrameSettingsStorage
) : MvpPresenter<NewPhotosContracts.View, NewPhotosContracts.Router>(router), NewPhotosContracts.Presenter {
    /**
     * Called from the activity's picker listener, with timing in milliseconds.
     */
    override fun saveNewPhoto(timing: Int,enabled: Boolean) {
        interactor.saveNewPhoto(timing,enabled)
    }
}
