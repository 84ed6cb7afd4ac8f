/*
 * Declares the four roles of the sleep-at-night screen. A power-saving request goes from the
 * presenter to the interactor. The current frame settings go from the presenter to the view, which
 * can also show and hide progress while an update runs.
 */
package com.galbetra.loop.mobile.android.screens.frames.sleepatnight

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsStorage
import com.galbetra.loop.mobile.android.screens.frames.sleepatnight.model.PowerSavingApiRequest

interface SleepAtNightContracts {

    interface Presenter : Contracts.Presenter {
        fun updatePowerSavingSettings(powerSavingApiRequest: PowerSavingApiRequest)
        fun loadCurrentData(frameSettings: FrameSettingsStorage)
    }


    interface View : Contracts.View {
        fun loadCurrentData(frameSettings: FrameSettingsStorage)
        fun showProgress()
        fun hideProgress()
    }


    interface Router : Contracts.Router {
    }


    interface Interactor : Contracts.Interactor {
        fun updatePowerSavingSettings(powerSavingApiRequest: PowerSavingApiRequest)
    }
}
