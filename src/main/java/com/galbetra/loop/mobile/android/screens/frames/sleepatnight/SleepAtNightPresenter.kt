/*
 * Presenter for the sleep-at-night screen. It forwards frame settings to the view and starts
 * power-saving uploads through the interactor.
 */
package com.galbetra.loop.mobile.android.screens.frames.sleepatnight

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsStorage
import com.galbetra.loop.mobile.android.screens.frames.sleepatnight.model.PowerSavingApiRequest

class SleepAtNightPresenter(
    private val interactor: SleepAtNightInteractor,
    router: SleepAtNightRouter,
    private val settings: FrameSettingsStorage
) : MvpPresenter<SleepAtNightContracts.View, SleepAtNightContracts.Router>(router),
    SleepAtNightContracts.Presenter {

    /**
     * Passes the settings given as the argument, not the constructor's settings, to the view.
     */
    override fun loadCurrentData(frameSettings: FrameSettingsStorage) {
        performUiAction {
            it.loadCurrentData(frameSettings)
        }
    }

    /**
     * Progress is shown first; the interactor then subscribes on an IO thread, so this call
     * returns without waiting for the upload.
     */
    override fun updatePowerSavingSettings(powerSavingApiRequest: PowerSavingApiRequest) {
        performUiAction {
            it.showProgress()
        }
        interactor.updatePowerSavingSettings(powerSavingApiRequest)
    }
}
