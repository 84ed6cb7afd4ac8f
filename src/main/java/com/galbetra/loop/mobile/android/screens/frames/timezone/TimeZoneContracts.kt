/*
 * Sets out the roles in the time zone screen. The activity implements View and calls
 * Presenter.saveTimeZone with the chosen value. The presenter replies with showTimezoneValue or
 * showSaveError. The Interactor reports a save through TimeZonePresenter.ICallBack rather than
 * returning a result, and streams channel lists as an RxJava Flowable.
 */
package com.galbetra.loop.mobile.android.screens.frames.timezone

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsStorage

import io.reactivex.Flowable

interface TimeZoneContracts {
    interface View : Contracts.View {
        fun showTimezoneValue(timezoneValue:String)
        fun showSaveError()

    }

    interface Presenter : Contracts.Presenter {
        fun saveTimeZone(timezoneValue:String,isFromFrame:Boolean)
        fun navigateToGetSomePhotoInLoop()

    }

    interface Interactor : Contracts.Interactor {
        fun observeChannels(): Flowable<List<Channel>>
        fun savePhotoTimeZone(timezoneValue: String, callBack: TimeZonePresenter.ICallBack)
    }

    interface Router : Contracts.Router {
        fun navigateToHomeScreen()
        /**
         * frameSettings is nullable, so the router must accept a missing value.
         */
        fun navigateToChannelListSelection(channels: ArrayList<Channel>, frameSettings: FrameSettingsStorage?)
        fun navigateToCompleteSeup()

    }
}
